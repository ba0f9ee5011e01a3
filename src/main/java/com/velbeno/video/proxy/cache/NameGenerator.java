package com.velbeno.video.proxy.cache;

/**
 * Generates the name of the cache file for a cache key.
 */
public interface NameGenerator {

  String generate(String url);
}
