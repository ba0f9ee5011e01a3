package com.velbeno.video.proxy;

/**
 * Told of the download of one proxied url: progress, then completion, error or cancellation.
 */
public interface ProxyListener {

  void onProgress(long cachedBytes, long totalBytes, ProxyCacheInfo info);

  void onCompleted(ProxyCacheInfo info);

  void onError(Throwable error, ProxyCacheInfo info);

  void onCancelled(ProxyCacheInfo info);
}
