/*
 * Shares an uploaded photo to the external platform named in the "upload_info" extra, then closes
 * itself. onCreate parses the extras and builds the platform handler. If the handler exists and
 * its app is installed, a non-cancelable progress dialog is shown and the share is posted to the
 * UI thread one second later. Otherwise, or on any error, the activity finishes at once. Once the
 * share has been handed off, shareStarted makes onResume close the activity when the user comes
 * back. Each listener outcome reports the result and finishes. onDestroy removes the delayed share
 * if it has not run yet.
 */
package com.velbeno.gifshow.activity.share;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.fragment.ProgressDialogFragment;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.share.forward2.PhotoForwarder;
import com.velbeno.gifshow.share.report.PhotoShareReporter;
import com.velbeno.gifshow.share.misc.SharePlatformUtils;
import com.velbeno.gifshow.share.misc.SharePlatforms;
import com.velbeno.gifshow.share.platform.ShareTarget;
import com.velbeno.gifshow.upload.UploadInfo;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.utility.ThreadUtils;
import com.velbeno.utility.async.UiRunnable;
import com.velbeno.utility.FileUtils;

import java.io.File;
import java.util.Map;

public class UploadToPlatformActivity
  extends GifshowActivity
{
  /**
   * The first back press only sets this flag. The second one actually leaves.
   */
  private boolean backPressConfirmed = false;
  QPhoto photo;
  ShareTarget sharePlatform;
  /**
   * Set once the share has gone to the platform, so returning to this activity closes it instead
   * of leaving it on screen.
   */
  boolean shareStarted = false;
  /**
   * Kept so onDestroy can cancel the delayed share.
   */
  private Runnable uploadRunnable;
  
  @Override
  public final String getUrl()
  {
    return "ks://uploaded";
  }
  
  @Override
  public void onBackPressed()
  {
    if (this.backPressConfirmed)
    {
      super.onBackPressed();
      return;
    }
    this.backPressConfirmed = true;
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(AppResources.layout.uploaded);
    // Both extras are read inside the try below, so bad JSON or a bad photo extra ends in the
    // catch and finishes the activity.
    String uploadInfoJson = getIntent().getStringExtra("upload_info");
    try
    {
      this.photo = ((QPhoto)getIntent().getParcelableExtra("photo"));
      final UploadInfo uploadInfo = UploadInfo.fromJson(uploadInfoJson);
      this.sharePlatform = SharePlatforms.createPlatformHandler(uploadInfo.getLocalSharePlatformId(), this);
      // A missing handler or an uninstalled target app falls through to finish() with no message.
      if ((this.sharePlatform != null) && (this.sharePlatform.isInstalled()))
      {
        final ProgressDialogFragment progressDialog = new ProgressDialogFragment();
        progressDialog.setTitle(AppResources.string.processing_and_wait);
        // The dialog cannot be cancelled, so the user waits for the delayed run, which dismisses
        // it.
        progressDialog.setCancelable(false);
        progressDialog.show(getSupportFragmentManager(), "runner");
        this.uploadRunnable = new UiRunnable()
        {
          @Override
          public final void doRun()
          {
            progressDialog.dismiss();
            UploadToPlatformActivity activity = UploadToPlatformActivity.this;
            // Image files get the image caption string and all other files get the animation
            // string. Either one is used only if the upload carries no caption.
            String defaultCaption = FileUtils.isImage(uploadInfo.getFilePath())
                ? activity.getString(AppResources.string.my_simple_anim_image)
                : activity.getString(AppResources.string.my_simple_anim);
            String caption = !TextUtils.isEmpty(uploadInfo.getCaption()) ? uploadInfo.getCaption() : defaultCaption;
            String authorName = uploadInfo.getAuthorName();
            // sharePlatform is declared as ShareTarget, so this passes whenever it is non-null.
            // Otherwise the activity just finishes.
            if (activity.sharePlatform instanceof ShareTarget)
            {
              final ShareTarget shareTarget = activity.sharePlatform;
              // The link points to the uploaded photo and is built from the upload result's user
              // id and photo id.
              final String shareUrl = SharePlatformUtils.buildPhotoShareUrl(shareTarget, uploadInfo.getUploadResult().getUserId(), uploadInfo.getUploadResult().getPhotoId(), null);
              // Each of the three outcomes reports under the same share type and URL, then
              // finishes the activity.
              ShareTarget.ShareListener shareListener = new ShareTarget.ShareListener()
              {
                @Override
                public final void onCancel(ShareTarget target, Map<String, Object> extras)
                {
                  PhotoShareReporter.reportCancel(UploadToPlatformActivity.this.photo, shareTarget.getShareType(), shareUrl, true);
                  UploadToPlatformActivity.this.finish();
                }
                
                @Override
                public final void onFailure(Throwable error, Map<String, Object> extras)
                {
                  // The pending-activity toast variants are used because this activity finishes
                  // right after.
                  ToastUtil.alertInPendingActivity(null, MainApplication.getInstance().getString(AppResources.string.forward_failed));
                  PhotoShareReporter.reportFailure(UploadToPlatformActivity.this.photo, shareTarget.getShareType(), Log.getStackTraceString(error), shareUrl, true);
                  UploadToPlatformActivity.this.finish();
                }
                
                @Override
                public final void onSuccess(ShareTarget target, Map<String, Object> extras)
                {
                  ToastUtil.notifyInPendingActivity(null, MainApplication.getInstance().getString(AppResources.string.forward_successfully));
                  PhotoShareReporter.reportSuccess(UploadToPlatformActivity.this.photo, shareTarget.getShareType(), shareUrl, true);
                  UploadToPlatformActivity.this.finish();
                }
              };
              ShareTarget.ShareRequest shareRequest = new ShareTarget.ShareRequest();
              shareRequest.photo = activity.photo;
              shareRequest.file = new File(uploadInfo.getFilePath());
              // setContext returns the object whose description, title and url are filled next. It
              // is cast back to ShareRequest to be sent.
              ShareTarget.ShareContent shareContent = shareRequest.setContext(activity);
              shareContent.description = caption;
              shareContent.title = authorName;
              shareContent.url = shareUrl;
              ShareTarget.ShareRequest request = (ShareTarget.ShareRequest)shareContent;
              // The start is reported before the share begins, so it is always logged before any
              // outcome report.
              PhotoShareReporter.reportStart(activity.photo, shareTarget.getShareType(), shareUrl, true);
              new PhotoForwarder(activity, activity.photo).shareWithParams(shareTarget, request, shareListener);
              // Set after the handoff, so onResume closes the activity when the user comes back
              // from the platform's app.
              activity.shareStarted = true;
              return;
            }
            activity.finish();
          }
        };
        ThreadUtils.postOnUiDelayed(this.uploadRunnable, 1000L);
        return;
      }
      finish();
    }
    catch (Throwable e)
    {
      LogDispatcher.reportError("parsesharecontext", e);
      finish();
    }
  }
  
  @Override
  protected void onDestroy()
  {
    // Removes the share if it is still pending, so it does not run after the activity is
    // destroyed.
    if (this.uploadRunnable != null) {
      ThreadUtils.removeFromUi(this.uploadRunnable);
    }
    super.onDestroy();
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    // Also runs on the first resume, but shareStarted is still false then because the share runs
    // only after the one-second delay.
    if (this.shareStarted) {
      finish();
    }
  }
}
