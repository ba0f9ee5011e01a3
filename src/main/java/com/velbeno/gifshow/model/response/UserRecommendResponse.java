package com.velbeno.gifshow.model.response;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.retrofit.response.PageModel;

import java.io.Serializable;
import java.util.List;

/**
 * Users recommended to follow, under a label.
 */
public class UserRecommendResponse implements PageModel<QUser>, Serializable {
    private static final long serialVersionUID = -6552938720687109370L;

    @SerializedName("label")
    public String mLabel;
    @SerializedName("users")
    public List<QUser> mUsers;

    @Override
    public List<QUser> getItems() {
        return mUsers;
    }

    @Override
    public boolean hasMore() {
        return false;
    }
}
