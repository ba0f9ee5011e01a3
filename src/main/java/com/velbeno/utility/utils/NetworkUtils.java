package com.velbeno.utility.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.velbeno.utility.StringUtils;

import java.net.InetAddress;

/**
 * 网络连接状态和URL主机的工具方法。
 */
public final class NetworkUtils {

    /**
     * The active network, or null when there is none or the lookup fails.
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The generation of the mobile network: "2g", "3g" or "4g", or "unknown" for other types.
     */
    public static String getMobileNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "unknown";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            default:
                return "unknown";
        }
    }

    /**
     * "wifi", the mobile generation such as "4g", or "none" when not connected.
     */
    public static String getNetworkType(Context context) {
        if (!isNetworkConnected(context)) {
            return "none";
        }
        return isWifiConnected(context) ? "wifi" : getMobileNetworkType(context);
    }

    /**
     * The host of a URL, or "" when it has none.
     */
    public static String getHost(String url) {
        if (StringUtils.isEmpty(url)) {
            return "";
        }
        return StringUtils.emptyIfNull(Uri.parse(url).getHost());
    }

    /**
     * The address the host of the URL resolves to, or "" when it can't be resolved. A host that
     * is an address already is returned as it is. It may ask DNS, so it blocks.
     */
    public static String getIpAddress(String url) {
        String host = getHost(url);
        if (host.isEmpty() || StringUtils.isIpAddress(host)) {
            return host;
        }
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public static String resolveIp(String url) {
        return getIpAddress(url);
    }
}
