/*
 * Sends photo, profile and page-detail shares to Facebook as link content through the Facebook SDK
 * share dialog. Each share method fills a ShareLinkContent builder, using ShareTarget's buildText
 * and buildCaption with the request's own title and description as fallbacks, plus an image URL
 * and a content URL. showShareDialog then shows the dialog and maps the SDK callbacks onto the
 * caller's ShareListener. One CallbackManager per instance is created on first use and fed by an
 * activity-result listener registered on the activity, so results reach the SDK only after a
 * dialog has been shown once.
 */
package com.velbeno.gifshow.share.platform;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.share.support.LinkShareSupport;
import com.velbeno.gifshow.share.support.PageShareSupport;
import com.velbeno.gifshow.share.support.PhotoShareSupport;
import com.velbeno.gifshow.share.support.ProfileShareSupport;
import com.velbeno.utility.utils.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Every share goes through the Facebook ShareDialog as link content. getShareType is
 * "facebook_kwai", while getPlatformName returns "facebook".
 */
public final class FacebookPlatform extends ShareTarget implements ProfileShareSupport, LinkShareSupport,
        PhotoShareSupport, PageShareSupport {
  /**
   * Null until the first showShareDialog call and kept after that, so the activity-result listener
   * that feeds it is added to the activity only once per instance.
   */
  private CallbackManager callbackManager;

  public FacebookPlatform(GifshowActivity activity) {
    super(activity);
  }

  @Override
  public final int getPlatformId() {
    return AppResources.Id.platform_id_facebook;
  }

  @Override
  public final String getPlatformName() {
    return "facebook";
  }

  @Override
  public final String getShareType() {
    return "facebook_kwai";
  }

  @Override
  public final String getLabel(Resources resources) {
    return "Facebook";
  }

  @Override
  public final boolean isInstalled() {
    return DeviceInfo.isPackageInstalled(this.activity, "com.facebook.katana");
  }

  @Override
  public final String getPackageName() {
    return "com.facebook.katana";
  }

  @Override
  public final void sharePhoto(final ShareRequest shareRequest, final ShareListener listener) {
    // Photo shares reuse the generic path with the type "photo", which selects the text and
    // caption that buildText and buildCaption produce.
    shareWithType("photo", shareRequest, listener);
  }

  @Override
  public final void shareWithType(final String type, final ShareRequest shareRequest, final ShareListener listener) {
    ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
    // buildText and buildCaption are each called twice with the same arguments; when the result is
    // empty, the request's own title, or its description on the next line, is used instead.
    builder.setContentTitle(TextUtils.isEmpty(buildText(type, shareRequest.url, shareRequest.title)) ? shareRequest.title : buildText(type, shareRequest.url, shareRequest.title));
    builder.setContentDescription(TextUtils.isEmpty(buildCaption(type, shareRequest.url, shareRequest.title)) ? shareRequest.description : buildCaption(type, shareRequest.url, shareRequest.title));
    StringBuilder sb = new StringBuilder();
    sb.append("http://www.share-host.example/k/share/photo?");
    // shareRequest.photo must be non-null here, or this line throws before any dialog is shown.
    sb.append("authorId=").append(shareRequest.photo.getUserId()).append("&");
    sb.append("photoId=").append(shareRequest.photo.entity.photoId);
    // The image URL carries the author and photo ids plus a fixed size, e.g. userId 5 and photoId
    // 8 give the query authorId=5&photoId=8&op_width=600&op_height=315.
    builder.setImageUrl(Uri.parse(sb.append("&op_width=600&op_height=315").toString()));
    builder.setContentUrl(Uri.parse(shareRequest.url));
    showShareDialog(listener, builder.build());
  }

  @Override
  public final void shareProfile(final ShareTarget.ShareContent shareContent, final ShareListener listener) {
    ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
    builder.setContentTitle(TextUtils.isEmpty(buildText("profile", shareContent.url, shareContent.title)) ? shareContent.title : buildText("profile", shareContent.url, shareContent.title));
    builder.setContentDescription(TextUtils.isEmpty(buildCaption("profile", shareContent.url, shareContent.title)) ? shareContent.description : buildCaption("profile", shareContent.url, shareContent.title));
    // Profile shares take the image URL directly from shareContent.imageUrl instead of building it
    // from photo ids.
    builder.setImageUrl(Uri.parse(shareContent.imageUrl));
    builder.setContentUrl(Uri.parse(shareContent.url));
    showShareDialog(listener, builder.build());
  }

  @Override
  public final void sharePageDetail(final ShareTarget.ShareContent shareContent, final ShareListener listener) {
    ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
    builder.setContentTitle(TextUtils.isEmpty(buildText("page_detail", shareContent.url, shareContent.title)) ? shareContent.title : buildText("page_detail", shareContent.url, shareContent.title));
    builder.setContentDescription(TextUtils.isEmpty(buildCaption("page_detail", shareContent.url, shareContent.title)) ? shareContent.description : buildCaption("page_detail", shareContent.url, shareContent.title));
    builder.setImageUrl(Uri.parse(shareContent.imageUrl));
    builder.setContentUrl(Uri.parse(shareContent.url));
    showShareDialog(listener, builder.build());
  }

  /**
   * Builds a new ShareDialog on each call but registers its callback on the single shared
   * CallbackManager, so results of this dialog are reported to this call's listener.
   */
  private void showShareDialog(final ShareListener listener, com.facebook.share.model.ShareContent content) {
    final ShareDialog shareDialog = new ShareDialog(this.activity);
    if (this.callbackManager == null) {
      this.callbackManager = new CallbackManagerImpl();
      this.activity.addActivityResultListener(new ActivityResultListener() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent intent) {
          // results are always forwarded with the share request code
          FacebookPlatform.this.callbackManager.onActivityResult(2449, resultCode, intent);
        }
      });
    }
    shareDialog.registerCallback(this.callbackManager, new FacebookCallback() {
      @Override
      public final void onSuccess(Object shareResult) {
        // The SDK result is cast to Sharer.Result so its post id can be handed to the listener
        // under the key "postId".
        com.facebook.share.Sharer.Result result = (com.facebook.share.Sharer.Result) shareResult;
        if (listener != null) {
          Map resultData = new HashMap();
          resultData.put("postId", result.getPostId());
          listener.onSuccess(FacebookPlatform.this, resultData);
        }
      }

      @Override
      public final void onCancel() {
        if (listener != null) {
          listener.onCancel(FacebookPlatform.this, new HashMap());
        }
      }

      @Override
      public final void onError(FacebookException facebookException) {
        if (listener != null) {
          // Errors go to onFailure with the SDK exception and an empty map; unlike success and
          // cancel, no platform reference is passed.
          listener.onFailure(facebookException, new HashMap());
        }
      }
    });
    // AUTOMATIC lets the SDK decide how the dialog is presented.
    shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
  }
}
