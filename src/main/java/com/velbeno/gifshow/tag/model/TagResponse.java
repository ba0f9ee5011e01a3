/*
 * One page of a tag's photo feed, mapped by Gson. The "feeds" photos are the page items, and
 * "pcursor" is the cursor the loaders send back for the next page; hasMore asks RequestUtils
 * whether that cursor marks further pages. On refresh, TopPhotoMerger prepends mTopPhotos to the
 * items, and FeedTagRequest may overwrite mTagDetail with a separately fetched detail.
 */
package com.velbeno.gifshow.tag.model;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.entity.TagDetailItem;
import com.velbeno.gifshow.retrofit.response.PageModel;
import com.velbeno.gifshow.retrofit.tools.RequestUtils;

import java.io.Serializable;
import java.util.List;

public class TagResponse implements PageModel<QPhoto>, Serializable {
    private static final long serialVersionUID = 603600962774846009L;
    @SerializedName("pcursor")
    public String mCursor;
    @SerializedName("photoCount")
    public int mPhotoCount;
    @SerializedName("feeds")
    public List<QPhoto> mQPhotos;
    @SerializedName("detail")
    public TagDetailItem mTagDetail;
    @SerializedName("topPhotos")
    public List<QPhoto> mTopPhotos;

    @Override
    public List<QPhoto> getItems() {
        return this.mQPhotos;
    }

    @Override
    public boolean hasMore() {
        return RequestUtils.hasMore(this.mCursor);
    }
}
