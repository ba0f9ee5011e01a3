package com.velbeno.gifshow.model.response;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.entity.MessageSummary;
import com.velbeno.gifshow.retrofit.response.PageModel;
import com.velbeno.gifshow.retrofit.tools.RequestUtils;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's message dialogs.
 */
public class MessageSummaryResponse implements PageModel<MessageSummary>, Serializable {
    private static final long serialVersionUID = 4092993248119468818L;

    @SerializedName("pcursor")
    public String mCursor;
    @SerializedName("dialogs")
    public List<MessageSummary> mSummaries;

    @Override
    public List<MessageSummary> getItems() {
        return mSummaries;
    }

    @Override
    public boolean hasMore() {
        return RequestUtils.hasMore(mCursor);
    }
}
