/*
 * Gson mapping for an "authors" JSON array. Each entry carries an id, name, image, description and
 * a nested QUser, and both the outer class and the entry type implement Serializable.
 */
package com.velbeno.gifshow.tag.model;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.entity.QUser;

import java.io.Serializable;

public class TagAuthorInfo implements Serializable {
    private static final long serialVersionUID = -7008227449003592453L;
    @SerializedName("authors")
    public AuthorInfo[] mAuthorInfos;

    public static class AuthorInfo implements Serializable {
        @SerializedName("description")
        public String mDescription;
        @SerializedName("id")
        public long mId;
        @SerializedName("image")
        public String mImage;
        @SerializedName("name")
        public String mName;
        @SerializedName("user")
        public QUser mUser;
    }
}
