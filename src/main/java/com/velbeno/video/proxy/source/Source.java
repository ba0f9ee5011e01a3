/*
 * Contract for a byte source that opens at an offset, reports length and mime type, and can
 * produce an unopened copy of itself.
 */
package com.velbeno.video.proxy.source;

import java.io.Closeable;
import java.io.IOException;

/**
 * Download source for {@link com.velbeno.video.proxy.cache.ProxyCache}.
 */
public interface Source extends Closeable {

  SourceInfo open(long offset) throws IOException;

  int read(byte[] buffer) throws IOException;

  @Override
  void close() throws IOException;

  Source copy();
}
