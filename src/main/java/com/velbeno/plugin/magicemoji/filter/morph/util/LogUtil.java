package com.velbeno.plugin.magicemoji.filter.morph.util;

import android.util.Log;

/** Log levels of the morph filters: LogUtil.INFO.log(message) or LogUtil.ERR.log(message). */
public enum LogUtil {
    INFO(Log.INFO), ERR(Log.ERROR);

    private static final String TAG = "Morph";
    private final int priority;

    LogUtil(int priority) {
        this.priority = priority;
    }

    public void log(String message) {
        Log.println(priority, TAG, String.valueOf(message));
    }
}
