package com.velbeno.gifshow.webview.jsmodel.component;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.webview.JsCallbackParams;

/**
 * injectCookie 的参数：要写入登录 cookie 的页面地址
 */
public class JsInjectCookieParams extends JsCallbackParams {
    @SerializedName("url")
    public String mUrl;
}
