package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.init.InitModule;
import com.velbeno.utility.AppGlobals;
import com.velbeno.utility.config.AppFlags;

/**
 * Hands the application context to the preference files, which open them through AppGlobals.
 * First in the list, so every later module may read preferences.
 */
public class PreferenceInitModule extends InitModule {
    @Override
    public final void onApplicationCreate(MainApplication application) {
        super.onApplicationCreate(application);
        AppGlobals.setAppContext(application);
        AppGlobals.setDebugMode(AppFlags.debug);
    }
}
