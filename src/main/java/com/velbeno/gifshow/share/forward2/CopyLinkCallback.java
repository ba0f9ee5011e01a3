/*
 * Copies a page link to the clipboard once a short link request finishes: the short URL on
 * success, or the original URL kept from construction on failure. Both outcomes then log a
 * "copylink" event against the activity's URL and show the same copied-to-clipboard toast.
 */
package com.velbeno.gifshow.share.forward2;

import android.text.ClipboardManager;

import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.share.misc.SharePlatformUtils;
import com.velbeno.gifshow.util.ToastUtil;

final class CopyLinkCallback implements SharePlatformUtils.ShortUrlCallback {
  final GifshowActivity activity;
  final String url;

  CopyLinkCallback(GifshowActivity activity, String url)
  {
    this.activity = activity;
    this.url = url;
  }

  @Override
  public final void onSuccess(String shortUrl)
  {
    ((ClipboardManager)this.activity.getSystemService("clipboard")).setText(shortUrl);
    LogDispatcher.reportDeferred(this.activity.getUrl(), "copylink");
    ToastUtil.notify(R.string.copyed_to_clipboard, new Object[0]);
  }

  @Override
  public final void onFailure()
  {
    ((ClipboardManager)this.activity.getSystemService("clipboard")).setText(this.url);
    LogDispatcher.reportDeferred(this.activity.getUrl(), "copylink");
    ToastUtil.notify(R.string.copyed_to_clipboard, new Object[0]);
  }
}
