package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.init.InitModule;

/**
 * Registered in InitManager for code loaded lazily: LazyLoadDexInitModule loads it and posts DexLoadFinishedEvent; it hooks no stage.
 */
public class DexLoadedInitModule extends InitModule {
}
