/*
 * Carries the verifying handler and the page's params into the live plugin's real-name
 * verification, and declares no methods of its own.
 */
package com.velbeno.gifshow.webview;

import com.velbeno.gifshow.plugin.impl.live.RealNameVerifyCallback;
import com.velbeno.gifshow.webview.jsmodel.component.JsVerifyRealNameInfoParams;

final class VerifyRealNameCallback implements RealNameVerifyCallback {
  final VerifyRealNameHandler handler;
  final JsVerifyRealNameInfoParams params;

  VerifyRealNameCallback(VerifyRealNameHandler handler, JsVerifyRealNameInfoParams params) {
    this.handler = handler;
    this.params = params;
  }
}
