package com.velbeno.gifshow.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * An ad picture: its urls and format ("gif" or "jpg").
 */
public class Image implements Serializable {
    private static final long serialVersionUID = -3283904307159057757L;

    @SerializedName("urls")
    public List<String> mUrls;
    @SerializedName("format")
    public String mFormat;
}
