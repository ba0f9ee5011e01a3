package com.velbeno.gifshow.webview.jsmodel.component;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.webview.JsCallbackParams;

/**
 * bindWithdrawType 的参数：绑定提现方式的平台
 */
public class JSWithdrawParams extends JsCallbackParams {
    @SerializedName("provider")
    public String mProvider;
}
