package com.velbeno.gifshow.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the server adds about a user in a list: why they are shown, activity and live state.
 */
public class UserExtraInfo implements Parcelable {
    public String mReason;
    public int mReasonValue;
    public String mOpenUserName;
    public int mAssistantType;
    public boolean mIsTuhao;
    public boolean mIsWatching;
    public long mReceivedZuan;
    public boolean offline;
    public int hotLike;
    public int hotClick;
    public String displayText;
    public String contactId;

    public static final Creator<UserExtraInfo> CREATOR = new Creator<UserExtraInfo>() {
        @Override
        public UserExtraInfo createFromParcel(Parcel in) {
            UserExtraInfo info = new UserExtraInfo();
            info.mReason = in.readString();
            info.mReasonValue = in.readInt();
            info.mOpenUserName = in.readString();
            info.mAssistantType = in.readInt();
            info.mIsTuhao = in.readByte() != 0;
            info.mIsWatching = in.readByte() != 0;
            info.mReceivedZuan = in.readLong();
            info.offline = in.readByte() != 0;
            info.hotLike = in.readInt();
            info.hotClick = in.readInt();
            info.displayText = in.readString();
            info.contactId = in.readString();
            return info;
        }

        @Override
        public UserExtraInfo[] newArray(int size) {
            return new UserExtraInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mReason);
        dest.writeInt(mReasonValue);
        dest.writeString(mOpenUserName);
        dest.writeInt(mAssistantType);
        dest.writeByte((byte) (mIsTuhao ? 1 : 0));
        dest.writeByte((byte) (mIsWatching ? 1 : 0));
        dest.writeLong(mReceivedZuan);
        dest.writeByte((byte) (offline ? 1 : 0));
        dest.writeInt(hotLike);
        dest.writeInt(hotClick);
        dest.writeString(displayText);
        dest.writeString(contactId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
