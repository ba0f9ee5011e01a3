/*
 * Shares a local photo file to Instagram by sending an ACTION_SEND intent aimed at the Instagram
 * package and waiting for its result through the activity. The subject text comes from
 * buildCaption when that is non-empty, and otherwise from the title, the description and a link,
 * which is the request URL or else the photo's author tag. RESULT_OK is reported as success, any
 * other result code as cancel, and an exception while building or starting the intent as failure.
 */
package com.velbeno.gifshow.share.platform;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.share.support.PhotoShareSupport;
import com.velbeno.utility.StringUtils;
import com.velbeno.utility.utils.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public final class InstagramPlatform extends ShareTarget implements PhotoShareSupport {
  public InstagramPlatform(GifshowActivity activity) {
    super(activity);
  }

  @Override
  public final String getShareType() {
    return "instagram";
  }

  @Override
  public final int getPlatformId() {
    return AppResources.Id.platform_id_instagram;
  }

  @Override
  public final String getLabel(Resources resources) {
    return "Instagram";
  }

  @Override
  public final boolean isInstalled() {
    return DeviceInfo.isPackageInstalled(this.activity, "com.instagram.android");
  }

  @Override
  public final boolean isDirect() {
    return true;
  }

  @Override
  public final boolean isChooser() {
    return true;
  }

  @Override
  public final String getPlatformName() {
    return "instagram";
  }

  @Override
  public final void sharePhoto(final ShareRequest shareRequest, final ShareListener listener) {
    try {
      Intent intent = new Intent("android.intent.action.SEND");
      // NEW_TASK is added so Instagram opens in its own task.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setPackage("com.instagram.android");
      // The MIME type is derived from the file path, so shareRequest.file must be set; a null file
      // throws here and is reported through onFailure.
      intent.setType(StringUtils.getMimeType(shareRequest.file.getAbsolutePath()));
      String link = "";
      StringBuilder stringBuilder = new StringBuilder();
      // The text always starts with at least the colon, so the length checks below always pass and
      // a newline always precedes the link. A null title or description appears as the text
      // "null".
      stringBuilder.append(shareRequest.title + ":" + shareRequest.description);
      // The request URL takes priority; the author tag is used only when the URL is empty and a
      // photo with a non-empty tag is present.
      if (!StringUtils.isEmpty((CharSequence) shareRequest.url)) {
        if (stringBuilder.length() > 0) {
          stringBuilder.append("\n");
        }
        stringBuilder.append(shareRequest.url);
        link = shareRequest.url;
      } else if (!(shareRequest.photo == null || StringUtils.isEmpty((CharSequence) shareRequest.photo.authorTag))) {
        if (stringBuilder.length() > 0) {
          stringBuilder.append("\n");
        }
        stringBuilder.append(shareRequest.photo.authorTag);
        link = shareRequest.photo.authorTag;
      }
      // The caption is built from the chosen link, which stays empty when neither a URL nor an
      // author tag is available.
      String caption = buildCaption("photo", link, shareRequest.title);
      intent.putExtra("android.intent.extra.SUBJECT", StringUtils.isEmpty((CharSequence) caption) ? stringBuilder.toString() : caption);
      // The stream is a file Uri of the request's file.
      intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(shareRequest.file));
      this.activity.startActivityForCallback(intent, 2449, new ActivityResultListener() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
          if (resultCode == -1) {
            if (listener != null) {
              Map resultData = new HashMap();
              listener.onSuccess(InstagramPlatform.this, resultData);
              return;
            }
            return;
          }
          if (listener != null) {
            listener.onCancel(InstagramPlatform.this, new HashMap());
          }
        }
      });
    } catch (Exception e) {
      if (listener != null) {
        listener.onFailure(e, new HashMap());
      }
    }
  }

  @Override
  public final String getPackageName() {
    return "com.instagram.android";
  }
}
