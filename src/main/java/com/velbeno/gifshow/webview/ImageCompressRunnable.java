/*
 * Delivers a finished image result to the page from the UI thread. It reaches the handler and the
 * callback name through the compress callback's result listener.
 */
package com.velbeno.gifshow.webview;

import com.velbeno.gifshow.webview.jsmodel.component.JsSelectImageResult;

final class ImageCompressRunnable implements Runnable {
  final ImageCompressCallback compressCallback;
  final JsSelectImageResult result;

  ImageCompressRunnable(ImageCompressCallback compressCallback, JsSelectImageResult result) {
    this.compressCallback = compressCallback;
    this.result = result;
  }

  @Override
  public final void run() {
    compressCallback.resultListener.handler
        .respond(compressCallback.resultListener.params.mCallback, this.result);
  }
}
