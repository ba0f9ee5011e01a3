/*
 * At application start, creates one tracker, registers it for both component callbacks and
 * activity lifecycle callbacks, and exposes it statically.
 */
package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.init.InitModule;
import com.velbeno.gifshow.lifecycle.tracker.ActivityLifecycleTracker;

public class ActivityContextInitModule extends InitModule {
    private static ActivityLifecycleTracker tracker;

    @Override
    public final void onApplicationCreate(MainApplication application) {
        tracker = new ActivityLifecycleTracker();
        MainApplication.getInstance().registerComponentCallbacks(tracker);
        MainApplication.getInstance().registerActivityLifecycleCallbacks(tracker);
    }

    /**
     * Returns null until onApplicationCreate has run.
     */
    public static ActivityLifecycleTracker getTracker() {
        return tracker;
    }
}
