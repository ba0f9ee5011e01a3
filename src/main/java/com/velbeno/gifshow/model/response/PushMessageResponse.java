package com.velbeno.gifshow.model.response;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.push.model.PushMessageData;

import java.io.Serializable;
import java.util.List;

/**
 * Push messages fetched by the account sync.
 */
public class PushMessageResponse implements Serializable {
    private static final long serialVersionUID = -6087056876005821974L;

    @SerializedName("pushMessages")
    public List<PushMessageData> mPusMessages;
}
