package com.velbeno.gifshow.webview.jsmodel.component;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * selectCountryPhoneCode 的结果：选中国家的区号
 */
public class JsCountryCodeResult implements Serializable {
    @SerializedName("result")
    public final int mResult = 1;

    @SerializedName("code")
    public final String mCode;

    public JsCountryCodeResult(String code) {
        mCode = code;
    }
}
