/*
 * Holds one ad event record that Gson serializes under the short keys in the annotations and that
 * can also travel between components as a Parcelable. The parcel writer and the parcel constructor
 * must keep the same field order. That order differs from declaration order: event type, action
 * time, id, url, stay duration, visible stay duration, failure info.
 */
package com.velbeno.gifshow.advertisement.log;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdLog implements Parcelable, Serializable {
    private static final long serialVersionUID = 4514323686345513455L;

    @SerializedName("t")
    public EventType mEventType;

    @SerializedName("id")
    public long mId;

    @SerializedName("url")
    public String mUrl;

    @SerializedName("ts")
    public long mActionTime;

    @SerializedName("d")
    public long mStayDuration;

    @SerializedName("vd")
    public long mVisibleStayDuration;

    @SerializedName("fi")
    public String mFailedInfo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The event type is written as its enum ordinal, with -1 standing for null. The
        // constructor maps -1 back to null and otherwise indexes EventType.values(), so both sides
        // must use the same constant order.
        parcel.writeInt(this.mEventType == null ? -1 : this.mEventType.ordinal());
        parcel.writeLong(this.mActionTime);
        parcel.writeLong(this.mId);
        parcel.writeString(this.mUrl);
        parcel.writeLong(this.mStayDuration);
        parcel.writeLong(this.mVisibleStayDuration);
        parcel.writeString(this.mFailedInfo);
    }

    public AdLog() {
    }

    protected AdLog(Parcel in) {
        int tmpMEventType = in.readInt();
        this.mEventType = tmpMEventType == -1 ? null : EventType.values()[tmpMEventType];
        this.mActionTime = in.readLong();
        this.mId = in.readLong();
        this.mUrl = in.readString();
        this.mStayDuration = in.readLong();
        this.mVisibleStayDuration = in.readLong();
        this.mFailedInfo = in.readString();
    }

    public static final Parcelable.Creator<AdLog> CREATOR = new Parcelable.Creator<AdLog>() {
        @Override
        public AdLog createFromParcel(Parcel source) {
            return new AdLog(source);
        }

        @Override
        public AdLog[] newArray(int size) {
            return new AdLog[size];
        }
    };
}
