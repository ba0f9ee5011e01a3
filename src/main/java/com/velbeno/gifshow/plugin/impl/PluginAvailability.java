/*
 * Base interface for every plugin PluginFactory serves; on its fallback proxy, isAvailable returns
 * false.
 */
package com.velbeno.gifshow.plugin.impl;

public interface PluginAvailability {

  boolean isAvailable();
}
