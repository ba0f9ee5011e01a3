package com.velbeno.gifshow.log;

import com.appsflyer.AppsFlyerLib;
import com.velbeno.gifshow.MainApplication;

import java.util.Map;

/**
 * Reports app events, such as a registration or an upload, to AppsFlyer.
 */
public final class AppEventLogger {
    private AppEventLogger() {
    }

    /**
     * params may be null when the event has none.
     */
    public static void logEvent(String name, Map<String, Object> params) {
        AppsFlyerLib.getInstance().trackEvent(MainApplication.getInstance(), name, params);
    }
}
