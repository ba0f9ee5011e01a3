package com.velbeno.gifshow.log;

/**
 * Counts named user actions, such as "share_publish_photo", as app events with the common
 * parameters.
 */
public final class StatLogger {
    private StatLogger() {
    }

    public static void log(String name) {
        logEvent(name);
    }

    public static void logClick(String name) {
        logEvent(name);
    }

    public static void logEvent(String name) {
        AppEventLogger.logEvent(name, AppsFlyerParams.create());
    }
}
