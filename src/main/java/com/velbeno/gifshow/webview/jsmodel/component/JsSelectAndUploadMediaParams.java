package com.velbeno.gifshow.webview.jsmodel.component;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.webview.JsCallbackParams;

import java.util.List;

/**
 * selectAndUploadMedia 的参数
 */
public class JsSelectAndUploadMediaParams extends JsCallbackParams {
    /** "album" / "camera" */
    @SerializedName("sourceType")
    public List<String> mSourceTypes;

    /** "image" / "video" */
    @SerializedName("mediaType")
    public String mMediaType;

    /** "jpeg" / "png" / "mp4" */
    @SerializedName("fileType")
    public String mFileType;

    @SerializedName("maxFileSize")
    public int mMaxFileSize;

    @SerializedName("token")
    public String mToken;
}
