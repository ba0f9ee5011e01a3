// Stand-in for the Google measurement task (obfuscated name) that sets the minimum session
// duration on a collector.
package com.google.android.gms.measurement.internal;

public final class d$2 implements Runnable {
    private final d collector;
    private final long millis;

    public d$2(d collector, long millis) {
        this.collector = collector;
        this.millis = millis;
    }

    @Override
    public void run() {
        collector.minimumSessionDuration = millis;
    }
}
