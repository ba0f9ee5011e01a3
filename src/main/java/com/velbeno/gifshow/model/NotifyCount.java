/*
 * Holds counts of new items parsed from JSON, one int per category (comments, follows, follow-feed
 * items, follow requests, news, likes, possible friends, private messages, replies), plus an id
 * string for new follow-feed content. Field names differ from the keys, e.g. mNewGossips reads
 * new_news.
 */
package com.velbeno.gifshow.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotifyCount implements Serializable {
    private static final long serialVersionUID = 3800722495731307979L;
    @SerializedName("new_comment")
    public int mNewComment;
    @SerializedName("new_follow")
    public int mNewFollow;
    @SerializedName("new_followfeed")
    public int mNewFollowFeed;
    @SerializedName("new_followfeed_id")
    public String mNewFollowFeedId;
    @SerializedName("new_followrequest")
    public int mNewFollowRequest;
    @SerializedName("new_news")
    public int mNewGossips;
    @SerializedName("new_like")
    public int mNewLike;
    @SerializedName("new_mayfriend")
    public int mNewMayFriend;
    @SerializedName("new_message")
    public int mNewPrivateMessage;
    @SerializedName("new_reply")
    public int mNewReplay;
}
