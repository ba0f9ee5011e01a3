package com.velbeno.gifshow.webview.jsmodel.ui;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * setPageTitle 的参数
 */
public class JsPageTitleParams implements Serializable {
    @SerializedName("title")
    public String mTitle;
}
