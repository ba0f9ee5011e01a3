package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.init.InitModule;

/**
 * Registered in InitManager for watching the network type: NetworkUtils reads the type when asked, so nothing is kept; it hooks no stage.
 */
public class NetworkTypeMonitorInitModule extends InitModule {
}
