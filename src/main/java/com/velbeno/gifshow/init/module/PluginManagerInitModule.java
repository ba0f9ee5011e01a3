package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.init.InitModule;
import com.velbeno.gifshow.plugin.impl.PluginFactory;

/**
 * Registers the plugin classes, so PluginFactory.getPlugin answers from application create on.
 */
public class PluginManagerInitModule extends InitModule {
    @Override
    public final void onApplicationCreate(MainApplication application) {
        super.onApplicationCreate(application);
        PluginFactory.init();
    }
}
