// Stand-in for the Weibo SDK's media object base, under the field names the share code uses:
// a the action URL, c the identifier, d_3 the title, e the description, f the thumbnail.
package com.sina.weibo.sdk.api;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseMediaObject implements Parcelable {
    public String a;
    public String c;
    public String d_3;
    public String e;
    public byte[] f;

    protected BaseMediaObject() {
    }

    protected BaseMediaObject(Parcel in) {
        a = in.readString();
        c = in.readString();
        d_3 = in.readString();
        e = in.readString();
        f = in.createByteArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(a);
        dest.writeString(c);
        dest.writeString(d_3);
        dest.writeString(e);
        dest.writeByteArray(f);
    }
}
