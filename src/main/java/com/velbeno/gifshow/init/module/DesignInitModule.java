package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.design.DesignContext;
import com.velbeno.gifshow.design.DesignEnvironment;
import com.velbeno.gifshow.init.InitModule;

/**
 * Gives the design widgets the application context they read through DesignEnvironment.
 */
public class DesignInitModule extends InitModule {
    @Override
    public final void onApplicationCreate(MainApplication application) {
        super.onApplicationCreate(application);
        DesignEnvironment.Instance.getInstance().designContext = new DesignContext(application, (byte) 0);
    }
}
