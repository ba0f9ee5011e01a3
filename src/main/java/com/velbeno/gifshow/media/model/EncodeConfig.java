package com.velbeno.gifshow.media.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Encode parameters of recorded and made videos, as the server sends them in the encode config
 * response and AppSettings stores them as JSON. The defaults serve until a config arrives.
 */
public class EncodeConfig implements Serializable, Cloneable {

    /** The server's id of this config, sent back with each upload made with it. */
    @SerializedName("id")
    private long id;

    @SerializedName("width")
    private int width = 480;

    @SerializedName("height")
    private int height = 640;

    /** Milliseconds between two frames; 33 gives about 30 fps. */
    @SerializedName("delay")
    private int delay = 33;

    /** Bits per second of the hardware recorder; 0 lets the encoder pick one from the size. */
    @SerializedName("hardwareRecordBitrate")
    private int hardwareRecordBitrate;

    @SerializedName("x264Params")
    private String x264Params;

    @SerializedName("use265Encode")
    private boolean use265Encode;

    @SerializedName("useHardwareEncode")
    private boolean useHardwareEncode;

    @SerializedName("allowHardwareEncodeTest")
    private boolean allowHardwareEncodeTest;

    @SerializedName("gopSize")
    private int gopSize;

    @SerializedName("meRange")
    private int meRange;

    public long getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getDelay() {
        return delay;
    }

    public int getHardwareRecordBitrate() {
        return hardwareRecordBitrate;
    }

    public String getX264Params() {
        return x264Params;
    }

    public void setX264Params(String x264Params) {
        this.x264Params = x264Params;
    }

    public boolean isUse265Encode() {
        return use265Encode;
    }

    public void setUse265Encode(boolean use265Encode) {
        this.use265Encode = use265Encode;
    }

    public boolean isUseHardwareEncode() {
        return useHardwareEncode;
    }

    public void setUseHardwareEncode(boolean useHardwareEncode) {
        this.useHardwareEncode = useHardwareEncode;
    }

    public boolean isAllowHardwareEncodeTest() {
        return allowHardwareEncodeTest;
    }

    public void setGopSize(int gopSize) {
        this.gopSize = gopSize;
    }

    public void setMeRange(int meRange) {
        this.meRange = meRange;
    }

    /**
     * A field-by-field copy, so callers may change the copy without touching the cached config.
     */
    @Override
    public EncodeConfig clone() {
        try {
            return (EncodeConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
