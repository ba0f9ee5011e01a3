/*
 * Receives the outcome of image compression for SelectImageResultListener. On success it reads the
 * compressed file's pixel size, base64-encodes the file and wraps both in a one-image result. It
 * then posts that result to the UI thread through ImageCompressRunnable. On error it replies at
 * once with code 412 and operation_failed.
 */
package com.velbeno.gifshow.webview;

import android.graphics.BitmapFactory;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.util.AppDirectories;
import com.velbeno.gifshow.webview.jsmodel.component.JsSelectImageResult;
import com.velbeno.utility.ImageCompressor;
import com.velbeno.utility.Log;
import com.velbeno.utility.StringUtils;
import com.velbeno.utility.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class ImageCompressCallback implements ImageCompressor.CompressCallback {

  final SelectImageResultListener resultListener;
  /**
   * The time compression was requested, used only to log how long the compression took.
   */
  final long startTime;

  ImageCompressCallback(SelectImageResultListener resultListener, long startTime) {
    this.resultListener = resultListener;
    this.startTime = startTime;
  }

  @Override
  public final void onError() {
    resultListener.handler.respond(resultListener.params.mCallback,
        new JsErrorResult(412, AppResources.StringRes.operation_failed));
  }

  @Override
  public final void onSaved(String s) {
  }

  @Override
  public final void onCompressed(final String parentPath) {
    Log.d("compress", "block complete " + (System.currentTimeMillis() - startTime));
    long t = System.currentTimeMillis();
    BitmapFactory.Options options = new BitmapFactory.Options();
    // inJustDecodeBounds makes decodeFile fill outWidth and outHeight without allocating pixels,
    // so even a large image costs no bitmap memory here.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(parentPath, options);

    final JsSelectImageResult result = new JsSelectImageResult();
    JsSelectImageResult.ImageInfo image = new JsSelectImageResult.ImageInfo();
    image.width = options.outWidth;
    image.height = options.outHeight;
    image.path = parentPath;
    image.extension = StringUtils.getFileExtension(parentPath);
    image.base64 = AppDirectories.encodeFileToBase64(new File(parentPath));
    List<JsSelectImageResult.ImageInfo> images = new ArrayList<>();
    images.add(image);
    result.images = images;
    Log.d("compress", "complete " + (System.currentTimeMillis() - t));
    // The result is built on whichever thread called onCompressed, but the reply is sent from the
    // UI thread.
    ThreadUtils.runOnUiThread(new ImageCompressRunnable(this, result));
  }
}
