package com.velbeno.gifshow.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How a user is verified: type 1 to 3, with a description and reason.
 */
public class UserVerifiedDetail implements Parcelable {
    public int type;
    public String description;
    public String reason;

    public static final Creator<UserVerifiedDetail> CREATOR = new Creator<UserVerifiedDetail>() {
        @Override
        public UserVerifiedDetail createFromParcel(Parcel in) {
            UserVerifiedDetail detail = new UserVerifiedDetail();
            detail.type = in.readInt();
            detail.description = in.readString();
            detail.reason = in.readString();
            return detail;
        }

        @Override
        public UserVerifiedDetail[] newArray(int size) {
            return new UserVerifiedDetail[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(description);
        dest.writeString(reason);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
