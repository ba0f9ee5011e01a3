/*
 * Ties each activity's lifetime to ScreenSize: a layout listener is registered when the activity
 * is created and unregistered when it is destroyed, so no listener outlives its activity.
 */
package com.velbeno.gifshow.util.lifecycle;

import android.app.Activity;
import android.os.Bundle;

import com.velbeno.gifshow.framework.lifecycle.ActivityLifecycleListener;
import com.velbeno.utility.ScreenSize;

public final class ActivityTracker extends ActivityLifecycleListener {
    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The parent's handling runs before the listener is registered.
        super.onActivityCreated(activity, savedInstanceState);
        ScreenSize.registerLayoutListener(activity);
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
        ScreenSize.unregisterLayoutListener(activity);
    }
}
