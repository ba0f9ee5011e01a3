/*
 * Runs the page's back handler when the web view reports a back press, passing the stored onClick
 * callback name and a null result to the handler's respond.
 */
package com.velbeno.gifshow.webview;

import com.velbeno.gifshow.webview.jsmodel.ui.JsPhysicalBackButtonParams;

final class BackPressedListener implements KwaiWebView.OnBackPressedListener {
  final PhysicalBackButtonHandler handler;
  final JsPhysicalBackButtonParams params;

  BackPressedListener(PhysicalBackButtonHandler handler, JsPhysicalBackButtonParams jsParams) {
    this.handler = handler;
    this.params = jsParams;
  }

  @Override
  public final void onBackPressed() {
    handler.respond(params.mOnClick, null);
  }
}
