package com.velbeno.gifshow.model.response;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.entity.QMessage;

import java.io.Serializable;

/**
 * The message just sent, as the server stored it.
 */
public class SendMessageResponse implements Serializable {
    private static final long serialVersionUID = 4323911901044626886L;

    @SerializedName("message")
    public QMessage mMessage;
}
