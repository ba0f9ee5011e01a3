package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.init.InitModule;

/**
 * Registered in InitManager for the map plugin: PluginFactory.init registers MapPlugin and the plugin needs no start of its own; it hooks no stage.
 */
public class MapPluginInitModule extends InitModule {
}
