package com.velbeno.gifshow.model.response;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.retrofit.response.PageModel;

import java.io.Serializable;
import java.util.List;

/**
 * The photos asked for by id.
 */
public class PhotoResponse implements PageModel<QPhoto>, Serializable {
    private static final long serialVersionUID = 7360310751523106676L;

    @SerializedName("photos")
    public List<QPhoto> mPhotos;

    @Override
    public List<QPhoto> getItems() {
        return mPhotos;
    }

    @Override
    public boolean hasMore() {
        return false;
    }
}
