package com.velbeno.video.proxy.tools;

import com.velbeno.video.proxy.ProxyCacheInfo;
import com.velbeno.video.proxy.ProxyListener;

/**
 * {@link ProxyListener} told of the outcome of a download only: complete, cancel or fail.
 */
public abstract class ProxyCallbackBase implements ProxyListener {

  public void onComplete(ProxyCacheInfo info) {
  }

  public void onCancel(ProxyCacheInfo info) {
  }

  public void onFail(Throwable error, ProxyCacheInfo info) {
  }

  @Override
  public void onProgress(long cachedBytes, long totalBytes, ProxyCacheInfo info) {
  }

  @Override
  public final void onCompleted(ProxyCacheInfo info) {
    onComplete(info);
  }

  @Override
  public final void onError(Throwable error, ProxyCacheInfo info) {
    onFail(error, info);
  }

  @Override
  public final void onCancelled(ProxyCacheInfo info) {
    onCancel(info);
  }
}
