package com.velbeno.gifshow.log;

import android.os.SystemClock;

/**
 * Measures how long a screen was in the foreground: the time between each resume() and the
 * pause() after it, summed.
 */
public final class ActivityTimer {
    private long duration;
    private long resumeTime = -1;

    public void resume() {
        if (resumeTime < 0) {
            resumeTime = SystemClock.elapsedRealtime();
        }
    }

    public void pause() {
        if (resumeTime >= 0) {
            duration += SystemClock.elapsedRealtime() - resumeTime;
            resumeTime = -1;
        }
    }

    /**
     * The foreground time in ms so far, the running span included.
     */
    public long getDuration() {
        return resumeTime < 0 ? duration : duration + SystemClock.elapsedRealtime() - resumeTime;
    }
}
