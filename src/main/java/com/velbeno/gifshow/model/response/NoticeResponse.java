package com.velbeno.gifshow.model.response;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.entity.Notice;
import com.velbeno.gifshow.retrofit.response.PageModel;
import com.velbeno.gifshow.retrofit.tools.RequestUtils;

import java.io.Serializable;
import java.util.List;

/**
 * One page of notices, with the time of the newest one.
 */
public class NoticeResponse implements PageModel<Notice>, Serializable {
    private static final long serialVersionUID = 7409418490004552238L;

    @SerializedName("pcursor")
    public String mCursor;
    @SerializedName("notifies")
    public List<Notice> mNotices;
    @SerializedName("lastInsertTime")
    public long mLastInsertTime;

    @Override
    public List<Notice> getItems() {
        return mNotices;
    }

    @Override
    public boolean hasMore() {
        return RequestUtils.hasMore(mCursor);
    }
}
