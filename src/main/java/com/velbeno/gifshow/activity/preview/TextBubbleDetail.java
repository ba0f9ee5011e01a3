package com.velbeno.gifshow.activity.preview;

import android.graphics.PointF;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One text bubble or sticker of an edited video as the upload reports it: its id, text and four
 * corners relative to the preview.
 */
public class TextBubbleDetail {
    @SerializedName("id")
    public String mId = "";
    @SerializedName("text")
    public String mText = "";
    @SerializedName("leftTop")
    public PointF mLeftTop;
    @SerializedName("rightTop")
    public PointF mRightTop;
    @SerializedName("leftBottom")
    public PointF mLeftBottom;
    @SerializedName("rightBottom")
    public PointF mRightBottom;
    @SerializedName("extras")
    public List<String> mExtras;
}
