/*
 * Media selection and upload parameters, each field filled from the JSON key named in its
 * SerializedName annotation.
 */
package com.velbeno.gifshow.activity.webview.component;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class SelectAndUploadMediaParams implements Serializable {
    @SerializedName("callback")
    public String mCallback;
    @SerializedName("fileType")
    public String mFileType;
    @SerializedName("sourceType")
    public List<String> mSourceTypes = Arrays.asList(new String[]{"album", "camera"});
    @SerializedName("mediaType")
    public String mMediaType;
    @SerializedName("maxFileSize")
    public int mMaxFileSize;
    @SerializedName("uploadToken")
    public String mToken;
}
