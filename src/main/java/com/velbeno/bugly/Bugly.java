package com.velbeno.bugly;

import android.content.Context;
import android.os.Looper;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.log.LogDispatcher;

/**
 * The app's crash report entry point. Uncaught exceptions are recorded by CrashLogger; the
 * exceptions that the app catches and posts here go to the client log as exception events, tagged
 * with the user's id.
 */
public final class Bugly {
    private static String userId = "";

    private Bugly() {
    }

    /**
     * Nothing to set up: the client log does the reporting, in every process.
     */
    public static void init(Context context, boolean mainProcess) {
    }

    /**
     * "" once the user logged out.
     */
    public static void setUserId(String id) {
        userId = id;
    }

    /**
     * A failure of the client log on its own thread is not sent through it again, where it would
     * fail the same way over and over.
     */
    public static void postCaughtException(Throwable throwable) {
        if (Looper.myLooper() == MainApplication.getLogManager().handler.getLooper()) {
            return;
        }
        LogDispatcher.reportError("caught_exception", throwable, "user_id", userId);
    }
}
