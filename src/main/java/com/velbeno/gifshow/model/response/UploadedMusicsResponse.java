package com.velbeno.gifshow.model.response;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.retrofit.response.PageModel;
import com.velbeno.gifshow.retrofit.tools.RequestUtils;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the music a user uploaded.
 */
public class UploadedMusicsResponse implements PageModel<Music>, Serializable {
    private static final long serialVersionUID = 4576070170790127045L;

    @SerializedName("pcursor")
    public String mCursor;
    @SerializedName("music")
    public List<Music> mMusics;

    public String getCursor() {
        return mCursor;
    }

    @Override
    public List<Music> getItems() {
        return mMusics;
    }

    @Override
    public boolean hasMore() {
        return RequestUtils.hasMore(mCursor);
    }
}
