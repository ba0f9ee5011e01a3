/*
 * Gson-mapped search result holding tag items under "tags", an Advertisement list under "banner"
 * and a "ussid" string. Only the tags are exposed as page items. hasMore always returns false, so
 * the search loads as one page, and the banner list has to be read from its field.
 */
package com.velbeno.gifshow.tag.model;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.entity.TagItem;
import com.velbeno.gifshow.model.Advertisement;
import com.velbeno.gifshow.retrofit.response.PageModel;

import java.io.Serializable;
import java.util.List;

public class SearchTagResponse implements PageModel<TagItem>, Serializable {
    private static final long serialVersionUID = 1156416886407289730L;
    @SerializedName("banner")
    public List<Advertisement> mAdvertisementList;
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
