/*
 * Shares a media file with a short text through an ACTION_SEND Intent restricted to the WhatsApp
 * package, and declares itself a chooser. sharePhoto is the only share method defined here. The
 * Intent's MIME type comes from the file path, and the result of the launched activity becomes a
 * success or a cancel on the ShareListener.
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
import com.velbeno.gifshow.share.callbacks.ShareCallback;
import com.velbeno.gifshow.share.support.LinkShareSupport;
import com.velbeno.gifshow.share.callbacks.ShareResultListener;
import com.velbeno.utility.StringUtils;
import com.velbeno.utility.utils.DeviceInfo;

import java.util.HashMap;

public final class WhatsAppShare extends ShareTarget implements PhotoShareSupport, LinkShareSupport, ShareResultListener, ShareCallback
{
  public WhatsAppShare(GifshowActivity activity)
  {
    super(activity);
  }

  @Override
  public final boolean isChooser(){
    return true;
  }
  
  @Override
  public final String getShareType() {
    return "whatsapp";
  }
  
  @Override
  public final String getPlatformName() {
    return "whatsapp";
  }

  @Override
  public final String getPackageName() {
    return "com.whatsapp";
  }
  
  @Override
  public final boolean isInstalled() {
    return DeviceInfo.isPackageInstalled(this.activity, "com.whatsapp");
  }

  @Override
  public final void sharePhoto(final ShareRequest request, final ShareListener listener)
  {
      try
      {
        // Despite the variable name, this is the MIME type derived from the file path, and it
        // becomes the Intent type.
        String url = StringUtils.getMimeType(request.file.getAbsolutePath());
        Intent intentShareFile = new Intent(Intent.ACTION_SEND); 
        intentShareFile.setType(url);
        String title = buildCaption("photo", request.url, request.title);
        // The text always starts with the localized video_is_fun string and a newline, followed by
        // the caption when it is non-empty and otherwise by the share URL.
        if (StringUtils.isEmpty((CharSequence) title)) {
          intentShareFile.putExtra(Intent.EXTRA_TEXT,  request.context.getString(R.string.video_is_fun) + "\n" + request.url);
        } else {
          intentShareFile.putExtra(Intent.EXTRA_TEXT, request.context.getString(R.string.video_is_fun) + "\n" + title);
        }
        intentShareFile.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(request.file));
        intentShareFile.setPackage("com.whatsapp");
        activity.startActivityForCallback(intentShareFile, 0, new ActivityResultListener() {
          @Override
          public void onActivityResult(int requestCode, int resultCode, Intent data)
          {
            // RESULT_OK maps to success, and any other code, including a canceled result, maps to
            // cancel. onFailure is reached only through an exception thrown while building or
            // starting the Intent, for example when request.file is null.
            if (resultCode == Activity.RESULT_OK) {
              if (listener != null)
                listener.onSuccess(WhatsAppShare.this, new HashMap<String, Object>());
            }
            else if (listener != null) {
                listener.onCancel(WhatsAppShare.this, new HashMap<String, Object>());
            }
          }
        });
      }
      catch (Exception e)
      {
        if (listener != null)
          listener.onFailure(e, new HashMap<String, Object>());
      }
  }

  @Override
  public final int getPlatformId()
  {
      return R.id.platform_id_whatsapp;
  }
  
  @Override
  public final String getLabel(Resources res) {
    return "WhatsApp";
  }
}
