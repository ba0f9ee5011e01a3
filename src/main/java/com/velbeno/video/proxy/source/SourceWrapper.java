/*
 * Wraps another Source and forwards open, read and close to it. copy wraps a copy of the inner
 * source, so the wrapping carries over to copies. Factory lets callers supply the wrapper for a
 * given source.
 */
package com.velbeno.video.proxy.source;

import java.io.IOException;

/**
 * {@link Source} that delegates every call to another source.
 */
public final class SourceWrapper implements Source {

    public final Source source;

    public SourceWrapper(Source source) {
      this.source = source;
    }

    @Override
    public final SourceInfo open(long offset) throws IOException {
      return source.open(offset);
    }

    @Override
    public final int read(byte[] buffer) throws IOException {
      return source.read(buffer);
    }

    @Override
    public final void close() throws IOException {
      source.close();
    }

    @Override
    public final Source copy() {
      return new SourceWrapper(source.copy());
    }

    public interface Factory {
      SourceWrapper wrap(Source source);
    }
}
