package com.velbeno.gifshow.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * An ad: where it shows, when and how often, its picture and size, and what a tap does. It is
 * parcelled as its JSON.
 */
public class Advertisement implements Parcelable, Serializable {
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

    public static final Creator<Advertisement> CREATOR = new Creator<Advertisement>() {
        @Override
        public Advertisement createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), Advertisement.class);
        }

        @Override
        public Advertisement[] newArray(int size) {
            return new Advertisement[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
