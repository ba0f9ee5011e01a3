/*
 * Shared table from plugin interface names to candidate implementations; PluginFactory fills it
 * when null.
 */
package com.velbeno.gifshow.plugin.impl;

import com.kwai.annotation.ImplInfo;

import java.util.List;
import java.util.Map;

public final class ImplRegistry {

  static Map<String, List<ImplInfo>> implMap;
}
