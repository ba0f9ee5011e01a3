package com.velbeno.gifshow.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Whether a newer version can be installed, and how to offer it.
 */
public class UpdateResponse implements Serializable {
    private static final long serialVersionUID = 874160850932000909L;

    @SerializedName("canUpgrade")
    public boolean mCanUpgrade;
    @SerializedName("forceUpdate")
    public int mForceUpdate;
    @SerializedName("useMarket")
    public boolean mUseMarket;
    @SerializedName("versionCode")
    public int mVersionCode;
    @SerializedName("versionName")
    public String mVersionName;
    @SerializedName("versionTitle")
    public String mVersionTitle;
    @SerializedName("versionMessage")
    public String mVersionMessage;
    @SerializedName("downloadUrl")
    public String mDownloadUrl;
}
