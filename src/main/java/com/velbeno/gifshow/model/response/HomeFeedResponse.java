package com.velbeno.gifshow.model.response;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.retrofit.response.PageModel;
import com.velbeno.gifshow.retrofit.tools.RequestUtils;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a home feed (follow, hot, nearby or a location), with what the empty follow feed
 * suggests doing.
 */
public class HomeFeedResponse implements PageModel<QPhoto>, Serializable {
    private static final long serialVersionUID = 4058208135239450107L;

    @SerializedName("pcursor")
    public String mCursor;
    @SerializedName("feeds")
    public List<QPhoto> mQPhotos;
    @SerializedName("llsid")
    public String mLlsid;
    @SerializedName("contactsUploaded")
    public boolean mContactsUploaded;
    @SerializedName("qqFriendsUploaded")
    public boolean mQQFriendsUploaded;
    @SerializedName("phoneBinded")
    public boolean mPhoneBinded;
    @SerializedName("avatarUploaded")
    public boolean mAvatarUploaded;
    public UserRecommendResponse mUserRecommendResponse;
    public String mRecommendTargetUserId;

    @Override
    public List<QPhoto> getItems() {
        return mQPhotos;
    }

    @Override
    public boolean hasMore() {
        return RequestUtils.hasMore(mCursor);
    }
}
