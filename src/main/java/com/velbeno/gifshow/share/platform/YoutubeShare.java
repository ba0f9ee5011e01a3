/*
 * Shares a media file through an ACTION_SEND Intent restricted to the YouTube package, and
 * declares itself a chooser. It follows the same pattern as WhatsAppShare, but the text goes into
 * EXTRA_SUBJECT and is built differently. The MIME type comes from the file path; a result of
 * RESULT_OK is reported as success and any other result as cancel.
 */
package com.velbeno.gifshow.share.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.share.support.PhotoShareSupport;
import com.velbeno.utility.StringUtils;
import com.velbeno.utility.utils.DeviceInfo;

import java.util.HashMap;

/**
 * Implements only PhotoShareSupport, unlike the other targets here.
 */
public final class YoutubeShare extends ShareTarget implements PhotoShareSupport
{ 

  public YoutubeShare(GifshowActivity activity) {
    super(activity);
  }

  @Override
  public final String getPlatformName() {
    return "youtube";
  }
  
  @Override
  public final String getPackageName() {
    return "com.google.android.youtube";
  }
  
  @Override
  public final boolean isInstalled() {
    return DeviceInfo.isPackageInstalled(activity, "com.google.android.youtube");
  }
  
  @Override
  public final boolean isChooser(){
    return true;    
  }
  
  @Override
  public final void sharePhoto(final ShareRequest request, final ShareListener listener)
  {
    try {
      // Despite the variable name, this holds the MIME type derived from the file path.
      String url = StringUtils.getMimeType(request.file.getAbsolutePath());
      Intent intentShareFile = new Intent(Intent.ACTION_SEND);
      intentShareFile.setType(url);
      String title = buildCaption("photo", request.url, request.title);
      // The subject is the caption when it is non-empty; otherwise it is the title and description
      // joined by a colon, so "Cats" and "funny" give "Cats:funny", and a null field appears as
      // "null".
      if (StringUtils.isEmpty((CharSequence) title)) {
        intentShareFile.putExtra(Intent.EXTRA_SUBJECT, request.title + ":" + request.description);
      } else {
        intentShareFile.putExtra(Intent.EXTRA_SUBJECT, title);
      }
      intentShareFile.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(request.file));
      intentShareFile.setPackage("com.google.android.youtube");
      activity.startActivityForCallback(intentShareFile, 0, new ActivityResultListener() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
          // Only RESULT_OK counts as success; every other code is reported as cancel, and
          // onFailure comes only from the catch below.
          if (resultCode == Activity.RESULT_OK) {
            if (listener != null)
              listener.onSuccess(YoutubeShare.this, new HashMap<String, Object>());
          }
          else if (listener != null)
            listener.onCancel(YoutubeShare.this, new HashMap<String, Object>());
        }
      });
    }
    catch (Exception e) {
      if (listener != null)
        listener.onFailure(e, new HashMap<String, Object>());
    }
  }

  @Override
  public final int getPlatformId()
  {
      return R.id.platform_id_youtube;
  }

  @Override
  public final String getLabel(Resources res) {
    return "Youtube";
  }
  
  @Override
  public final String getShareType()
  {
      return "youtube";
  }
}
