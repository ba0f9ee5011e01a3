package com.velbeno.video.proxy.tools;

import com.velbeno.video.proxy.ProxyCacheInfo;
import com.velbeno.video.proxy.ProxyListener;

/**
 * The outcome of a proxied download: success, cancellation or failure. Progress is not reported.
 */
public abstract class ProxyCallback implements ProxyListener {

  public abstract void onSuccess(ProxyCacheInfo info);

  public abstract void onCancel(ProxyCacheInfo info);

  public abstract void onFailure(Throwable error, ProxyCacheInfo info);

  @Override
  public void onProgress(long cachedBytes, long totalBytes, ProxyCacheInfo info) {
  }

  @Override
  public final void onCompleted(ProxyCacheInfo info) {
    onSuccess(info);
  }

  @Override
  public final void onError(Throwable error, ProxyCacheInfo info) {
    onFailure(error, info);
  }

  @Override
  public final void onCancelled(ProxyCacheInfo info) {
    onCancel(info);
  }
}
