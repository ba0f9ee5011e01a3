/*
 * Connects image compression to the upload step of SelectAndUploadMediaHandler. A compressed file
 * path goes to uploadFile, a compression error replies with code 412 and operation_failed, and
 * onSaved does nothing.
 */
package com.velbeno.gifshow.webview;

import com.velbeno.gifshow.AppResources;
import com.velbeno.utility.ImageCompressor;

final class MediaCompressCallback implements ImageCompressor.CompressCallback {
  final SelectMediaResultListener resultListener;

  MediaCompressCallback(SelectMediaResultListener resultListener) {
    this.resultListener = resultListener;
  }

  @Override
  public final void onCompressed(String path) {
    resultListener.handler.uploadFile(resultListener.params, path);
  }

  @Override
  public final void onError() {
    resultListener.handler.respond(resultListener.params.mCallback,
        new JsErrorResult(412, AppResources.StringRes.operation_failed));
  }

  @Override
  public final void onSaved(String parentPath) {

  }
}
