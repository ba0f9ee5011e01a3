package com.velbeno.gifshow.webview.jsmodel.ui;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.model.Action;
import com.velbeno.gifshow.widget.DialogBuilder;

import java.io.Serializable;
import java.util.List;

/**
 * showDialog 的参数
 */
public class JsDialogParams implements Serializable {
    @SerializedName("title")
    public String mTitle;

    @SerializedName("content")
    public String mContent;

    @SerializedName("positiveButton")
    public DialogButton mPositiveButton;

    @SerializedName("neutralButton")
    public DialogButton mNeutralButton;

    @SerializedName("negativeButton")
    public DialogButton mNegativeButton;

    public static class DialogButton implements Serializable {
        @SerializedName("text")
        public String mText;

        @SerializedName("colorType")
        public ColorType mColorType;

        /** 点击后依次执行的动作 */
        @SerializedName("actions")
        public List<Action> mActions;
    }

    public enum ColorType {
        @SerializedName("positive")
        POSITIVE(DialogBuilder.DEFAULT_STYLE),
        @SerializedName("neutral")
        NEUTRAL(DialogBuilder.DEFAULT_STYLE);

        /** 按钮的样式 */
        public final int mBackground;

        ColorType(int background) {
            mBackground = background;
        }
    }
}
