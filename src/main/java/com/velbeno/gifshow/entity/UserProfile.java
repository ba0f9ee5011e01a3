package com.velbeno.gifshow.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A user's profile: the data, the counts, the privacy settings and the relation to the viewer.
 */
public class UserProfile implements Serializable {
    private static final long serialVersionUID = 4873681260760532663L;

    @SerializedName("profile")
    public UserInfo mProfile;
    @SerializedName("ownerCount")
    public UserOwnerCount mOwnerCount;
    @SerializedName("userSettingOption")
    public UserSettingOption mUserSettingOption;
    @SerializedName("cityCode")
    public String mCityCode;
    @SerializedName("cityName")
    public String mCityName;
    @SerializedName("birthday")
    public String mBirthday;
    @SerializedName("followReason")
    public String mFollowReason;
    @SerializedName("isFollowing")
    public boolean isFollowing;
    @SerializedName("isFollowRequesting")
    public boolean isFollowRequesting;
    @SerializedName("isBlocked")
    public boolean isBlocked;
    @SerializedName("canSendMessage")
    public boolean canSendMessage;

    /** The profile of the signed-in user as stored on this device. */
    public static UserProfile fromQUser(QCurrentUser user) {
        UserProfile profile = new UserProfile();
        UserInfo info = new UserInfo();
        info.mId = user.getUserId();
        info.mName = user.getUserName();
        info.mSex = user.getGender();
        info.mText = user.text;
        info.mHeadUrl = user.getAvatar();
        info.mHeadUrls = user.getAvatars() == null ? null : Arrays.asList(user.getAvatars());
        info.mBackgroundUrl = user.bannerUrl;
        info.mBackgroundUrls = user.bannerUrls == null ? null : Arrays.asList(user.bannerUrls);
        info.description = user.getDescription();
        info.verified = user.verified;
        profile.mProfile = info;
        profile.canSendMessage = user.canSendMessage;
        profile.isBlocked = user.blocked;
        return profile;
    }
}
