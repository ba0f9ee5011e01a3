package com.velbeno.gifshow.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The profile after a change, with the server's message.
 */
public class ModifyUserResponse implements Serializable {
    private static final long serialVersionUID = 5533374973400483280L;

    @SerializedName("user_name")
    public String mUserName;
    @SerializedName("user_sex")
    public String mUserSex;
    @SerializedName("successMessage")
    public String mSuccessMessage;
}
