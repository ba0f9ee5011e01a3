package com.velbeno.gifshow.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.retrofit.GsonUtil;

import java.io.Serializable;
import java.util.List;

/**
 * The detail of a tag: its name, cover, description and banners, and the page it links to.
 */
public class TagDetailItem implements Parcelable, Serializable {
    private static final long serialVersionUID = -3615131685614357474L;

    @SerializedName("tag")
    public TagInfo tag;
    @SerializedName("meta")
    public Meta meta;

    public static final Creator<TagDetailItem> CREATOR = new Creator<TagDetailItem>() {
        @Override
        public TagDetailItem createFromParcel(Parcel in) {
            return GsonUtil.GSON.fromJson(in.readString(), TagDetailItem.class);
        }

        @Override
        public TagDetailItem[] newArray(int size) {
            return new TagDetailItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GsonUtil.GSON.toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class TagInfo implements Serializable {
        private static final long serialVersionUID = 6671470983262860711L;
        @SerializedName("name")
        public String name;
        @SerializedName("cover")
        public String cover;
        @SerializedName("description")
        public String description;
        @SerializedName("banners")
        public List<CDNUrl> banners;
    }

    /** A page the tag links to, and its pictures. */
    public static class Meta implements Serializable {
        private static final long serialVersionUID = 1350126380052613094L;
        @SerializedName("schemaUrl")
        public String schemaUrl;
        @SerializedName("images")
        public List<CDNUrl> images;
    }
}
