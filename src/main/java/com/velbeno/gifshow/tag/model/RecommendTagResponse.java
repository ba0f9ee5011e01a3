/*
 * Holds a Gson-mapped list of tags from the "tags" field and a "ussid" string. It serves the list
 * as one page: getItems returns it, and hasMore is always false, so no further page is requested.
 */
package com.velbeno.gifshow.tag.model;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.entity.TagItem;
import com.velbeno.gifshow.retrofit.response.PageModel;

import java.io.Serializable;
import java.util.List;

public class RecommendTagResponse implements PageModel<TagItem>, Serializable {
    @SerializedName("tags")
    public List<TagItem> mTags;
    @SerializedName("ussid")
    public String mUssid;

    @Override
    public List<TagItem> getItems() {
        return this.mTags;
    }

    @Override
    public boolean hasMore() {
        return false;
    }
}
