package com.velbeno.gifshow.model.response;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.retrofit.response.PageModel;
import com.velbeno.gifshow.retrofit.tools.RequestUtils;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a user's photos.
 */
public class ProfileFeedResponse implements PageModel<QPhoto>, Serializable {
    private static final long serialVersionUID = 3963508634502038980L;

    @SerializedName("pcursor")
    public String mCursor;
    @SerializedName("feeds")
    public List<QPhoto> mPhotos;

    @Override
    public List<QPhoto> getItems() {
        return mPhotos;
    }

    @Override
    public boolean hasMore() {
        return RequestUtils.hasMore(mCursor);
    }
}
