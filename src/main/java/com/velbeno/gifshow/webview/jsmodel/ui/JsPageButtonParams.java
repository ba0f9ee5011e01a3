package com.velbeno.gifshow.webview.jsmodel.ui;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.R;

import java.io.Serializable;

/**
 * setTopLeftBtn / setTopRightBtn 的参数
 */
public class JsPageButtonParams implements Serializable {
    @SerializedName("show")
    public Boolean mShow;

    @SerializedName("icon")
    public Icon mIcon;

    @SerializedName("text")
    public String mText;

    /** 点击时回调的 js 函数 */
    @SerializedName("onClick")
    public String mOnClick;

    public enum Icon {
        @SerializedName("back")
        BACK(R.drawable.nav_btn_back_black);

        public final int mIconId;

        Icon(int iconId) {
            mIconId = iconId;
        }
    }
}
