/*
 * Resolves the page's platform name to a login platform and starts that platform's login flow.
 * ThirdPartyLoginResultListener handles the outcome. When the platform cannot be created or is not
 * available, the handler replies at once with an error instead.
 */
package com.velbeno.gifshow.webview;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.login.model.Platform;
import com.velbeno.gifshow.login.registry.LoginPlatforms;
import com.velbeno.gifshow.webview.jsmodel.component.JsThirdPartyLoginParams;
import com.velbeno.utility.StringUtils;

import java.io.Serializable;

final class ThirdPartyLoginHandler extends JsHandler {
  final WebJsBridge bridge;

  ThirdPartyLoginHandler(WebJsBridge bridge, WebViewActivity activity) {
    super(activity, JsThirdPartyLoginParams.class);
    this.bridge = bridge;
  }

  @Override
  public final void handle(Serializable javaModel) throws Exception {
    JsThirdPartyLoginParams params = (JsThirdPartyLoginParams) javaModel;
    int platformId = LoginPlatforms.platformIdOf(params.mPlatform);
    Platform platform = LoginPlatforms.createPlatform(platformId, bridge.activity);
    // Code 414, with the thirdparty_app_install_tip text naming the platform, is used when the
    // platform exists but is unavailable. Code 413 with verify_error is used when no platform
    // could be created.
    if (platform == null || !platform.isAvailable()) {
      JsErrorResult result;
      if (platform != null) {
        result = new JsErrorResult(414,
            StringUtils.getString(MainApplication.getInstance(), AppResources.StringRes.thirdparty_app_install_tip,
                platform.getDisplayName(bridge.activity.getResources())));
      } else {
        result = new JsErrorResult(413,
            bridge.activity.getString(AppResources.StringRes.verify_error));
      }
      respond(params.mCallback, result);
    } else {
      ThirdPartyLoginResultListener resultListener =
          new ThirdPartyLoginResultListener(this, platform, params);
      platform.login(bridge.activity, resultListener);
    }
  }
}
