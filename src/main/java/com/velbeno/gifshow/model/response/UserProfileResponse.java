package com.velbeno.gifshow.model.response;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.entity.UserProfile;

import java.io.Serializable;

/**
 * A user's profile.
 */
public class UserProfileResponse implements Serializable {
    private static final long serialVersionUID = -2086703263468245763L;

    @SerializedName("userProfile")
    public UserProfile mUserProfile;
}
