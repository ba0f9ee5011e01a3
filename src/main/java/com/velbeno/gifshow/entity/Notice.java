package com.velbeno.gifshow.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * A notice: someone liked, commented, followed or asked to follow. Status 10 and 12 can be
 * followed back, 11 was accepted.
 */
public class Notice implements Serializable {
    private static final long serialVersionUID = 6327673146106311953L;

    @SerializedName("id")
    public String id;
    @SerializedName("type")
    public int type;
    @SerializedName("status")
    public int status;
    @SerializedName("text")
    public String text;
    @SerializedName("timestamp")
    public long time;
    @SerializedName("unread")
    public boolean unread;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("user")
    public QUser user;
    @SerializedName("photo")
    public QPhoto photo;
    @SerializedName("comment")
    public QComment comment;
    public transient WeakReference<CharSequence> cachedContent;
}
