package com.velbeno.gifshow.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The comment just added, as the server stored it.
 */
public class AddCommentResponse implements Serializable {
    private static final long serialVersionUID = -4329811023224218566L;

    @SerializedName("comment_id")
    public String mId;
    @SerializedName("content")
    public String mContent;
}
