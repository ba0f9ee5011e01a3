package com.velbeno.gifshow.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A message dialog: the other user, the last message, when it came and how many are unread.
 */
public class MessageSummary implements Serializable {
    private static final long serialVersionUID = -2295776494548436748L;

    @SerializedName("user")
    public QUser user;
    @SerializedName("last_message")
    public String lastMessage;
    @SerializedName("created")
    public long createdTime;
    @SerializedName("unread_count")
    public int unreadCount;
}
