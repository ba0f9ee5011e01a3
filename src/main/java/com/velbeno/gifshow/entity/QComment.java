/*
 * A comment on a photo that travels between components as a Parcel and is read from JSON through
 * Gson field names. Identity comes from the comment id: equals and hashCode both use only
 * commentId. equalsBase falls back to object identity. isMine decides ownership from the aboutMe
 * flag or by matching the author's id against the current user.
 */
package com.velbeno.gifshow.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.util.identity.Identifiable;

public class QComment implements Parcelable, Identifiable {
    public static final Creator<QComment> CREATOR = new Creator<QComment>() {
        @Override
        public final QComment createFromParcel(Parcel source) {
            return new QComment(source);
        }

        @Override
        public final QComment[] newArray(int size) {
            return new QComment[size];
        }
    };
    @SerializedName("about_me")
    public boolean aboutMe;
    @SerializedName("comment_id")
    public String commentId;
    @SerializedName("content")
    public String content;
    @SerializedName("created")
    public long created;
    /**
     * Transient and not parcelled, so a comment rebuilt from JSON or a Parcel always starts with
     * both flags false.
     */
    public transient boolean isLocalPending;
    public transient boolean isUploading;
    @SerializedName("photo_id")
    public String photoId;
    @SerializedName("reply_to")
    public String replyTo;
    @SerializedName("replyToCommentId")
    public String replyToCommentId;
    @SerializedName("status")
    public int status = 0;
    @SerializedName("user")
    public QUser user;
    @SerializedName("user_id")
    public String userId;

    public QComment() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order here must match the read order in the Parcel constructor field for
        // field.
        parcel.writeParcelable(this.user, i);
        parcel.writeString(this.commentId);
        parcel.writeString(this.photoId);
        parcel.writeString(this.userId);
        parcel.writeString(this.content);
        parcel.writeString(this.replyTo);
        parcel.writeString(this.replyToCommentId);
        parcel.writeInt(this.status);
        parcel.writeLong(this.created);
        parcel.writeByte((byte) (this.aboutMe ? 1 : 0));
    }

    public final boolean isMine() {
        // aboutMe short-circuits the check. A comment without a user is not the current user's.
        return this.aboutMe || (this.user != null && this.user.getUserId().equals(MainApplication.currentUser.getUserId()));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof QComment) {
            // TextUtils.equals treats two null ids as equal, so two comments without ids compare
            // equal.
            return TextUtils.equals(this.commentId, ((QComment) o).commentId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Null ids hash to 0, which agrees with equals treating them as equal.
        return this.commentId == null ? 0 : this.commentId.hashCode();
    }

    protected QComment(Parcel in) {
        this.user = (QUser) in.readParcelable(QUser.class.getClassLoader());
        this.commentId = in.readString();
        this.photoId = in.readString();
        this.userId = in.readString();
        this.content = in.readString();
        this.replyTo = in.readString();
        this.replyToCommentId = in.readString();
        this.status = in.readInt();
        this.created = in.readLong();
        this.aboutMe = in.readByte() != (byte) 0;
    }

    /**
     * Uses Object's identity comparison, bypassing the commentId-based equals above.
     */
    @Override
    public final boolean equalsBase(Object object) {
        return super.equals(object);
    }
}
