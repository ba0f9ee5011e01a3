package com.velbeno.gifshow.model;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.entity.QUser;

import java.io.Serializable;

/**
 * A user on the blacklist, and whether they still are.
 */
public class BlockUser implements Serializable {
    private static final long serialVersionUID = -5484238635644718047L;

    @SerializedName("blockedUser")
    public QUser mBlockedUser;
    @SerializedName("isBlocked")
    public boolean mIsBlocked = true;
}
