package com.velbeno.utility;

import android.app.Activity;

/**
 * An ActivityRunnable whose work is in execute.
 */
public abstract class ActivityTask<T extends Activity> extends ActivityRunnable<T> {

    public ActivityTask(T activity) {
        super(activity);
    }

    protected abstract void execute();

    @Override
    protected final void safeRun() {
        execute();
    }
}
