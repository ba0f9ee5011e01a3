package com.velbeno.gifshow.upload;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to a segmented upload's key request: the key of the file on the server and the size
 * of each part in bytes.
 */
public class SegmentResponse {
    @SerializedName("fileKey")
    public String mFileKey;
    @SerializedName("partSize")
    public int mPartSize;
}
