/*
 * Passes the page's real-name input data to the live plugin for verification. When that data is
 * missing or its result field is not 1, it shows an error toast instead.
 */
package com.velbeno.gifshow.webview;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.live.LivePlugin;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.webview.jsmodel.component.JsVerifyRealNameInfoParams;

import java.io.Serializable;

final class VerifyRealNameHandler extends JsHandler {
  final WebJsBridge bridge;

  VerifyRealNameHandler(WebJsBridge bridge, WebViewActivity activity) {
    super(activity, JsVerifyRealNameInfoParams.class);
    this.bridge = bridge;
  }

  @Override
  public final void handle(Serializable javaModel) throws Exception {
    JsVerifyRealNameInfoParams params = (JsVerifyRealNameInfoParams) javaModel;
    // The null check must come first, since reading mResult on a null mInputData would throw. The
    // toast is the only feedback on that path, and the page gets no reply.
    if (params.mInputData != null && params.mInputData.mResult == 1) {
      PluginFactory.getPlugin(LivePlugin.class).verifyRealNameInfo(bridge.activity,
          params.mInputData, new VerifyRealNameCallback(this, params));
    } else {
      ToastUtil.alert(AppResources.StringRes.error);
    }
  }
}
