package com.velbeno.gifshow.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * An ad: where it shows, when and how often, its picture and size, and what a tap does.
 */
public class Advertisement implements Serializable {
    private static final long serialVersionUID = 7354461360065353867L;

    @SerializedName("id")
    public long mId;
    @SerializedName("type")
    public AdType mType;
    @SerializedName("image")
    public Image mImage;
    @SerializedName("width")
    public int mWidth;
    @SerializedName("height")
    public int mHeight;
    @SerializedName("startTime")
    public long mStartTime;
    @SerializedName("endTime")
    public long mEndTime;
    @SerializedName("displayTimes")
    public int mDisplayTimes;
    @SerializedName("displayDuration")
    public int mDisplayDuration;
    @SerializedName("canSkip")
    public boolean mCanSkip;
    @SerializedName("snapshow")
    public boolean mSnapshow;
    @SerializedName("keyword")
    public String mKeyword;
    @SerializedName("actions")
    public List<Action> mActions;
}
