package com.velbeno.gifshow.webview.jsmodel.interact;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * submitData 的参数，如 type 为 "captcha" 时 data 带验证码 token
 */
public class JsInteractParams implements Serializable {
    @SerializedName("type")
    public String mType;

    @SerializedName("data")
    public Data mData;

    public static class Data implements Serializable {
        @SerializedName("token")
        public String mToken;
    }
}
