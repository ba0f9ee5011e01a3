/*
 * Lets the page take over the hardware back key. A non-empty onClick installs a
 * BackPressedListener on the web view, and an empty one removes any listener installed earlier.
 */
package com.velbeno.gifshow.webview;

import android.text.TextUtils;

import com.velbeno.gifshow.webview.jsmodel.ui.JsPhysicalBackButtonParams;

import java.io.Serializable;

final class PhysicalBackButtonHandler extends JsHandler {
  final WebJsBridge bridge;

  PhysicalBackButtonHandler(WebJsBridge bridge, WebViewActivity activity) {
    super(activity, JsPhysicalBackButtonParams.class);
    this.bridge = bridge;
  }

  @Override
  public final void handle(Serializable javaModel) throws Exception {
    JsPhysicalBackButtonParams jsParams = (JsPhysicalBackButtonParams) javaModel;
    // Both branches then fall through to the flag that records the page has configured the back
    // button, even when the listener was cleared.
    if (TextUtils.isEmpty(jsParams.mOnClick)) {
      ((KwaiWebView) bridge.activity.mWebView).setOnBackPressedListener(null);
    } else {
      ((KwaiWebView) bridge.activity.mWebView)
          .setOnBackPressedListener(new BackPressedListener(this, jsParams));
    }
    ((KwaiWebView) bridge.activity.mWebView).setJsSetPhysicalBack(true);
  }
}
