package com.velbeno.gifshow.model.response;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.retrofit.response.PageModel;
import com.velbeno.gifshow.retrofit.tools.RequestUtils;

import java.io.Serializable;
import java.util.List;

/**
 * One page of users, and for friend lists whether the user's contacts and QQ friends were
 * uploaded and how many of them use the app.
 */
public class UsersResponse implements PageModel<QUser>, Serializable {
    private static final long serialVersionUID = -1191387112526708475L;

    @SerializedName("pcursor")
    public String mCursor;
    @SerializedName("users")
    public List<QUser> mUsers;
    @SerializedName("contactsUploaded")
    public boolean mContactsUploaded;
    @SerializedName("qqFriendsUploaded")
    public boolean mQQFriendsUploaded;
    @SerializedName("contactsFriendsCount")
    public int mContactsFriendsCount;
    @SerializedName("qqFriendsCount")
    public int mQQFriendsCount;
    @SerializedName("prsid")
    public String mPrsid;

    public String getCursor() {
        return mCursor;
    }

    @Override
    public List<QUser> getItems() {
        return mUsers;
    }

    @Override
    public boolean hasMore() {
        return RequestUtils.hasMore(mCursor);
    }
}
