/*
 * Routes the file chosen for upload. jpeg, jpg and png files are compressed first under the page's
 * size limit and then uploaded by MediaCompressCallback. Any other extension, such as mp4, goes
 * straight to uploadFile without compression.
 */
package com.velbeno.gifshow.webview;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.webview.component.SelectAndUploadMediaParams;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.utility.ImageCompressor;
import com.velbeno.utility.StringUtils;

final class SelectMediaResultListener implements ActivityResultListener {
  final SelectAndUploadMediaHandler handler;
  final SelectAndUploadMediaParams params;

  SelectMediaResultListener(SelectAndUploadMediaHandler handler,
                            SelectAndUploadMediaParams params) {
    this.handler = handler;
    this.params = params;
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == Activity.RESULT_OK && requestCode == 6
        && data != null && !TextUtils.isEmpty(data.getDataString())) {
      String path = data.getDataString();
      String extension = StringUtils.getFileExtension(path);
      // equalsIgnoreCase also accepts PNG or Jpg, so the check does not depend on letter case.
      if ("jpeg".equalsIgnoreCase(extension) || "jpg".equalsIgnoreCase(extension)
          || "png".equalsIgnoreCase(extension)) {
        // Obtain the compressor instance before starting the compression.
        ImageCompressor.InstanceHolder.getInstance();
        // Integer.MAX_VALUE leaves width and height unbounded, so only the file-size limit shapes
        // compression here.
        ImageCompressor.compressAsync(handler.bridge.activity,
            MainApplication.filesDir, data.getDataString(),
            Integer.MAX_VALUE, Integer.MAX_VALUE, params.mMaxFileSize,
            new MediaCompressCallback(this));
      } else {
        handler.uploadFile(params, path);
      }
    } else {
      // Anything but a RESULT_OK result for request 6 that carries a data string is reported as a
      // cancel with code 0.
      handler.respond(params.mCallback,
          new JsErrorResult(0, AppResources.StringRes.user_canceled));
    }
  }
}
