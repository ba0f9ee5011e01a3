package com.velbeno.video.proxy.cache;

/**
 * Decides which cached files stay: it is told of every file that the proxy has cached completely.
 */
public interface CachePolicy extends CacheListener {
}
