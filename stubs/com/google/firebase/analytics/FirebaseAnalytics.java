// Stand-in for Firebase Analytics: logEvent(name, params) logs an event, a is the measurement host
// behind it. Events go nowhere.
package com.google.firebase.analytics;

import android.os.Bundle;

import com.google.android.gms.measurement.internal.ai;

public final class FirebaseAnalytics {
    public final ai a;

    public FirebaseAnalytics(ai host) {
        this.a = host;
    }

    public void logEvent(String name, Bundle params) {
    }
}
