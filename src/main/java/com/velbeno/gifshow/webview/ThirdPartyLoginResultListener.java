/*
 * Turns the result of a third-party login into a page reply. A canceled result carrying an
 * exception is logged and answered as a user cancel. Otherwise the platform's login state decides
 * the reply: its tokens on success, or verify_error with code 413.
 */
package com.velbeno.gifshow.webview;

import android.app.Activity;
import android.content.Intent;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.exception.SSOCancelException;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.login.model.Platform;
import com.velbeno.gifshow.webview.jsmodel.component.JsThirdPartyLoginParams;
import com.velbeno.gifshow.webview.jsmodel.component.JsThirdPartyLoginResult;
import com.velbeno.utility.ThreadUtils;

final class ThirdPartyLoginResultListener implements ActivityResultListener {
  final ThirdPartyLoginHandler handler;
  final Platform platform;
  final JsThirdPartyLoginParams params;

  ThirdPartyLoginResultListener(ThirdPartyLoginHandler handler,
                                Platform apiPlatform,
                                JsThirdPartyLoginParams params) {
    this.handler = handler;
    this.platform = apiPlatform;
    this.params = params;
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    JsErrorResult result;
    // Only a RESULT_CANCELED intent with an exception extra takes this branch. A cancel without
    // one falls through to the isLoggedIn check below.
    if (resultCode == Activity.RESULT_CANCELED && data != null &&
        data.getSerializableExtra("exception") != null) {
      Throwable exception = (Throwable) data.getSerializableExtra("exception");
      // SSOCancelException is logged as a cancel event, and every other exception as a failure
      // with the exception attached. The page gets the same code 0 reply for both.
      if (exception instanceof SSOCancelException) {
        LogDispatcher.reportDeferred(handler.bridge.activity.getUrl(),
            "third_platform_sso_cancel", "platform", platform.getPlatformKey());
      } else {
        LogDispatcher.reportException(handler.bridge.activity.getUrl(),
            "third_platform_sso_fail", exception, "platform", platform.getPlatformKey());
      }
      result = new JsErrorResult(0, AppResources.StringRes.user_canceled);
      handler.respond(this.params.mCallback, result);
      return;
    }
    if (platform.isLoggedIn()) {
      // After a successful login, WebViewCleanupHandler is scheduled to clear the web view's
      // cookies 5000 ms later, while the tokens are sent right away.
      ThreadUtils.runOnUiThreadDelayed(new WebViewCleanupHandler(this, handler.bridge.activity),
          5000L);
      JsThirdPartyLoginResult tokens = new JsThirdPartyLoginResult();
      tokens.mAccessToken = platform.getToken();
      tokens.mOpenId = platform.getOpenId();
      tokens.mAccessTokenSecret = platform.getAccessTokenSecret();
      // The platform name is echoed from the request rather than read from the platform object.
      tokens.mPlatform = this.params.mPlatform;
      handler.respond(params.mCallback, tokens);
    } else {
      result = new JsErrorResult(413,
          handler.bridge.activity.getString(AppResources.StringRes.verify_error));
      handler.respond(params.mCallback, result);
    }
  }
}
