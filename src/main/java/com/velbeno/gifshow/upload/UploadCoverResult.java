package com.velbeno.gifshow.upload;

import com.google.gson.annotations.SerializedName;

/**
 * The key under which the server keeps an uploaded cover; the work's upload sends it along.
 */
public class UploadCoverResult {
    @SerializedName("coverKey")
    String mCoverKey;

    public String getCoverKey() {
        return mCoverKey;
    }
}
