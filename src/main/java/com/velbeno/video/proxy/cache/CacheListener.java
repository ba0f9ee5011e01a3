package com.velbeno.video.proxy.cache;

import java.io.File;
import java.io.IOException;

/**
 * Listener for results of cache service.
 */
public interface CacheListener {

  /**
   * Called with the cached file; an IOException propagates back to the caller.
   */
  void onFileCached(File file) throws IOException;
}
