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
}
