package com.velbeno.gifshow.model.response;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.model.Channel;
import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.retrofit.response.PageModel;
import com.velbeno.gifshow.retrofit.tools.RequestUtils;

import java.io.Serializable;
import java.util.List;

/**
 * One page of music, with the channels of the category.
 */
public class MusicsResponse implements PageModel<Music>, Serializable {
    private static final long serialVersionUID = -7218117096420449033L;

    @SerializedName("pcursor")
    public String mCursor;
    @SerializedName("music")
    public List<Music> mMusics;
    @SerializedName("channels")
    public List<Channel> mChannels;
    @SerializedName("llsid")
    public String mLlsid;
    @SerializedName("ussid")
    public String mUssid;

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
