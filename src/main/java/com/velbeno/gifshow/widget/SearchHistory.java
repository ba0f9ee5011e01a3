/*
 * Keeps a per-name list of recent search inputs as one comma-joined string in the "search_history"
 * preference store, newest first and capped at ten entries.
 */
package com.velbeno.gifshow.widget;

import android.text.TextUtils;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.utility.preference.PreferenceStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SearchHistory {

    /**
     * Opened lazily by initPrefs. getHistory calls it, and addHistory relies on getHistory having
     * done so.
     */
    public static PreferenceStore prefs;

    public static List<String> getHistory(String name) {
        initPrefs();
        String history = prefs.getString(name, null);
        // A missing or empty value gives an empty list that can be modified.
        return TextUtils.isEmpty(history) ? new ArrayList<String>()
                : new ArrayList<>(Arrays.asList(history.split(",")));
    }

    public static void addHistory(String name, String input) {
        if (TextUtils.isEmpty(input)) {
            return;
        }
        List<String> historyItems = getHistory(name);
        int maxSize = 10;
        // A repeated input moves to the front: adding "b" to [a, b] gives [b, a].
        if (historyItems.contains(input)) {
            historyItems.remove(input);
        }
        historyItems.add(0, input);
        // At most one entry can be over the cap here, so dropping the last one keeps the ten
        // newest.
        if (historyItems.size() > maxSize) {
            historyItems.remove(historyItems.size() - 1);
        }
        String joined = TextUtils.join(",", historyItems);
        prefs.edit().putString(name, joined).apply();
    }

    public static void initPrefs() {
        if (prefs == null) {
            prefs = PreferenceStore.open(MainApplication.getInstance(), "search_history");
        }
    }
}
