package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.core.CacheManager;
import com.velbeno.gifshow.init.InitModule;

/**
 * Opens the response cache off the main thread at application create, and again after the cache
 * was cleared.
 */
public class KwaiCacheInitModule extends InitModule {
    @Override
    public final void onApplicationCreate(MainApplication application) {
        super.onApplicationCreate(application);
        reload();
    }

    public static void reload() {
        runOnWorker(new Runnable() {
            @Override
            public final void run() {
                CacheManager.getInstance();
            }
        });
    }
}
