package com.velbeno.gifshow.util;

import android.text.TextUtils;

import com.velbeno.gifshow.util.http.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts string keys in two static maps, one for any event and one only while the network is
 * available. Every method takes the same class lock.
 */
public final class StringCounter {
    private static Map<String, Integer> counts = new HashMap();
    private static Map<String, Integer> httpCounts = new HashMap();

    /**
     * The method lock and the inner block share the StringCounter.class monitor, so the nested
     * getCount call re-enters without blocking.
     */
    public static synchronized void increment(String str) {
        synchronized (StringCounter.class) {
            // Null or empty keys are ignored and never counted.
            if (!TextUtils.isEmpty(str)) {
                counts.put(str, Integer.valueOf(getCount(str) + 1));
            }
        }
    }

    public static synchronized void incrementHttp(String str) {
        synchronized (StringCounter.class) {
            // Null or empty keys are ignored. Calls made while offline are dropped, not queued.
            if (!TextUtils.isEmpty(str)) {
                if (HttpUtil.isNetworkAvailable()) {
                    httpCounts.put(str, Integer.valueOf(getHttpCount(str) + 1));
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

    /**
     * Returns 0 for null, empty or never-counted keys.
     */
    public static synchronized int getCount(String str) {
        synchronized (StringCounter.class) {
            if (TextUtils.isEmpty(str)) {
                return 0;
            }
            Integer num = (Integer) counts.get(str);
            if (num != null) {
                int intValue = num.intValue();
                return intValue;
            }
            return 0;
        }
    }

    public static synchronized int getHttpCount(String str) {
        int i = 0;
        synchronized (StringCounter.class) {
            if (!TextUtils.isEmpty(str)) {
                Integer num = (Integer) httpCounts.get(str);
                if (num != null) {
                    i = num.intValue();
                }
            }
        }
        return i;
    }
}
