/*
 * Lets the page pick or shoot a photo or video, then uploads the chosen file with a progress
 * dialog. handle builds the picker intent from the source, media and file types.
 * SelectMediaResultListener receives the choice and may compress images first, and both paths end
 * in uploadFile. Three helper objects report the upload's progress, success and error, and all of
 * them share the one dialog.
 */
package com.velbeno.gifshow.webview;

import android.content.Intent;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.record.MediaSelectorActivity;
import com.velbeno.gifshow.activity.record.TakePictureActivity;
import com.velbeno.gifshow.activity.webview.component.SelectAndUploadMediaParams;
import com.velbeno.gifshow.fragment.ProgressDialogFragment;
import com.velbeno.gifshow.util.SocketTimeoutPredicate;
import com.velbeno.retrofit.multipart.MultipartUtils;
import com.velbeno.utility.StringUtils;

import java.io.File;
import java.io.Serializable;

final class SelectAndUploadMediaHandler extends JsHandler {
  final WebJsBridge bridge;

  SelectAndUploadMediaHandler(WebJsBridge bridge, WebViewActivity activity) {
    super(activity, SelectAndUploadMediaParams.class);
    this.bridge = bridge;
  }

  @Override
  public final void handle(Serializable javaModel) throws Exception {
    SelectAndUploadMediaParams params = (SelectAndUploadMediaParams) javaModel;
    Intent intent;
    // album wins when both sources are listed, and camera then only enables the shoot option
    // inside the selector.
    if (params.mSourceTypes.contains("album")) {
      intent = new Intent(bridge.activity, MediaSelectorActivity.class);
      intent.putExtra("SHOW_SHOOT", params.mSourceTypes.contains("camera"));
      intent.putExtra("TITLE",
          bridge.activity.getResources().getString(AppResources.StringRes.select_photo));
      // Any mediaType other than image, a video request included, sets MODE to 2.
      if (params.mMediaType.equals("image")) {
        intent.putExtra("MODE", 1);
      } else {
        intent.putExtra("MODE", 2);
      }
      // The extension filter is a case-sensitive regular expression on file names. jpeg accepts
      // both .jpg and .jpeg but not .JPG, and an unknown fileType adds no filter.
      if (params.mFileType.equals("jpeg")) {
        intent.putExtra("EXT_PATTERN", ".*\\.jpe?g$");
      } else if (params.mFileType.equals("png")) {
        intent.putExtra("EXT_PATTERN", ".*\\.png$");
      } else if (params.mFileType.equals("mp4")) {
        intent.putExtra("EXT_PATTERN", ".*\\.mp4$");
      }
    } else if (params.mSourceTypes.contains("camera")) {
      intent = new Intent(bridge.activity, TakePictureActivity.class);
      if (params.mMediaType.equals("image")) {
        intent.putExtra("TakePictureType", TakePictureActivity.TakePictureType.SHOOT_IMAGE);
      } else {
        intent.putExtra("TakePictureType", TakePictureActivity.TakePictureType.SHARE);
      }
    } else {
      // When the sources list contains neither album nor camera, the method returns without
      // replying to the page.
      return;
    }
    bridge.activity.startActivityForCallback(intent, 6, new SelectMediaResultListener(this, params));
  }

  /**
   * Checks the size limit first. It then shows a non-cancelable progress dialog and uploads the
   * file as a multipart part named file, together with the page's token.
   */
  final void uploadFile(final SelectAndUploadMediaParams params, final String path) {
    File file = new File(path);
    // mMaxFileSize is compared in bytes but shown in whole megabytes by integer division. For
    // example, 10485760 shows as 10 and 15000000 as 14.
    if (params.mMaxFileSize < file.length()) {
      respond(params.mCallback,
          new JsErrorResult(412,
              StringUtils.getString(MainApplication.getInstance(), AppResources.StringRes.video_size_over_num_limit)
                  .replace("${0}", String.valueOf(params.mMaxFileSize / 1024 / 1024))));
      return;
    }
    // The same dialog instance goes to all three helpers, so progress updates and the final
    // dismiss act on it.
    final ProgressDialogFragment runner = new ProgressDialogFragment();
    runner.setProgress(0, 100);
    runner.setCancelable(false);
    runner.show(bridge.activity.getSupportFragmentManager(), "runner");
    // retry resubscribes at most three times, and only for errors the SocketTimeoutPredicate
    // accepts. Any other error goes straight to UploadErrorConsumer.
    MainApplication.getUploadService()
        .commonUpload(
            params.mToken,
            MultipartUtils.createFilePartWithProgress("file", new File(path), new UploadProgressListener(this, runner)))
        .retry(3L, new SocketTimeoutPredicate())
        .subscribe(new UploadSuccessConsumer(this, runner, params),
            new UploadErrorConsumer(this, runner, params));
  }
}
