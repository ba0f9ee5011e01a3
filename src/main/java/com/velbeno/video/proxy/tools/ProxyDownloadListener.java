package com.velbeno.video.proxy.tools;

import com.velbeno.video.proxy.ProxyCacheInfo;

/**
 * {@link ProxyCacheListener} for a resource loaded through the proxy: told when it loaded or
 * failed to.
 */
public abstract class ProxyDownloadListener extends ProxyCacheListener {

  public abstract void onLoadSuccess(ProxyCacheInfo info);

  public abstract void onLoadFailed(Throwable error, ProxyCacheInfo info);

  @Override
  public final void onCacheSuccess(ProxyCacheInfo info) {
    onLoadSuccess(info);
  }

  @Override
  public final void onCacheFailure(Throwable error, ProxyCacheInfo info) {
    onLoadFailed(error, info);
  }
}
