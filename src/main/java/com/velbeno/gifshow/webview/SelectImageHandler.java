/*
 * Opens either the media selector in mode 1 or the camera in image-shooting mode, depending on
 * which sources the page allows. The outcome goes to SelectImageResultListener under request code
 * 6.
 */
package com.velbeno.gifshow.webview;

import android.content.Intent;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.record.MediaSelectorActivity;
import com.velbeno.gifshow.activity.record.TakePictureActivity;
import com.velbeno.gifshow.webview.jsmodel.component.JsSelectImageParams;

import java.io.Serializable;

final class SelectImageHandler extends JsHandler {
  final WebJsBridge bridge;

  SelectImageHandler(WebJsBridge bridge, WebViewActivity activity) {
    super(activity, JsSelectImageParams.class);
    this.bridge = bridge;
  }

  @Override
  public final void handle(Serializable javaModel) throws Exception {
    JsSelectImageParams params = (JsSelectImageParams) javaModel;

    Intent intent;
    // album takes priority, and when camera is also listed it only turns on the shoot option
    // inside the selector.
    if (params.mSourceTypes.contains("album")) {
      intent = new Intent(bridge.activity, MediaSelectorActivity.class);
      intent.putExtra("SHOW_SHOOT", params.mSourceTypes.contains("camera"));
      intent.putExtra("MODE", 1);
      intent.putExtra("TITLE",
          bridge.activity.getResources().getString(AppResources.StringRes.select_photo));
    } else if (params.mSourceTypes.contains("camera")) {
      intent = new Intent(bridge.activity, TakePictureActivity.class);
      intent.putExtra("TakePictureType", TakePictureActivity.TakePictureType.SHOOT_IMAGE);
    } else {
      // With neither source listed, the method returns and the page receives no callback.
      return;
    }
    bridge.activity.startActivityForCallback(intent, 6,
        new SelectImageResultListener(this, params));
  }
}
