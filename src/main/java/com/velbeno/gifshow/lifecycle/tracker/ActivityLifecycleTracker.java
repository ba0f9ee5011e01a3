package com.velbeno.gifshow.lifecycle.tracker;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.os.Bundle;

import com.velbeno.gifshow.framework.lifecycle.ActivityLifecycleListener;
import com.velbeno.gifshow.init.events.AppBackgroundEvent;
import com.velbeno.gifshow.init.events.AppForegroundEvent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Knows the app's topmost activity and whether the app is in the foreground. When the first
 * activity starts it posts AppForegroundEvent, when the last one stops AppBackgroundEvent.
 */
public class ActivityLifecycleTracker extends ActivityLifecycleListener implements ComponentCallbacks {
    /**
     * True while at least one activity is started.
     */
    public boolean foreground;
    /**
     * True while an activity is resumed.
     */
    public boolean activityVisible;
    private int startedCount;
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        moveToTop(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            foreground = true;
            EventBus.getDefault().post(new AppForegroundEvent());
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activityVisible = true;
        moveToTop(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        activityVisible = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0 && --startedCount == 0) {
            foreground = false;
            EventBus.getDefault().post(new AppBackgroundEvent());
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        remove(activity);
    }

    /**
     * The most recently created or resumed activity that is not destroyed, or null.
     */
    public synchronized Activity getTopActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (activity != null) {
                return activity;
            }
        }
        return null;
    }

    private synchronized void moveToTop(Activity activity) {
        remove(activity);
        activities.add(new WeakReference<>(activity));
    }

    private synchronized void remove(Activity activity) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity item = activities.get(i).get();
            if (item == null || item == activity) {
                activities.remove(i);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}
