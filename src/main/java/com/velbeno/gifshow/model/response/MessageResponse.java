package com.velbeno.gifshow.model.response;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.entity.QMessage;
import com.velbeno.gifshow.retrofit.response.PageModel;
import com.velbeno.gifshow.retrofit.tools.RequestUtils;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the messages with a user, and whether that user can be messaged (0).
 */
public class MessageResponse implements PageModel<QMessage>, Serializable {
    private static final long serialVersionUID = 1193263049310023144L;

    @SerializedName("pcursor")
    public String mCursor;
    @SerializedName("messages")
    public List<QMessage> mMessages;
    @SerializedName("userMsgAble")
    public int mUserMsgAble;

    @Override
    public List<QMessage> getItems() {
        return mMessages;
    }

    @Override
    public boolean hasMore() {
        return RequestUtils.hasMore(mCursor);
    }
}
