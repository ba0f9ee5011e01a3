/*
 * Scheduled after a successful third-party login to clear the web view's cookies. It reaches the
 * web view through the login listener's handler and bridge.
 */
package com.velbeno.gifshow.webview;

import java.io.Serializable;

final class WebViewCleanupHandler extends JsHandler {
  final ThirdPartyLoginResultListener resultListener;

  WebViewCleanupHandler(ThirdPartyLoginResultListener resultListener, WebViewActivity activity) {
    super(activity);

    this.resultListener = resultListener;
  }

  @Override
  public final void handle(Serializable javaModel) throws Exception {
    WebCookieManager.clearCookies(resultListener.handler.bridge.activity.mWebView);
  }
}
