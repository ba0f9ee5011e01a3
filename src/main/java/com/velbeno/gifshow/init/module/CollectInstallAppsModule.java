package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.init.InitModule;

/**
 * Registered in InitManager for installed apps: no collector for them is in the app; it hooks no stage.
 */
public class CollectInstallAppsModule extends InitModule {
}
