package com.velbeno.gifshow;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;

import com.velbeno.gifshow.activity.WaitingActivity;
import com.velbeno.gifshow.init.module.LazyLoadDexInitModule;

/**
 * Until the lazily loaded dex is ready, redirects activity launches to WaitingActivity.
 */
public final class LazyActivityInstrumentation extends Instrumentation {

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        // An explicit component in the intent is used only when no className argument is given.
        if (className == null && intent.getComponent() != null) {
            className = intent.getComponent().getClassName();
        }
        // until the lazily loaded dex is ready, only the home and detail pages may start directly
        String toLaunch = LazyLoadDexInitModule.isDexLoaded() ? className
                : (className.startsWith("com.velbeno.gifshow.HomeActivity")
                || className.startsWith("com.velbeno.gifshow.detail.PhotoDetailActivity")
                ? className : WaitingActivity.class.getName());
        // The original intent is passed through unchanged, so WaitingActivity receives the intent
        // meant for the requested activity.
        return super.newActivity(cl, toLaunch, intent);
    }

}
