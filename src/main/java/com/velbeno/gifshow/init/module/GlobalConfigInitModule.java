package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.init.InitModule;

/**
 * Registered in InitManager for the global config: the config modules after it (UpdateConfigModule, UserIndependentConfigInitModule) load it; it hooks no stage.
 */
public class GlobalConfigInitModule extends InitModule {
}
