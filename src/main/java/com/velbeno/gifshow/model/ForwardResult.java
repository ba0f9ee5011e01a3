package com.velbeno.gifshow.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * How forwarding a work to a platform went: result 0 is success; code 91 asks to sign in to the
 * platform again.
 */
public class ForwardResult implements Serializable {
    private static final long serialVersionUID = -781155752548854564L;

    @SerializedName("platform")
    public String mPlatform;
    @SerializedName("result")
    public int mResult;
    @SerializedName("resultCode")
    public int mResultCode;
    @SerializedName("response")
    public String mResponse;
}
