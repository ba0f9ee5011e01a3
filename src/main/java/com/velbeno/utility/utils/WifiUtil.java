package com.velbeno.utility.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The wifi networks in reach and the one connected, read from the WifiManager.
 */
public final class WifiUtil {

    public static final class WifiInfo {
        public String mSsid;
        public String mBssid;
        public String mCapabilities;
        public int mFrequency;
        public int mLevel;
        public long mTimestamp;
    }

    /**
     * The networks of the last scan; empty without wifi or the permission to read them.
     */
    public static List<WifiInfo> getScanResults(Context context) {
        List<WifiInfo> infos = new ArrayList<WifiInfo>();
        try {
            List<ScanResult> results = manager(context).getScanResults();
            if (results != null) {
                for (ScanResult result : results) {
                    WifiInfo info = new WifiInfo();
                    info.mSsid = result.SSID;
                    info.mBssid = result.BSSID;
                    info.mCapabilities = result.capabilities;
                    info.mFrequency = result.frequency;
                    info.mLevel = result.level;
                    info.mTimestamp = result.timestamp;
                    infos.add(info);
                }
            }
        } catch (RuntimeException e) {
            // no wifi service or no permission: nothing in reach
        }
        return infos;
    }

    /**
     * The connected network; its fields stay null and 0 when there is none.
     */
    public static WifiInfo getConnectedWifi(Context context) {
        WifiInfo info = new WifiInfo();
        try {
            android.net.wifi.WifiInfo connection = manager(context).getConnectionInfo();
            if (connection != null) {
                info.mSsid = connection.getSSID();
                info.mBssid = connection.getBSSID();
                info.mFrequency = connection.getFrequency();
                info.mLevel = connection.getRssi();
            }
        } catch (RuntimeException e) {
            // no wifi service or no permission: nothing connected
        }
        return info;
    }

    public static WifiInfo getWifiInfo(Context context) {
        return getConnectedWifi(context);
    }

    private static WifiManager manager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}
