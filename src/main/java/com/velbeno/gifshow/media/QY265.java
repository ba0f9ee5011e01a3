/*
 * Loads the videoprocessor native library and passes it the host's context; the synchronized flag
 * turns later calls into no-ops once this has succeeded.
 */
package com.velbeno.gifshow.media;

import android.content.Context;

import com.velbeno.gifshow.media.util.NetworkUtils;

/**
 * 在这里加载so
 */
public class QY265 {
    private static boolean initialized = false;

    public synchronized static void initialize() {
        if (initialized) {
            return;
        }

        NetworkUtils.loadLibrary("videoprocessor");
        setAppContext(MediaHostRegistry.host.getContext());

        initialized = true;
    }

    public static native void setAppContext(Context context);
}
