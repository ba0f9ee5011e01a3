/*
 * At application creation, this registers a lifecycle listener that calls
 * MainApplication.startProxyIfNeeded whenever any activity is created.
 */
package com.velbeno.gifshow.init.module;

import android.app.Activity;
import android.os.Bundle;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.framework.lifecycle.ActivityLifecycleListener;
import com.velbeno.gifshow.init.InitModule;

public final class WebProxyInitModule extends InitModule {

    @Override
    public final void onApplicationCreate(MainApplication application) {
        super.onApplicationCreate(application);

        // Only onActivityCreated is overridden, so startProxyIfNeeded can run many times in one
        // process, once for each new activity.
        MainApplication.getInstance().registerActivityLifecycleCallbacks(new ActivityLifecycleListener() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                MainApplication.startProxyIfNeeded();
            }
        });
    }
}
