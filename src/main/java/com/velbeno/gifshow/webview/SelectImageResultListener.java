/*
 * Sends a picked image to the compressor within the page's maximum width, height and file size,
 * and ImageCompressCallback produces the reply. Any other outcome replies with a code 0 cancel
 * error.
 */
package com.velbeno.gifshow.webview;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.webview.jsmodel.component.JsSelectImageParams;
import com.velbeno.utility.ImageCompressor;

final class SelectImageResultListener implements ActivityResultListener {
  final SelectImageHandler handler;
  final JsSelectImageParams params;

  SelectImageResultListener(SelectImageHandler handler, JsSelectImageParams params) {
    this.handler = handler;
    this.params = params;
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    // requestCode 6 matches the code SelectImageHandler starts the picker with. A missing or empty
    // data string also counts as a cancel.
    if (resultCode == Activity.RESULT_OK && requestCode == 6
        && data != null && !TextUtils.isEmpty(data.getDataString())) {
      // This start time feeds the compression timing log in ImageCompressCallback.
      long t = System.currentTimeMillis();
      // Obtain the compressor instance before starting the compression.
      ImageCompressor.InstanceHolder.getInstance();
      ImageCompressor.compressAsync(handler.bridge.activity, MainApplication.filesDir,
          data.getDataString(), params.mMaxWidth, params.mMaxHeight,
          params.mMaxFileSize, new ImageCompressCallback(this, t));
    } else {
      handler.respond(params.mCallback,
          new JsErrorResult(0, AppResources.StringRes.user_canceled));
    }
  }
}
