package com.velbeno.gifshow.util;

import android.content.Context;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.advertisement.AdCache;

/**
 * Reloads the in-memory ads from what the ad list request stored; the download listener does so
 * only when images were downloaded.
 */
public final class AdCacheReloadTask implements Runnable {
    final Context context;

    public AdCacheReloadTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        AdCache cache = MainApplication.getAdManager();
        if (cache != null) {
            cache.loadFromCache();
        }
    }
}
