package com.velbeno.gifshow.webview.jsmodel.ui;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * loadUrlOnNewPage 的参数
 */
public class JsNewPageConfigParams implements Serializable {
    @SerializedName("url")
    public String mUrl;

    /** 新页面左上角按钮："back" / "close" */
    @SerializedName("leftTopBtnType")
    public String mLeftTopBtnType;
}
