package com.velbeno.gifshow.webview.jsmodel.ui;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * setPhysicalBackButton 的参数：按返回键时回调的 js 函数，为空则恢复默认
 */
public class JsPhysicalBackButtonParams implements Serializable {
    @SerializedName("onClick")
    public String mOnClick;
}
