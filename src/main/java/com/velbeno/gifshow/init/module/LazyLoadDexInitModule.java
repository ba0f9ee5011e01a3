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

    @Override
    public final void onHomeCreate(HomeActivity homeActivity, Bundle savedInstanceState) {
        super.onHomeCreate(homeActivity, savedInstanceState);
        if (dexLoaded) {
            return;
        }
        runOnWorker(new Runnable() {
            @Override
            public final void run() {
                MultiDexInstaller.installMultiDexSecondary(MainApplication.getInstance());
                dexLoaded = true;
                EventBus.getDefault().post(new DexLoadFinishedEvent());
            }
        });
    }

    public static boolean isDexLoaded() {
        return dexLoaded;
    }
}
