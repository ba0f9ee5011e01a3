package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.init.InitModule;

/**
 * Registered in InitManager for the opened-apps statistic: no collector for it is in the app; it hooks no stage.
 */
public class OpenedAppStatInitModule extends InitModule {
}
