package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.core.CacheManager;
import com.velbeno.gifshow.init.InitModule;

/**
 * Trims the response cache off the main thread; the home page asks for it on each resume unless
 * it offers to recover a crashed edit.
 */
public class ClearOldCacheModule extends InitModule {
    public final void clearOldCache() {
        runOnWorker(new Runnable() {
            @Override
            public final void run() {
                CacheManager.getInstance().clearCache(false);
            }
        });
    }
}
