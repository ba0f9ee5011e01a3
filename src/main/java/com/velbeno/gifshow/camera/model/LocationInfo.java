package com.velbeno.gifshow.camera.model;

/**
 * A position as the host reports it, both coordinates as decimal strings ("0" when unknown).
 */
public class LocationInfo {
    public String mLatitude;
    public String mLongitude;
}
