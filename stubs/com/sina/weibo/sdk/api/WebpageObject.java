// Stand-in for the Weibo SDK's web page object; defaultText is the text shown with the page.
package com.sina.weibo.sdk.api;

import android.os.Parcel;
import android.os.Parcelable;

public class WebpageObject extends BaseMediaObject {
    public String defaultText;

    public WebpageObject() {
    }

    protected WebpageObject(Parcel in) {
        super(in);
        defaultText = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(defaultText);
    }

    public static final Parcelable.Creator<WebpageObject> CREATOR = new Parcelable.Creator<WebpageObject>() {
        @Override
        public WebpageObject createFromParcel(Parcel in) {
            return new WebpageObject(in);
        }

        @Override
        public WebpageObject[] newArray(int size) {
            return new WebpageObject[size];
        }
    };
}
