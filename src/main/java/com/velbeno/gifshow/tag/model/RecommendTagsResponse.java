/*
 * Gson-mapped page of recommended tag items read from "tags", with the "ussid" string alongside.
 * getItems hands the list to the paging code, and hasMore always returns false, so the result is
 * loaded as a single page.
 */
package com.velbeno.gifshow.tag.model;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.entity.RecommendTagItem;
import com.velbeno.gifshow.retrofit.response.PageModel;

import java.io.Serializable;
import java.util.List;

public class RecommendTagsResponse implements PageModel<RecommendTagItem>, Serializable {
    private static final long serialVersionUID = 7018855557184912743L;
    @SerializedName("tags")
    public List<RecommendTagItem> mTags;
    @SerializedName("ussid")
    public String mUssid;

    @Override
    public List<RecommendTagItem> getItems() {
        return this.mTags;
    }

    @Override
    public boolean hasMore() {
        return false;
    }
}
