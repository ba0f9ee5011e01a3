/*
 * Read-only statistics filled by Gson: a gift count, a QUser and two long totals. The key mapping
 * is crossed, so getYellowDiamond returns the xZuan value and getGreenDiamond returns the yZuan
 * value.
 */
package com.velbeno.gifshow.model;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.entity.QUser;

import java.io.Serializable;

public class ProfitStatistic implements Serializable {
    private static final long serialVersionUID = 119730049949151596L;
    @SerializedName("yZuan")
    private long mGreenDiamond;
    @SerializedName("giftCount")
    private int mGiftCount;
    @SerializedName("user")
    private QUser mQUser;
    @SerializedName("xZuan")
    private long mYellowDiamond;

    public long getYellowDiamond() {
        return this.mYellowDiamond;
    }

    public long getGreenDiamond() {
        return this.mGreenDiamond;
    }

    public QUser getQUser() {
        return this.mQUser;
    }

    public int getGiftCount() {
        return this.mGiftCount;
    }
}
