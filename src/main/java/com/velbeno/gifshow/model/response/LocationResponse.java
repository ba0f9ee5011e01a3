package com.velbeno.gifshow.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.retrofit.response.PageModel;
import com.velbeno.gifshow.retrofit.tools.RequestUtils;

import java.io.Serializable;
import java.util.List;

/**
 * One page of places: nearby, found by a search, or asked for by id.
 */
public class LocationResponse implements PageModel<LocationResponse.Location>, Serializable {
    private static final long serialVersionUID = -1525839618390627017L;
    @SerializedName("pcursor")
    public String cursor;
    @SerializedName("pois")
    public List<Location> mLocations;

    @Override
    public List<Location> getItems() {
        return mLocations;
    }

    @Override
    public boolean hasMore() {
        return RequestUtils.hasMore(cursor);
    }

    /** A place a work can be tagged with. */
    public static class Location implements Parcelable, Serializable {
        private static final long serialVersionUID = 4474520217770823011L;
        public static final Creator<Location> CREATOR = new Creator<Location>() {
            @Override
            public Location createFromParcel(Parcel in) {
                return new Location(in);
            }

            @Override
            public Location[] newArray(int size) {
                return new Location[size];
            }
        };
        @SerializedName("id")
        public long id;
        @SerializedName("title")
        public String title;
        @SerializedName("address")
        public String address;
        @SerializedName("city")
        public String city;
        @SerializedName("latitude")
        public double latitude;
        @SerializedName("longitude")
        public double longitude;

        public Location() {
        }

        protected Location(Parcel in) {
            this.id = in.readLong();
            this.title = in.readString();
            this.address = in.readString();
            this.city = in.readString();
            this.latitude = in.readDouble();
            this.longitude = in.readDouble();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(title);
            dest.writeString(address);
            dest.writeString(city);
            dest.writeDouble(latitude);
            dest.writeDouble(longitude);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
