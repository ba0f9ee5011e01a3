package com.velbeno.gifshow.webview.jsmodel.component;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * verifyThirdPartyLogin 的结果：平台的 token
 */
public class JsThirdPartyLoginResult implements Serializable {
    @SerializedName("result")
    public final int mResult = 1;

    @SerializedName("platform")
    public String mPlatform;

    @SerializedName("accessToken")
    public String mAccessToken;

    @SerializedName("accessTokenSecret")
    public String mAccessTokenSecret;

    @SerializedName("openId")
    public String mOpenId;
}
