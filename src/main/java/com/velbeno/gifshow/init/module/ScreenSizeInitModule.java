package com.velbeno.gifshow.init.module;

import android.os.Bundle;

import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.init.InitModule;
import com.velbeno.utility.ScreenSize;

/**
 * Fills ScreenSize at application create and follows the home page's layout while it lives.
 */
public class ScreenSizeInitModule extends InitModule {
    @Override
    public final void onApplicationCreate(MainApplication application) {
        super.onApplicationCreate(application);
        ScreenSize.updateScreenSize(application);
    }

    @Override
    public final void onHomeCreate(HomeActivity homeActivity, Bundle savedInstanceState) {
        super.onHomeCreate(homeActivity, savedInstanceState);
        ScreenSize.registerLayoutListener(homeActivity);
    }

    @Override
    public final void onHomeStop(HomeActivity homeActivity) {
        super.onHomeStop(homeActivity);
        ScreenSize.unregisterLayoutListener(homeActivity);
    }
}
