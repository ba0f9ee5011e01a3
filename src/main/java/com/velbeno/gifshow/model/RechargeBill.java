/*
 * Read-only record filled from the JSON keys createTime and ksCoin. It has no setters, so Gson
 * writes the private fields directly.
 */
package com.velbeno.gifshow.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RechargeBill implements Serializable {
    private static final long serialVersionUID = -5976078532094440257L;
    @SerializedName("createTime")
    private long mCreateTime;
    @SerializedName("ksCoin")
    private long mKwaiCoin;

    public long getKwaiCoin() {
        return this.mKwaiCoin;
    }

    public long getCreateTime() {
        return this.mCreateTime;
    }
}
