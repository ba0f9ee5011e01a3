package com.velbeno.gifshow.model.response;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.model.NotifyCount;

import java.io.Serializable;

/**
 * The reply of the heartbeat: the counts of what is new.
 */
public class NotifyResponse implements Serializable {
    private static final long serialVersionUID = 4161912770727946314L;

    @SerializedName("notifyCount")
    public NotifyCount mNotifyCount;
}
