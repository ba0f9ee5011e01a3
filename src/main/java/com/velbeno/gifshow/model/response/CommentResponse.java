package com.velbeno.gifshow.model.response;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.entity.QComment;
import com.velbeno.gifshow.retrofit.response.PageModel;
import com.velbeno.gifshow.retrofit.tools.RequestUtils;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a photo's comments.
 */
public class CommentResponse implements PageModel<QComment>, Serializable {
    private static final long serialVersionUID = -3791559959039366293L;

    @SerializedName("pcursor")
    public String mCursor;
    @SerializedName("comments")
    public List<QComment> mComments;

    @Override
    public List<QComment> getItems() {
        return mComments;
    }

    @Override
    public boolean hasMore() {
        return RequestUtils.hasMore(mCursor);
    }
}
