/*
 * Gson model for a reply carrying one long value, mapped from the skipShieldingInterval key.
 */
package com.velbeno.gifshow.detail;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PhotoFilterResponse implements Serializable {
    private static final long serialVersionUID = -3421113862435896433L;
    @SerializedName("skipShieldingInterval")
    public long mSkipShieldingInterval;
}
