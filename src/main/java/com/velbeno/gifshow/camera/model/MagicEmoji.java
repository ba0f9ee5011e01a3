/*
 * Holds a named group of face effects filled from JSON through Gson field names, and lets the
 * group travel between Android components as a Parcel or be copied. Each MagicFace writes its six
 * fields in a fixed order that its Parcel constructor reads back. The outer object writes its id
 * and name, then its face list, which it rebuilds through MagicFace.CREATOR. Faces compare and
 * hash by id alone, so lists and sets treat two faces with the same id as one.
 */
package com.velbeno.gifshow.camera.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MagicEmoji implements Parcelable, Cloneable{

    @SerializedName("id")
    public String emojiId;

    @SerializedName("name")
    public String emojiName;

    @SerializedName("magicFaces")
    public List<MagicFace> magicFaces;

    public static class MagicFace implements Parcelable, Cloneable {
        @SerializedName("version")
        public int version;

        /**
         * JSON carrying either the "id" key or the "magicEmojiId" key fills this field.
         */
        @SerializedName(value = "id", alternate = "magicEmojiId")
        public String faceId;

        @SerializedName("name")
        public String faceName;

        @SerializedName("image")
        public String imagePath;

        @SerializedName("resource")
        public String resource;

        @SerializedName("tag")
        public String tag;

        public MagicFace() {
        }

        /**
         * Reads in exactly the order writeToParcel writes, so changing one without the other
         * shifts every later field.
         */
        protected MagicFace(Parcel in) {
            version = in.readInt();
            faceId = in.readString();
            faceName = in.readString();
            imagePath = in.readString();
            resource = in.readString();
            tag = in.readString();
        }

        public static final Creator<MagicFace> CREATOR = new Creator() {
            @Override
            public MagicFace createFromParcel(Parcel source) {
                return new MagicFace(source);
            }

            @Override
            public MagicFace[] newArray(int size) {
                return new MagicFace[size];
            }
        };

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(version);
            parcel.writeString(faceId);
            parcel.writeString(faceName);
            parcel.writeString(imagePath);
            parcel.writeString(resource);
            parcel.writeString(tag);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The field-by-field copy from Object.clone is complete here because every field is an int
         * or an immutable String. The class implements Cloneable, so Object.clone does not throw
         * and the null branch is not taken.
         */
        public final MagicFace deepCopy() {
            MagicFace clone;
            try {
                clone = (MagicFace) super.clone();
            } catch (CloneNotSupportedException e) {
                clone = null;
            }
            return clone;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return deepCopy();
        }

        @Override
        public boolean equals(Object obj) {
            // Only faceId counts, compared with TextUtils.equals, so two faces whose ids are both
            // null are equal even when their version or name differ. hashCode agrees with this by
            // hashing a null id to 0.
            if (obj != null && obj instanceof MagicFace) {
                return TextUtils.equals(faceId, ((MagicFace) obj).faceId);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return faceId == null ? 0 : faceId.hashCode();
        }
    }

    protected MagicEmoji(Parcel in) {
        emojiId = in.readString();
        emojiName = in.readString();
        // Rebuilds the list that writeTypedList stored in writeToParcel, calling MagicFace.CREATOR
        // once per element.
        magicFaces = in.createTypedArrayList(MagicFace.CREATOR);
    }

    public static final Creator<MagicEmoji> CREATOR = new Creator() {
        @Override
        public MagicEmoji createFromParcel(Parcel source) {
            return new MagicEmoji(source);
        }

        @Override
        public MagicEmoji[] newArray(int size) {
            return new MagicEmoji[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(emojiId);
        parcel.writeString(emojiName);
        parcel.writeTypedList(magicFaces);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return deepCopy();
    }

    /**
     * Copies id and name through Object.clone, then gives the copy a fresh ArrayList holding a
     * deepCopy of each face. Changing the copy's list or faces therefore leaves the original
     * untouched. The loop expects magicFaces to be non-null.
     */
    public final MagicEmoji deepCopy() {
        MagicEmoji emoji;
        try {
            emoji = (MagicEmoji) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
        List<MagicFace> faces = new ArrayList<>();
        for (MagicFace face : magicFaces) {
            faces.add(face.deepCopy());
        }
        emoji.magicFaces = faces;
        return emoji;
    }
}
