package com.velbeno.video.proxy.tools;

import com.velbeno.video.proxy.ProxyCacheInfo;
import com.velbeno.video.proxy.ProxyListener;

/**
 * {@link ProxyListener} for a progress view: progress, then finished once the url is cached.
 */
public abstract class ProxyListenerAdapter implements ProxyListener {

  public void onFinished(ProxyCacheInfo info) {
  }

  @Override
  public void onProgress(long cachedBytes, long totalBytes, ProxyCacheInfo info) {
  }

  @Override
  public final void onCompleted(ProxyCacheInfo info) {
    onFinished(info);
  }

  @Override
  public void onError(Throwable error, ProxyCacheInfo info) {
  }

  @Override
  public void onCancelled(ProxyCacheInfo info) {
  }
}
