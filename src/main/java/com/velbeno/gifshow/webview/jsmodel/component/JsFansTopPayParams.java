package com.velbeno.gifshow.webview.jsmodel.component;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.model.response.PaymentConfigResponse;
import com.velbeno.gifshow.webview.JsCallbackParams;

/**
 * fansTopPay 的参数：支付渠道
 */
public class JsFansTopPayParams extends JsCallbackParams {
    @SerializedName("provider")
    public PaymentConfigResponse.PayProvider mProvider;
}
