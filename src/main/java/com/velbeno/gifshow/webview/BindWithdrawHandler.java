/*
 * Asks the payment manager for a payment result and lets WithdrawResultConsumer turn the emitted
 * value into a reply on the page callback.
 */
package com.velbeno.gifshow.webview;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.webview.jsmodel.component.JSWithdrawParams;

import java.io.Serializable;

final class BindWithdrawHandler extends JsHandler {
  final WebJsBridge bridge;

  BindWithdrawHandler(WebJsBridge bridge, WebViewActivity activity) {
    super(activity, JSWithdrawParams.class);
    this.bridge = bridge;
  }

  @Override
  public final void handle(Serializable javaModel) throws Exception {
    JSWithdrawParams params = (JSWithdrawParams) javaModel;
    // The parsed params are captured in the consumer, so its reply can use their callback name.
    MainApplication.getPaymentManager()
        .fetchPaymentResult()
        .subscribe(new WithdrawResultConsumer(this, params));
  }
}
