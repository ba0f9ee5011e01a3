package com.velbeno.gifshow.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Whether trusted-device verification is on for the account.
 */
public class AccountSecurityStatusResponse implements Serializable {
    private static final long serialVersionUID = -3420355436080184051L;

    @SerializedName("trustDeviceOn")
    public boolean mTrustDeviceOn;
}
