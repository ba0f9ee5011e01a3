package com.velbeno.gifshow.webview.jsmodel.component;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * selectImage 的结果：压缩后的图片
 */
public class JsSelectImageResult implements Serializable {
    @SerializedName("result")
    public final int mResult = 1;

    @SerializedName("images")
    public List<ImageInfo> images;

    public static class ImageInfo implements Serializable {
        @SerializedName("path")
        public String path;
        @SerializedName("width")
        public int width;
        @SerializedName("height")
        public int height;
        @SerializedName("extension")
        public String extension;
        @SerializedName("base64")
        public String base64;
    }
}
