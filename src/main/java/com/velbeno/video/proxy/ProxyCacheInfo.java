package com.velbeno.video.proxy;

import com.velbeno.video.proxy.source.Source;

/**
 * Statistics of the download behind one proxied url. Times come from SystemClock.elapsedRealtime.
 */
public final class ProxyCacheInfo {

  /**
   * The source url, as fetched.
   */
  public String url;
  public Source source;
  public long startTime;
  public long endTime;
  /**
   * Cached length when the download (re)started.
   */
  public long downloadOffset;
  public long contentLength;
  public long downloadedBytes;
  // The same values under the names the loggers read; the proxy fills them before each callback.
  public long downloadStart;
  public long downloadEnd;
  public long downloadedSize;
  public long expectedSize;
  public long totalSize;

  public ProxyCacheInfo(String url) {
    this.url = url;
  }
}
