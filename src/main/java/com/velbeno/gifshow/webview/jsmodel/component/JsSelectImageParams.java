package com.velbeno.gifshow.webview.jsmodel.component;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.webview.JsCallbackParams;

import java.util.List;

/**
 * selectImage 的参数
 */
public class JsSelectImageParams extends JsCallbackParams {
    /** "album" / "camera" */
    @SerializedName("sourceType")
    public List<String> mSourceTypes;

    @SerializedName("maxWidth")
    public int mMaxWidth;

    @SerializedName("maxHeight")
    public int mMaxHeight;

    @SerializedName("maxFileSize")
    public int mMaxFileSize;
}
