/*
 * Keeps two process-wide, in-memory tallies of string keys: one general, and one that counts only
 * while the network is available. Every method is static synchronized and also locks the class
 * inside, so the nested block re-enters the same monitor. Updates from different threads are
 * therefore not lost, and reset clears both maps together.
 */
package com.velbeno.gifshow.util;

import android.text.TextUtils;

import com.velbeno.gifshow.util.http.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public final class StringCounter {
    private static Map<String, Integer> counts = new HashMap();
    private static Map<String, Integer> httpCounts = new HashMap();

    public static synchronized void increment(String key) {
        synchronized (StringCounter.class) {
            if (!TextUtils.isEmpty(key)) {
                // Null or empty keys are ignored; the read through getCount and the write happen
                // under one lock, so two calls with the same key leave it at 2.
                counts.put(key, Integer.valueOf(getCount(key) + 1));
            }
        }
    }

    public static synchronized void incrementHttp(String key) {
        synchronized (StringCounter.class) {
            if (!TextUtils.isEmpty(key)) {
                // Calls made while offline are dropped, not queued, so this count can fall behind
                // increment for the same key.
                if (HttpUtil.isNetworkAvailable()) {
                    httpCounts.put(key, Integer.valueOf(getHttpCount(key) + 1));
                }
            }
        }
    }

    public static synchronized void reset() {
        synchronized (StringCounter.class) {
            counts.clear();
            httpCounts.clear();
        }
    }

    public static synchronized int getCount(String key) {
        synchronized (StringCounter.class) {
            // Null, empty and unknown keys all read as 0.
            if (TextUtils.isEmpty(key)) {
                return 0;
            }
            Integer count = counts.get(key);
            if (count != null) {
                return count.intValue();
            }
            return 0;
        }
    }

    public static synchronized int getHttpCount(String key) {
        int result = 0;
        synchronized (StringCounter.class) {
            if (!TextUtils.isEmpty(key)) {
                Integer count = httpCounts.get(key);
                if (count != null) {
                    result = count.intValue();
                }
            }
        }
        return result;
    }
}
