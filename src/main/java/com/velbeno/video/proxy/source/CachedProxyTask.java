package com.velbeno.video.proxy.source;

import com.velbeno.video.proxy.ProxyCacheInfo;
import com.velbeno.video.proxy.ProxyListener;
import com.velbeno.video.proxy.ProxyRequest;
import com.velbeno.video.proxy.cache.ProxyCache;
import com.velbeno.video.proxy.tools.ResponseHeaderWriter;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Serves a request from the cache, or straight from the source when the requested
 * offset lies far beyond the cached data.
 */
public final class CachedProxyTask extends ProxyTask {

  private final Source source;
  private final ProxyCache cache;

  public CachedProxyTask(Source source, ProxyCache cache, boolean throttled, ProxyCacheInfo statistics, ProxyListener listener) {
    super(source, cache, throttled, statistics, listener);
    this.source = source;
    this.cache = cache;
  }

  @Override
  public final void writeResponse(ProxyRequest request, Socket socket) throws IOException {
    // The cache is used if it is complete, if the request is not a range request, or if the range
    // starts less than 2 MiB past the cached length. With 10 MiB cached, an offset of 11 MiB is
    // served from cache; 13 MiB goes to the source.
    boolean hasCache = cache.isCompleted()
        || !request.partial || request.rangeOffset < cache.length() + (1024 * 1024 * 2);
    if (hasCache) {
      // Response from cache
      if (isCancelled()) {
        // Clearing cancelled and setting running again lets readAt return data and start a new
        // reader instead of returning -1 at once or throwing EOF.
        synchronized (cancelLock) {
          cancelled = false;
        }
        synchronized (runningLock) {
          running = true;
        }
      }
      super.writeResponse(request, socket);
    } else {
      if (!isCancelled()) {
        // This stops the background download so it does not compete with the direct stream.
        shutdown();
      }
      // Response from source
      OutputStream out = new BufferedOutputStream(socket.getOutputStream());
      long offset = request.rangeOffset;
      // A copy is used so the task's own source and its connection stay untouched.
      Source target = source.copy();
      try {
        ResponseHeaderWriter.write(out, request, target.open(offset));
        byte[] buffer = new byte[65536];
        int readBytes;
        while ((readBytes = target.read(buffer)) != -1) {
          out.write(buffer, 0, readBytes);
        }
        out.flush();
      } finally {
        target.close();
      }
    }
  }
}
