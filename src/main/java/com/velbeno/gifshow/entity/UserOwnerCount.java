package com.velbeno.gifshow.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * How many followers, followings, photos and likes a user has.
 */
public class UserOwnerCount implements Serializable {
    private static final long serialVersionUID = -1035038304266310062L;

    @SerializedName("fan")
    public int followerCount;
    @SerializedName("follow")
    public int followingCount;
    @SerializedName("photo")
    public int photoCount;
    @SerializedName("like")
    public int likeCount;
    @SerializedName("photo_public")
    public int publicPhotoCount;
    @SerializedName("photo_private")
    public int privatePhotoCount;
}
