/*
 * Reports a debug event through LogDispatcher when at least one of several switches allows it.
 */
package com.velbeno.gifshow.debug;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.model.response.StartupResponse;
import com.velbeno.gifshow.util.AppSettings;
import com.velbeno.utility.config.AppFlags;

public final class DebugLog {
    public static boolean isLogEnabled() {
        return AppSettings.getDiagnosisClientLogLevel() == StartupResponse.DiagnosisClientLogLevel.ERROR
                || AppSettings.getDiagnosisClientLogLevel() == StartupResponse.DiagnosisClientLogLevel.ALL;
    }

    public static void log(String key, String action, Object... extra) {
        // The checks run in order and stop at the first true one: the test-config flag, the stored
        // preference, the build debug flag, then the diagnosis log level from settings being ERROR
        // or ALL.
        boolean log = TestConfig.isEnableDebugLog()
                || PreferenceStore.isDebugLogOfEventEnabled()
                || AppFlags.debug
                || DebugLog.isLogEnabled();
        if (log) {
            LogDispatcher.reportWithoutLogId(key, action, extra);
        }
    }
}
