package com.velbeno.gifshow.util.log;

import android.app.Activity;

import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.log.LogDispatcher;

/**
 * Logs that the user goes from a page into a live stream.
 */
public final class LivePageLogger {
    private LivePageLogger() {
    }

    public static void logLiveEnter(Activity activity) {
        LogDispatcher.reportDeferred(((GifshowActivity) activity).getUrl(), "live_enter");
    }
}
