package com.velbeno.gifshow.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The user's privacy settings.
 */
public class UserSettingOption implements Serializable {
    private static final long serialVersionUID = 8292612249548855655L;

    @SerializedName("privacy_user")
    public boolean isPrivacyUser;
    @SerializedName("privacy_location")
    public boolean isLocationHidden;
    @SerializedName("message_deny")
    public boolean isMessageDenied;
    @SerializedName("comment_deny")
    public boolean isCommentDenied;
    @SerializedName("download_deny")
    public boolean isDownloadDenied;
}
