/*
 * Opens the country picker with a slide-in-from-bottom transition and leaves the reply to
 * SelectCountryResultListener under request code 1.
 */
package com.velbeno.gifshow.webview;

import android.content.Intent;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.SelectCountryActivity;

import java.io.Serializable;

final class SelectCountryHandler extends JsHandler {
  final WebJsBridge bridge;

  SelectCountryHandler(WebJsBridge bridge, WebViewActivity activity) {
    super(activity);
    this.bridge = bridge;
  }

  @Override
  public final void handle(Serializable javaModel) throws Exception {
    JsCallbackParams jsParams = (JsCallbackParams) javaModel;
    Intent intent = new Intent(bridge.activity, SelectCountryActivity.class);
    bridge.activity.startActivityForCallback(intent, 1, new SelectCountryResultListener(this, jsParams));
    // Android applies overridePendingTransition to the activity start just requested, so the call
    // has to follow the start.
    bridge.activity.overridePendingTransition(AppResources.AnimRes.slide_in_from_bottom,
        AppResources.AnimRes.scale_down);
  }
}
