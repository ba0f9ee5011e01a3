// Stand-in for the Google measurement event collector (obfuscated name): a is its host, a(bool)
// turns collection on or off, a(origin, name, value) sets a user property, g() checks the
// worker, u() gives the worker. It keeps the settings and sends nothing.
package com.google.android.gms.measurement.internal;

import java.util.HashMap;
import java.util.Map;

public class d {
    public final ai a;
    boolean collectionEnabled;
    long minimumSessionDuration;
    long sessionTimeout;
    final Map<String, String> userProperties = new HashMap<>();

    d(ai host) {
        this.a = host;
    }

    public void a(boolean enabled) {
        collectionEnabled = enabled;
    }

    public synchronized void a(String origin, String name, String value) {
        userProperties.put(name, value);
    }

    public void g() {
    }

    public ai u() {
        return a;
    }

    /**
     * Stand-in for the Google measurement task (an anonymous class there) that sets the minimum
     * session duration on a collector.
     */
    public static final class SetMinimumSessionDuration implements Runnable {
        private final d collector;
        private final long millis;

        public SetMinimumSessionDuration(d collector, long millis) {
            this.collector = collector;
            this.millis = millis;
        }

        @Override
        public void run() {
            collector.minimumSessionDuration = millis;
        }
    }

    /**
     * Stand-in for the Google measurement task (an anonymous class there) that sets the session
     * timeout on a collector.
     */
    public static final class SetSessionTimeout implements Runnable {
        private final d collector;
        private final long millis;

        public SetSessionTimeout(d collector, long millis) {
            this.collector = collector;
            this.millis = millis;
        }

        @Override
        public void run() {
            collector.sessionTimeout = millis;
        }
    }
}
