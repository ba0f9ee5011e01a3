/*
 * Starts the live plugin's authentication camera to record a certification video, and
 * CaptureVideoResultListener handles the result under request code 4. When the JSON could not be
 * parsed into params, it shows an error toast and logs the raw JSON instead. The raw string is
 * kept only for that log entry.
 */
package com.velbeno.gifshow.webview;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.live.LivePlugin;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.webview.jsmodel.component.JsVideoCaptureParams;

import java.io.Serializable;

final class CaptureCertVideoHandler extends JsHandler {
  final WebJsBridge bridge;
  final String json;

  CaptureCertVideoHandler(WebJsBridge bridge, WebViewActivity activity, String json) {
    super(activity, JsVideoCaptureParams.class);
    this.bridge = bridge;
    this.json = json;
  }

  @Override
  public final void handle(Serializable javaModel) throws Exception {
    JsVideoCaptureParams jsParams = (JsVideoCaptureParams) javaModel;
    // A null model means parsing failed, and the json field set in the constructor lets the report
    // include what the page sent.
    if (jsParams == null) {
      ToastUtil.alert(AppResources.StringRes.error);
      LogDispatcher.reportDeferred(bridge.activity.getUrl(), "parseError", "json", json);
    } else {
      PluginFactory.getPlugin(LivePlugin.class).startLiveAuthenticateCameraActivityForResult(
          bridge.activity, jsParams, 4, new CaptureVideoResultListener(this, jsParams));
    }
  }
}
