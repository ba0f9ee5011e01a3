/*
 * A CDN address entry with a host name, URL, IP, URL pattern and a free-traffic flag. It can be
 * built from JSON, Gson or a Parcel. A single static expiry time, shared by all entries, decides
 * whether cached addresses are still usable.
 */
package com.velbeno.gifshow.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CDNUrl implements Parcelable {
    /**
     * Starts one minute (60000 ms) after class load and is shared by every instance until
     * setExpireTime replaces it.
     */
    private static long expireTime = (System.currentTimeMillis() + 60000);
    public static final Creator<CDNUrl> CREATOR = new Creator<CDNUrl>() {
        @Override
        public final CDNUrl createFromParcel(Parcel parcel) {
            return new CDNUrl(parcel);
        }

        @Override
        public final CDNUrl[] newArray(int i) {
            return new CDNUrl[i];
        }
    };
    @SerializedName("freeTrafficCdn")
    public boolean freeTrafficCdn;
    @SerializedName("cdn")
    private String cdn;
    private String extraInfo1;
    private String extraInfo2;
    @SerializedName("ip")
    private String ip;
    @SerializedName("url")
    public String url;
    @SerializedName("urlPattern")
    public String urlPattern;

    public CDNUrl(String cdn, String url) {
        this.cdn = cdn;
        this.url = url;
    }

    public CDNUrl(String cdn, String url, String ip, String urlPattern) {
        this.cdn = cdn;
        this.url = url;
        this.ip = ip;
        this.urlPattern = urlPattern;
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them. The boolean travels as a
     * byte where nonzero means true.
     */
    protected CDNUrl(Parcel in) {
        this.cdn = in.readString();
        this.url = in.readString();
        this.ip = in.readString();
        this.urlPattern = in.readString();
        this.freeTrafficCdn = in.readByte() != (byte) 0;
        this.extraInfo1 = in.readString();
        this.extraInfo2 = in.readString();
    }

    public CDNUrl(String cdn, String url, boolean freeTrafficCdn) {
        this.cdn = cdn;
        this.url = url;
        this.freeTrafficCdn = freeTrafficCdn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cdn);
        dest.writeString(this.url);
        dest.writeString(this.ip);
        dest.writeString(this.urlPattern);
        // The extra info strings are only ever set from a parcel, since no constructor takes them.
        dest.writeByte((byte) (this.freeTrafficCdn ? 1 : 0));
        dest.writeString(this.extraInfo1);
        dest.writeString(this.extraInfo2);
    }

    public static void setExpireTime(long expireTime) {
        CDNUrl.expireTime = expireTime;
    }

    /**
     * Inclusive check: at exactly expireTime the entries still count as valid.
     */
    public static boolean isNotExpired() {
        return System.currentTimeMillis() <= expireTime;
    }

    /**
     * Returns null, not an empty array, when the JSON array has no elements. Keys missing from an
     * object become empty strings through optString. freeTrafficCdn is not read and stays false.
     */
    public static CDNUrl[] fromJsonArray(JSONArray jsonArray) throws JSONException {
        if (jsonArray.length() <= 0) {
            return null;
        }
        int length = jsonArray.length();
        CDNUrl[] urls = new CDNUrl[length];
        for (int i = 0; i < length; i++) {
            JSONObject cdnUrlObject = jsonArray.getJSONObject(i);
            urls[i] = new CDNUrl(cdnUrlObject.optString("cdn"), cdnUrlObject.optString("url"), cdnUrlObject.optString("ip"), cdnUrlObject.optString("urlPattern"));
        }
        return urls;
    }
}
