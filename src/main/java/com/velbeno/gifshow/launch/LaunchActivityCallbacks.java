/*
 * Feeds activity lifecycle events into the application's shared LaunchTracker. The first activity
 * created while none are tracked records where the launch came from and what it opened. A resume
 * after a long gap starts a new measured launch. Destruction drops the activity from the tracked
 * set, and AppReadyEvent reports any pending launch and resets the tracker. Every callback does
 * nothing while MainApplication has no startup tracker.
 */
package com.velbeno.gifshow.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.framework.lifecycle.ActivityLifecycleListener;
import com.velbeno.gifshow.init.event.AppReadyEvent;
import com.velbeno.gifshow.log.AnalyticsReporter;

import de.greenrobot.event.EventBus;

public final class LaunchActivityCallbacks extends ActivityLifecycleListener {
    public LaunchActivityCallbacks() {
        // Registering in the constructor lets each instance receive AppReadyEvent from the moment
        // it is created.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (MainApplication.getStartupTracker() != null) {
            LaunchTracker startupTracker = MainApplication.getStartupTracker();
            Intent intent = activity.getIntent();
            // Only an activity created while the tracked set is empty is examined. Later
            // activities of the same launch return at once.
            if (!startupTracker.activities.isEmpty()) {
                return;
            }
            if (intent.hasExtra("message_id")) {
                startupTracker.pushId = intent.getStringExtra("message_id");
            }
            // A home activity is measured only on a fresh creation. A home activity recreated from
            // saved state returns without recording anything.
            if (LaunchTracker.isHomeActivity(activity)) {
                if (savedInstanceState == null && intent != null) {
                    startupTracker.source = LaunchTracker.getLaunchSource(intent, activity);
                    // When getLaunchSource gives 0 and the intent has extras, the integer
                    // "launch_source" extra is used instead, also defaulting to 0.
                    if (intent.getExtras() != null && startupTracker.source == 0) {
                        startupTracker.source = intent.getIntExtra("launch_source", 0);
                    }
                    startupTracker.target = LaunchTracker.getActivityName(activity);
                    startupTracker.detail = LaunchTracker.getLaunchProvider(intent, activity);
                    // reset clears pushId, so message_id is read again, and it sets
                    // launchStartTime to now, so the zero check below is skipped. It does not
                    // touch source, target or detail, which were just set above.
                    if (!startupTracker.cold && startupTracker.activities.isEmpty()) {
                        startupTracker.reset();
                        if (intent.hasExtra("message_id")) {
                            startupTracker.pushId = intent.getStringExtra("message_id");
                        }
                    }
                    // A zero start time means none has been recorded yet. An earlier non-zero
                    // start time is kept as the base for timeCost.
                    if (startupTracker.launchStartTime == 0) {
                        startupTracker.launchStartTime = SystemClock.elapsedRealtime();
                    }
                    // Only activities whose class is in the app's own package enter the tracked
                    // set.
                    if (LaunchTracker.isInternalActivity(activity)) {
                        startupTracker.activities.add(activity);
                    }
                    // On the home path reportLaunch is not called here. The tracker sends its
                    // event later, when onViewVisible reaches its threshold or when onAppReady
                    // runs.
                    AnalyticsReporter.reportAppLaunch();
                    return;
                }
                return;
            }
            // Any other first activity gets its launch reported at once, timed from the current
            // launchStartTime.
            startupTracker.target = LaunchTracker.getActivityName(activity);
            startupTracker.detail = LaunchTracker.getLaunchProvider(intent, activity);
            startupTracker.source = LaunchTracker.getLaunchSource(intent, activity);
            startupTracker.reportLaunch();
            if (LaunchTracker.isInternalActivity(activity)) {
                startupTracker.activities.add(activity);
            }
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        if (MainApplication.getStartupTracker() != null) {
            LaunchTracker startupTracker = MainApplication.getStartupTracker();
            // after 30 minutes a resume counts as a new launch
            if (SystemClock.elapsedRealtime() - startupTracker.launchStartTime > 1800000) {
                // 1800000 ms is 30 × 60 × 1000. The new launch counts as warm, and clearing logged
                // lets reportLaunch send a new event right away.
                startupTracker.launchStartTime = SystemClock.elapsedRealtime();
                startupTracker.cold = false;
                startupTracker.logged = false;
                startupTracker.reportLaunch();
            } else if (startupTracker.activities.isEmpty()) {
                // Within 30 minutes and with no tracked activities, setting logged stops later
                // reportLaunch calls until reset or a long-gap resume.
                startupTracker.logged = true;
            }
        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        if (MainApplication.getStartupTracker() != null) {
            // Removing destroyed activities lets the set become empty again, which re-opens the
            // checks in onActivityCreated and onActivityResumed.
            MainApplication.getStartupTracker().activities.remove(activity);
        }
    }

    public final void onEventMainThread(AppReadyEvent event) {
        if (MainApplication.getStartupTracker() != null) {
            // onAppReady reports if nothing has been sent yet and then resets the tracker for the
            // next launch.
            MainApplication.getStartupTracker().onAppReady();
        }
    }
}
