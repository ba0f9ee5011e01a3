package com.velbeno.gifshow.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.retrofit.GsonUtil;

import java.io.Serializable;
import java.util.List;

/**
 * A user's profile data as the server sends it with a sign-in, a profile or a change.
 */
public class UserInfo implements Parcelable, Serializable {
    private static final long serialVersionUID = 1009070853564085357L;

    @SerializedName("user_id")
    public String mId;
    @SerializedName("user_name")
    public String mName;
    @SerializedName("user_sex")
    public String mSex;
    @SerializedName("user_text")
    public String mText;
    @SerializedName("headurl")
    public String mHeadUrl;
    @SerializedName("headurls")
    public List<CDNUrl> mHeadUrls;
    @SerializedName("user_profile_bg_url")
    public String mBackgroundUrl;
    @SerializedName("user_profile_bg_urls")
    public List<CDNUrl> mBackgroundUrls;
    @SerializedName("city")
    public String city;
    @SerializedName("description")
    public String description;
    @SerializedName("extraTag")
    public String extraTag;
    @SerializedName("verified")
    public boolean verified;
    @SerializedName("verifiedUrl")
    public String mVerifiedUrl;
    @SerializedName("recommendAllowed")
    public boolean recommendAllowed;
    @SerializedName("profileCompleted")
    public boolean profileCompleted;
    @SerializedName("profileDetail")
    public String profileDetail;
    @SerializedName("bannedStatus")
    public int mBannedStatus;
    @SerializedName("bannedText")
    public String mBannedText;
    @SerializedName("actionButtonDisabled")
    public boolean mActionButtonDisabled;
    @SerializedName("actionButtonText")
    public String mActionButtonText;

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return GsonUtil.GSON.fromJson(in.readString(), UserInfo.class);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GsonUtil.GSON.toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
