package com.velbeno.gifshow.entity;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.util.ColorURLSpan;

import java.io.Serializable;

/**
 * News about followed users: type 9 they liked photos, type 11 they followed users.
 */
public class NewsItem implements Serializable {
    private static final long serialVersionUID = -6061160099651051670L;

    @SerializedName("type")
    public int type;
    @SerializedName("timestamp")
    public long time;
    @SerializedName("users")
    public QUser[] users;
    @SerializedName("photos")
    public QPhoto[] photos;
    @SerializedName("followed_users")
    public QUser[] followedUsers;
    public transient CharSequence caption;

    public CharSequence getCaption() {
        return caption;
    }

    public void setCaption(CharSequence caption) {
        this.caption = caption;
    }

    /** The names of the users the news is about, each linking to the user, separated by ", ". */
    public CharSequence buildCaption(TextView view) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < users.length; i++) {
            if (i != 0) {
                builder.append(", ");
            }
            builder.append(users[i].getSpannable(users[i].getUserId(), view, ColorURLSpan.LINK_COLOR));
        }
        return builder;
    }
}
