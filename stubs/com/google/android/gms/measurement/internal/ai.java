// Stand-in for the Google measurement host (obfuscated name), one per process: a(context) gives
// it, g_3 is its analytics facade, f_3 and h() its event collector, a(Runnable) its worker.
// Nothing it collects leaves the device; tasks run at once on the caller's thread.
package com.google.android.gms.measurement.internal;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class ai {
    private static ai instance;

    public final FirebaseAnalytics g_3;
    public final d f_3;

    private ai() {
        f_3 = new d(this);
        g_3 = new FirebaseAnalytics(this);
    }

    public static synchronized ai a(Context context) {
        if (instance == null) {
            instance = new ai();
        }
        return instance;
    }

    public d h() {
        return f_3;
    }

    public void a(Runnable task) {
        task.run();
    }
}
