/*
 * Holds a latitude and longitude with optional address parts, reading NaN coordinates as zero and
 * formatting them as strings of at most six decimals. getAddressBase64ForUrl turns the address
 * into Base64 small enough for a length limit by cutting characters off its end.
 */
package com.velbeno.gifshow.plugin.impl.map;

import android.util.Base64;

import com.velbeno.utility.LocaleStringUtils;
import com.velbeno.utility.StringUtils;

import java.io.IOException;
import java.text.DecimalFormat;

public class MapLocation {
    /**
     * Pattern "#" with six fraction digits at most, set in the static block: 39.9042157 becomes
     * 39.904216 and 116.0 becomes 116, using the locale's decimal separator.
     */
    protected static final DecimalFormat sCoordinateFormat = LocaleStringUtils.newDecimalFormat("#");
    public String mCity;
    public String mCountry;
    protected double mLatitude;
    protected double mLongitude;
    public String mProvince;
    public String mStreet;

    protected String mAddress;

    static {
        sCoordinateFormat.setMaximumFractionDigits(6);
    }

    public MapLocation(double latitude, double longitude) {
        // Uses an empty address, not null.
        this(latitude, longitude, "");
    }

    public MapLocation(double latitude, double longitude, String address) {
        this.mLatitude = latitude;
        this.mLongitude = longitude;
        this.mAddress = address;
    }

    public double getLatitude() {
        // NaN marks an illegal location and reads as 0.0 here; use isIllegalLocation to tell it
        // from a real zero.
        return Double.isNaN(this.mLatitude) ? 0.0d : this.mLatitude;
    }

    public double getLongitude() {
        return Double.isNaN(this.mLongitude) ? 0.0d : this.mLongitude;
    }

    public String getLatitudeString() {
        return sCoordinateFormat.format(getLatitude());
    }

    public String getLongitudeString() {
        return sCoordinateFormat.format(getLongitude());
    }

    public String getAddress() {
        return this.mAddress;
    }

    public boolean isIllegalLocation() {
        return Double.isNaN(this.mLatitude) || Double.isNaN(this.mLongitude);
    }

    // Shortens the address from the end until its encoded form fits maxLength (no limit when maxLength <= 0).
    public String getAddressBase64ForUrl(int maxLength) {
        String address = getAddress();
        while (address.length() > 0) {
            // Flag 2 is Base64.NO_WRAP, applied to the UTF-8 bytes. For "abcd" with maxLength 4
            // the first pass gives "YWJjZA==" (8 chars), too long; "abc" gives "YWJj" and is
            // returned.
            String result = Base64.encodeToString(address.getBytes(org.apache.commons.io.Charsets.UTF_8), 2);
            String noWarpResult = StringUtils.removeLineBreaks(result);
            if (maxLength <= 0 || noWarpResult.length() <= maxLength) {
                return result;
            }
            // Each pass re-encodes the whole remaining string, so the cost grows with the address
            // length.
            address = address.substring(0, address.length() - 1);
        }
        // Reached for an empty address, or when even one character is too long: Base64 comes in
        // blocks of 4, so maxLength 1 to 3 always ends here.
        return "";
    }

    /**
     * Does nothing in this class; subclasses may override it, and the signature allows an
     * IOException.
     */
    public void updateAddress() throws IOException {
    }
}
