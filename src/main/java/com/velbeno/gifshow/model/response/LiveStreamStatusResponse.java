package com.velbeno.gifshow.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The user's live stream authorization, by name.
 */
public class LiveStreamStatusResponse implements Serializable {
    private static final long serialVersionUID = -7790953812150970598L;

    @SerializedName("status")
    public String mStatus;
}
