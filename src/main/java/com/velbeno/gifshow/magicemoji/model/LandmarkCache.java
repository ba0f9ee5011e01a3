/*
 * Mutable pair of a timestamp and a map from arbitrary keys to float arrays.
 */
package com.velbeno.gifshow.magicemoji.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 关键点缓存。
 */
public final class LandmarkCache {
  public long timestamp;
  public Map<Object, float[]> landmarks = new HashMap<>();
}
