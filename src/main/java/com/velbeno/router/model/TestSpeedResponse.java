package com.velbeno.router.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The reply of a speed test: a code naming the server that answered.
 */
public class TestSpeedResponse implements Serializable {
    private static final long serialVersionUID = -3361785934071845271L;

    @SerializedName("testSpeedCode")
    public String mTestSpeedCode;
}
