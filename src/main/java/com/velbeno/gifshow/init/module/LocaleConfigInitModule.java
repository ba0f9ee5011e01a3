package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.init.InitModule;

/**
 * Registered in InitManager for the locale: LocaleConfigActivity sets it when the user picks one; it hooks no stage.
 */
public class LocaleConfigInitModule extends InitModule {
}
