/*
 * Holds process-wide static state: a debug flag and a context, set through the setters and read
 * straight from the public fields.
 */
package com.velbeno.utility;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 存储app内需要全局使用的标记和资源。
 */
public final class AppGlobals {
    public static boolean debugMode;
    public static Context appContext;

    private static final Map<String, Boolean> flagCache = new HashMap<String, Boolean>();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setAppContext(Context context) {
        // Stores the application context rather than the given one, so passing an Activity does
        // not keep that activity referenced here.
        appContext = context.getApplicationContext();
    }
}
