// Stand-in for the Weibo SDK's text object, which carries the text to share.
package com.sina.weibo.sdk.api;

import android.os.Parcel;
import android.os.Parcelable;

public class TextObject extends BaseMediaObject {
    public String text;

    public TextObject() {
    }

    protected TextObject(Parcel in) {
        super(in);
        text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(text);
    }

    public static final Parcelable.Creator<TextObject> CREATOR = new Parcelable.Creator<TextObject>() {
        @Override
        public TextObject createFromParcel(Parcel in) {
            return new TextObject(in);
        }

        @Override
        public TextObject[] newArray(int size) {
            return new TextObject[size];
        }
    };
}
