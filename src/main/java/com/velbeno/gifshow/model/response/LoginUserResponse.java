package com.velbeno.gifshow.model.response;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.entity.UserInfo;

import java.io.Serializable;

/**
 * The reply of a sign-in: the tokens and the user, or the bound phone when the server asks to
 * verify it.
 */
public class LoginUserResponse implements Serializable {
    private static final long serialVersionUID = -8479290380025229981L;

    @SerializedName("token")
    public String mToken;
    @SerializedName("kuaishou.api_st")
    public String mSecurityToken;
    @SerializedName("token_client_salt")
    public String mTokenClientSalt;
    @SerializedName("user")
    public UserInfo mUserInfo;
    @SerializedName("isNewThirdPlatformUser")
    public boolean mIsNewThirdPlatformUser;
    @SerializedName("mobileCountryCode")
    public String mMobileCountryCode;
    @SerializedName("mobile")
    public String mMobile;
}
