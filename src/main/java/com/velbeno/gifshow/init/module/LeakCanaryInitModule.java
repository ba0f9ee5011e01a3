package com.velbeno.gifshow.init.module;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.init.InitModule;
import com.velbeno.utility.config.AppFlags;

/**
 * Watches for leaked activities and fragments in debug builds; release builds get the disabled
 * watcher, so callers never see null.
 */
public class LeakCanaryInitModule extends InitModule {
    private static RefWatcher refWatcher = RefWatcher.DISABLED;

    @Override
    public final void onApplicationCreate(MainApplication application) {
        super.onApplicationCreate(application);
        if (AppFlags.debug && !LeakCanary.isInAnalyzerProcess(application)) {
            refWatcher = LeakCanary.install(application);
        }
    }

    public static RefWatcher getRefWatcher() {
        return refWatcher;
    }
}
