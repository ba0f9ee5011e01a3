package com.velbeno.gifshow.model.response;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.model.RecommendUser;
import com.velbeno.gifshow.retrofit.response.PageModel;
import com.velbeno.gifshow.retrofit.tools.RequestUtils;

import java.io.Serializable;
import java.util.List;

/**
 * One page of recommended users with their works; read by RecommendUserResponseDeserializer.
 */
public class RecommendUserResponse implements PageModel<RecommendUser>, Serializable {
    private static final long serialVersionUID = -7076005532021110431L;

    @SerializedName("pcursor")
    public String mCursor;
    @SerializedName("users")
    public List<RecommendUser> mRecommendUsers;
    @SerializedName("contactsUploaded")
    public boolean mContactsUploaded;
    @SerializedName("qqFriendsCount")
    public int mQQFriendsCount;
    @SerializedName("contactsFriendsCount")
    public int mContactsFriendsCount;
    @SerializedName("prsid")
    public String mPrsid;

    public String getCursor() {
        return mCursor;
    }

    @Override
    public List<RecommendUser> getItems() {
        return mRecommendUsers;
    }

    @Override
    public boolean hasMore() {
        return RequestUtils.hasMore(mCursor);
    }
}
