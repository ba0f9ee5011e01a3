// Stand-in for ViewServer's activity callbacks, which would show each activity's views to a
// desktop view inspector. No view server runs here, so the callbacks take the events and do
// nothing.
package com.android.viewserver.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ViewServerCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
