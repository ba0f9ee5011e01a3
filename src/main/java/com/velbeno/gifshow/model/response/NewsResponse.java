package com.velbeno.gifshow.model.response;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.entity.NewsItem;
import com.velbeno.gifshow.retrofit.response.PageModel;
import com.velbeno.gifshow.retrofit.tools.RequestUtils;

import java.io.Serializable;
import java.util.List;

/**
 * One page of news about the users the user follows.
 */
public class NewsResponse implements PageModel<NewsItem>, Serializable {
    private static final long serialVersionUID = -3612939251187987844L;

    @SerializedName("pcursor")
    public String mCursor;
    @SerializedName("news")
    public List<NewsItem> mNews;

    @Override
    public List<NewsItem> getItems() {
        return mNews;
    }

    @Override
    public boolean hasMore() {
        return RequestUtils.hasMore(mCursor);
    }
}
