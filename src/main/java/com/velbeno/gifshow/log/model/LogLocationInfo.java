package com.velbeno.gifshow.log.model;

/**
 * A location as the client log reports it. Null strings are sent as "".
 */
public final class LogLocationInfo {
    public String country;
    public String province;
    public String city;
    public String street;
    /**
     * The address as the location provider gave it, before it was split into the fields above.
     */
    public String unnormalized;
    public double latitude;
    public double longitude;
}
