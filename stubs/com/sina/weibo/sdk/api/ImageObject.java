// Stand-in for the Weibo SDK's image object; imagePath is the image path.
package com.sina.weibo.sdk.api;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageObject extends BaseMediaObject {
    public String imagePath;

    public ImageObject() {
    }

    protected ImageObject(Parcel in) {
        super(in);
        imagePath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(imagePath);
    }

    public static final Parcelable.Creator<ImageObject> CREATOR = new Parcelable.Creator<ImageObject>() {
        @Override
        public ImageObject createFromParcel(Parcel in) {
            return new ImageObject(in);
        }

        @Override
        public ImageObject[] newArray(int size) {
            return new ImageObject[size];
        }
    };
}
