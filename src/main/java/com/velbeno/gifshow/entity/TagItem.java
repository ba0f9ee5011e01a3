package com.velbeno.gifshow.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A tag found by a search or recommended, with what it links to.
 */
public class TagItem implements Serializable {
    private static final long serialVersionUID = -2389254975499906689L;

    @SerializedName("name")
    public String name;
    @SerializedName("ussid")
    public String ussid;
    @SerializedName("content")
    public Content content;
    public transient boolean selected;

    @Override
    public boolean equals(Object o) {
        return o instanceof TagItem && name != null && name.equals(((TagItem) o).name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    /** What a result tag stands for: its id, title and subtitle. */
    public static class Content implements Serializable {
        private static final long serialVersionUID = -3716480226385813213L;
        @SerializedName("id")
        public String id;
        @SerializedName("title")
        public String title;
        @SerializedName("subtitle")
        public String subtitle;
    }
}
