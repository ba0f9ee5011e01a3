package com.velbeno.utility;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Work for an activity that runs only while the activity is alive and not finishing. The activity
 * is held weakly, so a posted task does not keep it.
 */
public abstract class ActivityRunnable<T extends Activity> implements Runnable {
    private final WeakReference<T> activityRef;

    public ActivityRunnable(T activity) {
        this.activityRef = new WeakReference<T>(activity);
    }

    protected abstract void safeRun();

    @Override
    public void run() {
        T activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            safeRun();
        }
    }
}
