package com.velbeno.gifshow.model.response;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.model.Action;

import java.io.Serializable;
import java.util.List;

/**
 * A dialog the server asks the app to show, with up to three buttons.
 */
public class DialogResponse implements Serializable {
    private static final long serialVersionUID = -3099488363973881515L;

    @SerializedName("dialog")
    public DialogData mDialogData;

    public static class DialogData implements Serializable {
        private static final long serialVersionUID = -8846135710397430245L;
        @SerializedName("title")
        public String mTitle;
        @SerializedName("content")
        public String mContent;
        @SerializedName("imageUrl")
        public String mImageUrl;
        @SerializedName("positiveButton")
        public DialogButton mPositiveButton;
        @SerializedName("negativeButton")
        public DialogButton mNegativeButton;
        @SerializedName("neutralButton")
        public DialogButton mNeutralButton;
    }

    /** A button: its text and the actions run when it is pressed. */
    public static class DialogButton implements Serializable {
        private static final long serialVersionUID = 1634052368015873066L;
        @SerializedName("text")
        public String mText;
        @SerializedName("actions")
        public List<Action> mActions;
    }
}
