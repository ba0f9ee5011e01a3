package com.velbeno.gifshow.webview.jsmodel.component;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * captureCertVideo 的结果：视频截图（base64）
 */
public class JsVideoCaptureResult implements Serializable {
    @SerializedName("result")
    public final int mResult = 1;

    @SerializedName("snapshot")
    public String mSnapshot;
}
