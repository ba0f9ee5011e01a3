package com.velbeno.plugin.google.map.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.plugin.impl.map.MapLocation;
import com.velbeno.gifshow.plugin.impl.map.MapPlugin;
import com.velbeno.utility.ThreadPools;

import java.io.IOException;
import java.util.List;

/**
 * The map plugin: the device's location from Android's location service, its address from the
 * Geocoder. getLocation stays null until a fix comes.
 */
public class GoogleMapPluginImpl implements MapPlugin {
    private volatile MapLocation location;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            setLocation(fix);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public MapLocation getLocation() {
        return location;
    }

    @Override
    public void initInBackGround() {
    }

    @Override
    public MapLocation newMapLocation(double latitude, double longitude, String address) {
        return new MapLocation(latitude, longitude, address);
    }

    /** Takes the last known fix at once, then asks for one fresh fix. Without the permission, nothing. */
    @Override
    public void updateLocation() {
        LocationManager manager = locationManager();
        try {
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    setLocation(last);
                }
                manager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancelUpdatingLocation() {
        locationManager().removeUpdates(listener);
    }

    private static LocationManager locationManager() {
        return (LocationManager) MainApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Keeps a first fix at once, with no address yet; looks up the fix's address on a worker, then
     * keeps the fix with what was found.
     */
    private void setLocation(final Location fix) {
        if (location == null) {
            location = new MapLocation(fix.getLatitude(), fix.getLongitude(), "");
        }
        ThreadPools.BACKGROUND_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Address address = null;
                try {
                    List<Address> addresses = new Geocoder(MainApplication.getAppContext())
                            .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        address = addresses.get(0);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                MapLocation newLocation = new MapLocation(fix.getLatitude(), fix.getLongitude(),
                        address == null || address.getMaxAddressLineIndex() < 0 ? "" : address.getAddressLine(0));
                if (address != null) {
                    newLocation.mCountry = address.getCountryName();
                    newLocation.mProvince = address.getAdminArea();
                    newLocation.mCity = address.getLocality();
                    newLocation.mStreet = address.getThoroughfare();
                }
                location = newLocation;
            }
        });
    }
}
