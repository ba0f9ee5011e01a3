package com.velbeno.gifshow.webview.jsmodel.component;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.webview.JsCallbackParams;

/**
 * verifyThirdPartyLogin 的参数：平台名
 */
public class JsThirdPartyLoginParams extends JsCallbackParams {
    @SerializedName("platform")
    public String mPlatform;
}
