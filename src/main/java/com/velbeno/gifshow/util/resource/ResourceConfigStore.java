/*
 * Persists the resource configuration as one JSON string in a private preferences file. Write and
 * read errors are reported to LogDispatcher instead of being thrown, and a failed read returns
 * null.
 */
package com.velbeno.gifshow.util.resource;

import android.content.Context;
import android.content.SharedPreferences;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.log.LogDispatcher;

public final class ResourceConfigStore {
    private static SharedPreferences preferences = MainApplication.getInstance().getSharedPreferences("resource_manager", Context.MODE_PRIVATE);

    public static void saveConfig(String configJson) {
        try {
            // apply() updates the in-memory preferences at once and writes to disk later, so a
            // loadConfig right after sees the new value.
            preferences.edit().putString("resource_config", configJson).apply();
        } catch (Exception e) {
            LogDispatcher.reportDeferred("ks://resource_config", "writeError");
        }
    }

    public static String loadConfig() {
        try {
            return preferences.getString("resource_config", null);
        } catch (Exception e) {
            LogDispatcher.reportDeferred("ks://resource_config", "readError");
            return null;
        }
    }
}
