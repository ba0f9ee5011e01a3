package com.velbeno.gifshow.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson holder for the server's "punishMessage" text, also Java-serializable.
 */
public class QPunishMessageResponse implements Serializable {
    @SerializedName("punishMessage")
    public String mPunishMessage;
    private static final long serialVersionUID = 309757570523685955L;
}
