/*
 * Opens the phone-binding screen when the page asks for it. BindPhoneResultListener receives the
 * answer and replies through this handler once that screen returns.
 */
package com.velbeno.gifshow.webview;

import android.content.Intent;

import com.velbeno.gifshow.account.phone.BindPhoneActivity;

import java.io.Serializable;

final class BindPhoneHandler extends JsHandler {
  final WebJsBridge bridge;

  BindPhoneHandler(WebJsBridge bridge, WebViewActivity activity) {
    super(activity);
    this.bridge = bridge;
  }

  @Override
  public final void handle(Serializable javaModel) throws Exception {
    JsCallbackParams jsParams = (JsCallbackParams) javaModel;
    Intent intent = new BindPhoneActivity.IntentBuilder(bridge.activity).build();
    // The listener is built with the parsed params, so the callback name is still known when the
    // result arrives.
    bridge.activity.startActivityForCallback(intent, 2, new BindPhoneResultListener(this, jsParams));
  }
}
