/*
 * Shares a photo to Google+ by building a PlusShare intent and starting it for a result through
 * the activity. It first derives a share URL, either from SharePlatformUtils for live streams or
 * from the copy-URL preference for other photos. It then sets the text, content URL, stream and
 * deep-link extras and runs the builder's validation and intent-finishing steps inline before
 * choosing the target package. RESULT_OK is reported as success and any other result code as
 * cancel. Any exception raised along the way is caught and reported to the listener as a failure.
 */
package com.velbeno.gifshow.share.platform;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.plus.PlusShare;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.share.misc.SharePlatformUtils;
import com.velbeno.gifshow.share.support.LinkShareSupport;
import com.velbeno.gifshow.share.support.PhotoShareSupport;
import com.velbeno.gifshow.share.support.ProfileShareSupport;
import com.velbeno.utility.StringUtils;
import com.velbeno.utility.ThreadUtils;
import com.velbeno.utility.utils.DeviceInfo;

import com.app.preference.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

public final class GooglePlusPlatform extends ShareTarget implements ProfileShareSupport, LinkShareSupport,
        PhotoShareSupport {
  public GooglePlusPlatform(GifshowActivity activity) {
    super(activity);
  }

  @Override
  public final String getPlatformName() {
    return "google";
  }

  @Override
  public final String getShareType() {
    return "google";
  }

  @Override
  public final int getPlatformId() {
    return AppResources.Id.platform_id_googleplus;
  }

  @Override
  public final String getLabel(Resources resources) {
    return "Google+";
  }

  @Override
  public final boolean isInstalled() {
    return DeviceInfo.isPackageInstalled(this.activity, "com.google.android.apps.plus");
  }

  @Override
  public final String getPackageName() {
    return "com.google.android.apps.plus";
  }

  @Override
  public final void sharePhoto(final ShareRequest shareRequest, final ShareListener listener) {
    // The try covers URL building, the Preconditions checks and starting the activity, so an
    // exception from any of these becomes a listener failure instead of escaping.
    try {
      QPhoto photo = shareRequest.photo;
      String url = null;
      // Live streams get the common share URL. Other photos build one from the copy-URL
      // preference, e.g. userId 5 and photoId 8 give "<copyUrl>?userId=5&photoId=8&timestamp=<now
      // ms>&cc=<tracking name>&fid=<current user id>&language=<lang>", with extraParams appended.
      // This path needs MainApplication.currentUser to be set.
      if (photo.isLiveStream()) {
        url = SharePlatformUtils.buildShareUrl(photo.getUserId(), getTrackingName(), photo);
      } else {
        url = StringUtils.appendParam(String.format("%s?userId=%s&photoId=%s&timestamp=%s&cc=%s&fid=%s&language=%s", new Object[]{PreferenceStore.getShareUrlCopy(), photo.getUserId(), photo.entity.photoId, Long.valueOf(System.currentTimeMillis()), getTrackingName(), MainApplication.currentUser.getId(), ThreadUtils.getLanguage()}), photo.entity.extraParams);
      }
      PlusShare.Builder builder = new PlusShare.Builder(this.activity);
      builder.intent.setType("text/plain");
      // An empty caption falls back to the share_instagram_text string resource, with an empty
      // default.
      String text = StringUtils.isEmpty((CharSequence) buildCaption("photo", url, shareRequest.title)) ? StringUtils.getString(this.activity, AppResources.StringRes.share_instagram_text, "") : buildCaption("photo", url, shareRequest.title);
      builder.intent.putExtra("android.intent.extra.TEXT", (CharSequence) text);
      Uri contentUri = Uri.parse(url);
      String contentUrl = contentUri != null ? contentUri.toString() : null;
      // The content URL extra is set only when the parsed URL is non-empty and removed otherwise,
      // so a later hasExtra check reflects the URL actually shared.
      if (TextUtils.isEmpty(contentUrl)) {
        builder.intent.removeExtra("com.google.android.apps.plus.CONTENT_URL");
      } else {
        builder.intent.putExtra("com.google.android.apps.plus.CONTENT_URL", contentUrl);
      }
      Uri streamUri = Uri.parse(url);
      // Streams are cleared and the share URL itself becomes the STREAM extra, which is why the
      // package choice below selects the Google+ app.
      builder.streams = null;
      builder.intent.putExtra("android.intent.extra.STREAM", streamUri);
      // The deep-link id is a fixed prefix followed by the photo id, e.g. photoId 8 gives an id
      // that ends in /8.
      String deepLinkId = "shareapp://work/" + photo.entity.photoId;
      Preconditions.checkNotNull(builder.activity, "Must include the launching activity with PlusShare.Builder constructor before setting deep links");
      Preconditions.checkState(true ^ TextUtils.isEmpty(deepLinkId), "The deepLinkId parameter is required.");
      Bundle bundle = new Bundle();
      // The metadata bundle carries title and description as null, so the receiving app is given
      // no deep-link metadata text.
      bundle.putString("title", null);
      bundle.putString("description", null);
      builder.intent.putExtra("com.google.android.apps.plus.CONTENT_DEEP_LINK_ID", deepLinkId);
      builder.intent.putExtra("com.google.android.apps.plus.CONTENT_DEEP_LINK_METADATA", bundle);
      builder.intent.setType("text/plain");
      // streams was set to null above, so multipleStreams is false here and the call-to-action
      // checks below depend only on the interactive-post flag.
      boolean multipleStreams = (builder.streams == null || builder.streams.size() <= 1) ? false : true;
      boolean sendMultiple = "android.intent.action.SEND_MULTIPLE".equals(builder.intent.getAction());
      boolean interactivePost = builder.intent.getBooleanExtra("com.google.android.apps.plus.GOOGLE_INTERACTIVE_POST", false);
      Preconditions.checkArgument(!multipleStreams || !interactivePost, "Call-to-action buttons are only available for URLs.");
      Preconditions.checkArgument(!interactivePost || builder.intent.hasExtra("com.google.android.apps.plus.CONTENT_URL"), "The content URL is required for interactive posts.");
      Preconditions.checkArgument(!interactivePost || builder.intent.hasExtra("com.google.android.apps.plus.CONTENT_URL") || builder.intent.hasExtra("com.google.android.apps.plus.CONTENT_DEEP_LINK_ID"), "Must set content URL or content deep-link ID to use a call-to-action button.");
      // The deep-link extra was put a few lines above, so this branch runs; a photo id containing
      // a space makes checkArgument throw, and the catch reports that as a failure.
      if (builder.intent.hasExtra("com.google.android.apps.plus.CONTENT_DEEP_LINK_ID")) {
        deepLinkId = builder.intent.getStringExtra("com.google.android.apps.plus.CONTENT_DEEP_LINK_ID");
        boolean validDeepLink = (TextUtils.isEmpty(deepLinkId) || deepLinkId.contains(" ")) ? false : true;
        Preconditions.checkArgument(validDeepLink, "The specified deep-link ID was malformed.");
      }
      // This runs only when the action is SEND_MULTIPLE and there is at most one stream; it
      // switches to SEND, and because streams is null here it removes the STREAM extra.
      if (!(multipleStreams || !sendMultiple)) {
        builder.intent.setAction("android.intent.action.SEND");
        if (builder.streams == null || builder.streams.isEmpty()) {
          builder.intent.removeExtra("android.intent.extra.STREAM");
        } else {
          builder.intent.putExtra("android.intent.extra.STREAM", builder.streams.get(0));
        }
        builder.streams = null;
      }
      if (!(!multipleStreams || sendMultiple)) {
        builder.intent.setAction("android.intent.action.SEND_MULTIPLE");
        if (builder.streams == null || builder.streams.isEmpty()) {
          builder.intent.removeExtra("android.intent.extra.STREAM");
        } else {
          builder.intent.putParcelableArrayListExtra("android.intent.extra.STREAM", builder.streams);
        }
      }
      Intent shareIntent;
      // The intent goes to Google Play services for the internal action, to the Google+ app when a
      // STREAM extra is present, and otherwise is turned into the SHARE_GOOGLE action on Google
      // Play services.
      if ("com.google.android.gms.plus.action.SHARE_INTERNAL_GOOGLE".equals(builder.intent.getAction())) {
        builder.intent.setPackage("com.google.android.gms");
        shareIntent = builder.intent;
      } else if (builder.intent.hasExtra("android.intent.extra.STREAM")) {
        builder.intent.setPackage("com.google.android.apps.plus");
        shareIntent = builder.intent;
      } else {
        builder.intent.setAction("com.google.android.gms.plus.action.SHARE_GOOGLE");
        builder.intent.setPackage("com.google.android.gms");
        shareIntent = builder.intent;
      }
      this.activity.startActivityForCallback(shareIntent, 2449, new ActivityResultListener() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent intent) {
          // -1 is Activity.RESULT_OK; every other code, including a back press, is reported as a
          // cancel, never as a failure.
          if (resultCode == -1) {
            if (listener != null) {
              Map resultData = new HashMap();
              listener.onSuccess(GooglePlusPlatform.this, resultData);
              return;
            }
            return;
          }
          if (listener != null) {
            listener.onCancel(GooglePlusPlatform.this, new HashMap());
          }
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
      if (listener != null) {
        listener.onFailure(e, new HashMap());
      }
    }
  }
}
