package com.velbeno.gifshow.webview.jsmodel.component;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.webview.JsCallbackParams;

/**
 * sendSMS 的参数
 */
public class JsSendSMSParams extends JsCallbackParams {
    @SerializedName("mobile")
    public String mMobile;

    @SerializedName("content")
    public String mContent;
}
