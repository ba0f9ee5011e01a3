package com.velbeno.gifshow.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Something the server asks the app to do: open a page (WEB, INNER_REDIRECT), report back to a
 * url (REPORT), sync QQ friends (QQ_FRIENDS) or call back a web page (JS_CALLBACK).
 */
public class Action implements Serializable {
    private static final long serialVersionUID = 8094608986518539317L;

    @SerializedName("type")
    public ActionType mActionType;
    @SerializedName("url")
    public String mUrl;
    @SerializedName("echo")
    public String mEcho;
}
