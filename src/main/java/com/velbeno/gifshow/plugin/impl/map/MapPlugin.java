/*
 * Plugin contract for location: background setup, starting or cancelling updates, reading the
 * current MapLocation and building new ones.
 */
package com.velbeno.gifshow.plugin.impl.map;

import com.velbeno.gifshow.plugin.impl.PluginAvailability;

public interface MapPlugin extends PluginAvailability {
    void cancelUpdatingLocation();

    MapLocation getLocation();

    void initInBackGround();

    MapLocation newMapLocation(double latitude, double longitude, String address);

    void updateLocation();
}
