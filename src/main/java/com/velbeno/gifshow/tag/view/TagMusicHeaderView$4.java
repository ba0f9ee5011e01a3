package com.velbeno.gifshow.tag.view;

import android.os.SystemClock;
import android.util.Log;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.video.proxy.ProxyCacheInfo;
import com.velbeno.video.proxy.tools.ProxyDownloadListener;

/**
 * Reports the music download to CDN stats. Both outcomes log the time since startTime, so
 * startTime must come from SystemClock.elapsedRealtime.
 */
public final class TagMusicHeaderView$4 extends ProxyDownloadListener {
  final TagMusicHeaderView view;
  final long startTime;

  public TagMusicHeaderView$4(final TagMusicHeaderView view, final long startTime) {
    this.view = view;
    this.startTime = startTime;
  }

  @Override
  public void onLoadSuccess(ProxyCacheInfo proxyCacheInfo) {
    TagMusicHeaderView.logCdnResourceLoad(
        proxyCacheInfo,
        1,
        SystemClock.elapsedRealtime() - startTime,
        view.url,
        "");
  }

  @Override
  public void onLoadFailed(Throwable th, ProxyCacheInfo proxyCacheInfo) {
    ToastUtil.alert(view.getResources().getString(AppResources.StringRes.fail_download));
    // Stays empty when no throwable is passed, so extraMessage is never null.
    String message = "";
    if (th != null) {
      message = Log.getStackTraceString(th);
    }
    TagMusicHeaderView.logCdnResourceLoad(
        proxyCacheInfo,
        3,
        SystemClock.elapsedRealtime() - startTime,
        view.url,
        message);
  }
}
