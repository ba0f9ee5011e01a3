package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.init.InitModule;

/**
 * Registered in InitManager for apps that keep each other alive: no such app list is in the app; it hooks no stage.
 */
public class MutualInsuranceInitModule extends InitModule {
}
