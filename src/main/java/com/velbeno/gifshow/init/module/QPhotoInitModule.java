package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.init.InitModule;

/**
 * Registered in InitManager for photo entities: QPhoto needs no setup; it hooks no stage.
 */
public class QPhotoInitModule extends InitModule {
}
