package com.velbeno.gifshow.model.response;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.model.BlockUser;
import com.velbeno.gifshow.retrofit.response.PageModel;
import com.velbeno.gifshow.retrofit.tools.RequestUtils;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the blacklist.
 */
public class BlockUserResponse implements PageModel<BlockUser>, Serializable {
    private static final long serialVersionUID = -2586478154970318377L;

    @SerializedName("pcursor")
    public String mCursor;
    @SerializedName("users")
    public List<BlockUser> mBlockUsers;

    public String getCursor() {
        return mCursor;
    }

    @Override
    public List<BlockUser> getItems() {
        return mBlockUsers;
    }

    @Override
    public boolean hasMore() {
        return RequestUtils.hasMore(mCursor);
    }
}
