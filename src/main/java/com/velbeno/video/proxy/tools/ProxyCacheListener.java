package com.velbeno.video.proxy.tools;

import com.velbeno.video.proxy.ProxyCacheInfo;
import com.velbeno.video.proxy.ProxyListener;

/**
 * Told how far a url is cached, and whether caching it succeeded or failed. A cancelled download
 * is neither.
 */
public abstract class ProxyCacheListener implements ProxyListener {

  @Override
  public void onProgress(long cachedBytes, long totalBytes, ProxyCacheInfo info) {
  }

  public void onCacheSuccess(ProxyCacheInfo info) {
  }

  public void onCacheFailure(Throwable error, ProxyCacheInfo info) {
  }

  @Override
  public final void onCompleted(ProxyCacheInfo info) {
    onCacheSuccess(info);
  }

  @Override
  public final void onError(Throwable error, ProxyCacheInfo info) {
    onCacheFailure(error, info);
  }

  @Override
  public final void onCancelled(ProxyCacheInfo info) {
  }
}
