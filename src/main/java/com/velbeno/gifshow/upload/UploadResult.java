package com.velbeno.gifshow.upload;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.model.ForwardResult;

import java.util.List;

/**
 * The server's answer to a published work: the new photo and its author, how forwarding it to the
 * chosen platforms went, and for a story the time until which it shows.
 */
public class UploadResult {
    @SerializedName("photo_id")
    String mPhotoId;
    @SerializedName("user_id")
    String mUserId;
    @SerializedName("snapShowDeadline")
    long mSnapShowDeadline;
    @SerializedName("forwardResults")
    List<ForwardResult> mForwardResults;

    public String getPhotoId() {
        return mPhotoId;
    }

    public String getUserId() {
        return mUserId;
    }

    public long getSnapShowDeadline() {
        return mSnapShowDeadline;
    }

    public List<ForwardResult> getForwardResults() {
        return mForwardResults;
    }
}
