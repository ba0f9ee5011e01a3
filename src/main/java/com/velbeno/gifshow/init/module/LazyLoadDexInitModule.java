package com.velbeno.gifshow.init.module;

import android.os.Bundle;

import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.init.InitModule;
import com.velbeno.gifshow.init.events.DexLoadFinishedEvent;
import com.velbeno.gifshow.util.MultiDexInstaller;

import de.greenrobot.event.EventBus;

/**
 * Installs the rest of the app's code off the main thread once the home page is created. Until
 * then only the home and detail pages start (see LazyActivityInstrumentation); the
 * DexLoadFinishedEvent then starts the idle stage and any waiting page.
 */
public class LazyLoadDexInitModule extends InitModule {
    private static volatile boolean dexLoaded;
    private static volatile boolean dexLoadStarted;

    @Override
    public final void onHomeCreate(HomeActivity homeActivity, Bundle savedInstanceState) {
        super.onHomeCreate(homeActivity, savedInstanceState);
        if (dexLoaded || dexLoadStarted) {
            return;
        }
        dexLoadStarted = true;
        runOnWorker(new Runnable() {
            @Override
            public final void run() {
                try {
                    MultiDexInstaller.installMultiDexSecondary(MainApplication.getInstance());
                    dexLoaded = true;
                } finally {
                    // A failed install may be tried again by the next home creation.
                    dexLoadStarted = false;
                }
                EventBus.getDefault().post(new DexLoadFinishedEvent());
            }
        });
    }

    public static boolean isDexLoaded() {
        return dexLoaded;
    }
}
