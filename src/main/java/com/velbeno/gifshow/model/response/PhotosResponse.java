package com.velbeno.gifshow.model.response;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.retrofit.response.PageModel;
import com.velbeno.gifshow.retrofit.tools.RequestUtils;

import java.io.Serializable;
import java.util.List;

/**
 * One page of photos.
 */
public class PhotosResponse implements PageModel<QPhoto>, Serializable {
    private static final long serialVersionUID = 7767413810789293604L;

    @SerializedName("pcursor")
    public String mCursor;
    @SerializedName("photos")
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
