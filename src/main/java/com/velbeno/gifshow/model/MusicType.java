/*
 * Lists music kinds with an int code. Through each constant's SerializedName, Gson reads and
 * writes the code as a string, e.g. KARA as "2", while mValue holds the same number as an int.
 */
package com.velbeno.gifshow.model;

import com.google.gson.annotations.SerializedName;

public enum MusicType {
    @SerializedName("1")
    BGM(1),
    @SerializedName("2")
    KARA(2),
    @SerializedName("3")
    LIP(3),
    @SerializedName("4")
    ELECTRICAL(4),
    @SerializedName("5")
    BAIDU(5),
    @SerializedName("6")
    LOCAL(6),
    @SerializedName("7")
    ORIGINALSING(7),
    @SerializedName("8")
    COVERSING(8),
    @SerializedName("9")
    KARAOKE_SOUND_TRACK(9),
    @SerializedName("10")
    OVERSEA_UGS(10);
    
    public final int mValue;

    private MusicType(int i) {
        this.mValue = i;
    }
}
