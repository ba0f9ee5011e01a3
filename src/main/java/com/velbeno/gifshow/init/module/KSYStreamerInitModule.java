package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.init.InitModule;

/**
 * Registered in InitManager for the live streamer: live streaming is not a feature of the app; it hooks no stage.
 */
public class KSYStreamerInitModule extends InitModule {
}
