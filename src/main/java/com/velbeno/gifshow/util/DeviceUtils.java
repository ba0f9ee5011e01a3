package com.velbeno.gifshow.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.app.preference.PreferenceStore;
import com.velbeno.utility.AppGlobals;

/**
 * Sizes and durations that depend on the device: the screen, and the limits that decoding and
 * recording keep to.
 */
public final class DeviceUtils {
    /**
     * The recording length, in ms, until the server has sent one.
     */
    private static final int DEFAULT_RECORD_DURATION = 11500;

    /**
     * The recording length in ms that the server set at startup, or the default.
     */
    public static int getDefaultRecordDuration() {
        int duration = PreferenceStore.getVideoMillisShortStartup();
        return duration > 0 ? duration : DEFAULT_RECORD_DURATION;
    }

    /**
     * The longest piece of an imported video, in ms: as long as a recording.
     */
    public static int getDefaultClipDuration() {
        return getDefaultRecordDuration();
    }

    /**
     * The short side of the screen with shortSide, else the long side.
     */
    public static int getScreenSize(boolean shortSide) {
        DisplayMetrics metrics = getMetrics(false);
        return shortSide ? Math.min(metrics.widthPixels, metrics.heightPixels) : Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * The long side of the display; with real, including the system bars.
     */
    public static int getDisplayHeight(boolean real) {
        DisplayMetrics metrics = getMetrics(real);
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * The largest side a picture is decoded to: the long side of the screen in high quality,
     * else the short side.
     */
    public static int getMaxImageSize(boolean highQuality) {
        return getScreenSize(!highQuality);
    }

    public static int getMaxVideoSize(boolean highQuality) {
        return getScreenSize(!highQuality);
    }

    public static int getMaxDecodeSize(boolean highQuality) {
        return getScreenSize(!highQuality);
    }

    private static DisplayMetrics getMetrics(boolean real) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) AppGlobals.appContext.getSystemService(Context.WINDOW_SERVICE);
        if (real) {
            wm.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            wm.getDefaultDisplay().getMetrics(metrics);
        }
        return metrics;
    }
}
