package com.velbeno.gifshow.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * How long to wait before registering for push again.
 */
public class PushRegisterResponse implements Serializable {
    private static final long serialVersionUID = 6842781787940810925L;

    @SerializedName("pushRegisterInterval")
    public long mPushRegisterInterval;
}
