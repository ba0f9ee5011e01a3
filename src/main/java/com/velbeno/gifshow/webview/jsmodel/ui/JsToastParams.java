package com.velbeno.gifshow.webview.jsmodel.ui;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * showToast 的参数
 */
public class JsToastParams implements Serializable {
    @SerializedName("type")
    public Type mType;

    @SerializedName("text")
    public String mText;

    public enum Type {
        @SerializedName("normal")
        NORMAL,
        @SerializedName("success")
        SUCCESS,
        @SerializedName("error")
        ERROR
    }
}
