/*
 * Copies a photo's share link to the clipboard once a short-url request finishes. On success it
 * copies the short url; on failure it copies a long url built from the stored copy-url prefix, the
 * user and photo ids, the current time, the language and the photo's extra params. Either way the
 * copy is logged against the activity url with the tag "copylink", and a toast confirms it.
 */
package com.velbeno.gifshow.share.forward2;

import android.text.ClipboardManager;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.AppResources.StringRes;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.share.misc.SharePlatformUtils.ShortUrlCallback;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.utility.StringUtils;
import com.velbeno.utility.ThreadUtils;

/**
 * Receives the result of the SharePlatformUtils.fetchShortUrl call made in the copy-link branch of
 * PhotoForwarder.forward.
 */
final class CopyLinkListener implements ShortUrlCallback {
    final ClipboardManager clipboardManager;
    final PhotoForwarder forwarder;

    // Without a short url the long share url is copied
    @Override
    public final void onFailure() {
        // Uses the same format as the url sent for shortening, but with a new timestamp, so the
        // copied long url can differ from the one that was submitted.
        String url = StringUtils.appendToUrl(String.format("%s?userId=%s&photoId=%s&timestamp=%s&cc=share_copylink&language=%s", new Object[]{PreferenceStore.getShareUrlCopy(), this.forwarder.photo.getUserId(), this.forwarder.photo.entity.photoId, Long.valueOf(System.currentTimeMillis()), ThreadUtils.getLanguage()}), this.forwarder.photo.entity.extraParams);
        this.clipboardManager.setText(url);
        LogDispatcher.reportDeferred(this.forwarder.activity.getUrl(), "copylink");
        ToastUtil.notify(StringRes.copyed_to_clipboard, new Object[0]);
    }

    CopyLinkListener(PhotoForwarder photoForwarder, ClipboardManager clipboardManager) {
        this.forwarder = photoForwarder;
        this.clipboardManager = clipboardManager;
    }

    @Override
    public final void onSuccess(String shortUrl) {
        this.clipboardManager.setText(shortUrl);
        LogDispatcher.reportDeferred(this.forwarder.activity.getUrl(), "copylink");
        ToastUtil.notify(StringRes.copyed_to_clipboard, new Object[0]);
    }
}
