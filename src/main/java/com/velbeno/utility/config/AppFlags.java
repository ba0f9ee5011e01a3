package com.velbeno.utility.config;

/**
 * Build and feature flags of the app. The application sets the build values in
 * attachBaseContext, before anything reads them; the feature switches keep their defaults.
 */
public final class AppFlags {
    public static String buildType;
    public static boolean debug;
    public static String channel;
    public static int versionCode;
    public static String versionName;
    public static String packageName;
    public static Object extraConfig;
    public static boolean flagEnabled;

    /**
     * Logs every player event, even in release builds.
     */
    public static boolean VERBOSE_LOG;
    public static boolean buglyEnabled;
    /**
     * Forces the checks that otherwise run once, such as multidex installing and server dialogs.
     */
    public static boolean enabled;
    public static boolean lite;
    public static boolean simplified;
    public static boolean forwardDisabled;
    public static boolean magicEmojiDisabled;
    public static boolean unsupportedDevice;
    public static boolean isNearbyDisabled;
    /**
     * Set where downloads of native resources are not allowed.
     */
    public static boolean RESTRICTED;
}
