package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.init.InitModule;

/**
 * Keeps when the app last became active; the rating prompt waits a while after that.
 */
public class RatingDialogInitModule extends InitModule {
    public static long activeTime;

    @Override
    public final void onApplicationCreate(MainApplication application) {
        super.onApplicationCreate(application);
        activeTime = System.currentTimeMillis();
    }

    @Override
    public final void onForeground() {
        super.onForeground();
        activeTime = System.currentTimeMillis();
    }
}
