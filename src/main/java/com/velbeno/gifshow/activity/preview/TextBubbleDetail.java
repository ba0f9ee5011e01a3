package com.velbeno.gifshow.activity.preview;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One text bubble or sticker of an edited video as the upload reports it: its id, text and four
 * corners relative to the preview. The editor hands the list to the share page in an intent.
 */
public class TextBubbleDetail implements Parcelable {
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

    public TextBubbleDetail() {
    }

    protected TextBubbleDetail(Parcel in) {
        this.mId = in.readString();
        this.mText = in.readString();
        this.mLeftTop = in.readParcelable(PointF.class.getClassLoader());
        this.mRightTop = in.readParcelable(PointF.class.getClassLoader());
        this.mLeftBottom = in.readParcelable(PointF.class.getClassLoader());
        this.mRightBottom = in.readParcelable(PointF.class.getClassLoader());
        this.mExtras = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.mId);
        parcel.writeString(this.mText);
        parcel.writeParcelable(this.mLeftTop, flags);
        parcel.writeParcelable(this.mRightTop, flags);
        parcel.writeParcelable(this.mLeftBottom, flags);
        parcel.writeParcelable(this.mRightBottom, flags);
        parcel.writeStringList(this.mExtras);
    }

    public static final Parcelable.Creator<TextBubbleDetail> CREATOR = new Parcelable.Creator<TextBubbleDetail>() {
        @Override
        public TextBubbleDetail createFromParcel(Parcel source) {
            return new TextBubbleDetail(source);
        }

        @Override
        public TextBubbleDetail[] newArray(int size) {
            return new TextBubbleDetail[size];
        }
    };
}
