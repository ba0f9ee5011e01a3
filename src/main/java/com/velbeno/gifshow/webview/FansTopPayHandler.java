/*
 * Starts a payment through the payment plugin, using the activity as host and the provider the
 * page named.
 */
package com.velbeno.gifshow.webview;

import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.payment.PaymentPlugin;
import com.velbeno.gifshow.webview.jsmodel.component.JsFansTopPayParams;

import java.io.Serializable;

final class FansTopPayHandler extends JsHandler {
  final WebJsBridge bridge;

  FansTopPayHandler(WebJsBridge bridge, WebViewActivity activity) {
    super(activity, JsFansTopPayParams.class);
    this.bridge = bridge;
  }

  @Override
  public final void handle(Serializable javaModel) throws Exception {
    JsFansTopPayParams params = (JsFansTopPayParams) javaModel;

    // createPay receives only the activity and the provider, so no callback name from the params
    // is handed to the plugin.
    PluginFactory.getPlugin(PaymentPlugin.class).createPay(bridge.activity, params.mProvider);
    new FansTopPayArgs(this, params);
  }
}
