package com.velbeno.gifshow.model.response;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.model.Advertisement;
import com.velbeno.gifshow.retrofit.response.PageModel;
import com.velbeno.gifshow.retrofit.tools.RequestUtils;

import java.io.Serializable;
import java.util.List;

/**
 * One page of users found by a search, with the ads shown among them.
 */
public class SearchUsersResponse implements PageModel<QUser>, Serializable {
    private static final long serialVersionUID = -7356394982549982864L;

    @SerializedName("pcursor")
    public String mCursor;
    @SerializedName("users")
    public List<QUser> mUsers;
    @SerializedName("ussid")
    public String mUssid;
    @SerializedName("ads")
    public List<Advertisement> mAdvertisementList;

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
