/*
 * Drives the detail player's progress bar. Listeners on the outer scroll view recompute the bar's
 * vertical offset after each scroll or layout change. For video photos the presenter also joins
 * the event bus and attaches a proxy-server listener that fills the bar as the video is cached and
 * hides it when caching ends; a PhotoHolder event repeats that attachment, and onUnbind removes
 * the proxy and layout listeners.
 */
package com.velbeno.gifshow.detail.player;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ProgressBar;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.detail.PhotoAccelerator;
import com.velbeno.gifshow.detail.PhotoDetailActivity.PhotoDetailParam;
import com.velbeno.gifshow.entity.PhotoType;
import com.velbeno.gifshow.recycler.fragment.PhotoDetailFragment.DetailContext;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.Log;
import com.velbeno.video.proxy.ProxyCacheInfo;
import com.velbeno.video.proxy.ProxyListener;
import com.velbeno.video.proxy.tools.ProxyListenerAdapter;
import com.velbeno.widget.RecyclerViewCompatScrollView;

public class PhotoDetailProgressPresenter extends BasePhotoPresenter {
  final static String TAG = PhotoDetailProgressPresenter.class.getSimpleName();
  ProgressBar progressBar;
  RecyclerViewCompatScrollView scrollView;
  private ProxyListener playerListener;
  private View.OnLayoutChangeListener layoutListener;

  @Override
  final void onBindParam(PhotoDetailParam param, DetailContext context) {
    progressBar = (ProgressBar) findViewById(AppResources.Id.progress);
    // A maximum of 10000 gives the bar steps of one hundredth of a percent.
    progressBar.setMax(10000);
    scrollView = this.fragment.fragment.getScrollView();
    scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
      @Override
      public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        Log.d(TAG, "onScrollChange");
        // Screen height minus player height plus scroll offset gives the bar's offset, and
        // Math.min keeps it at or above its laid-out place; a 1920 screen, a 2000 player and
        // scrollY 0 give -80, while scrollY 100 gives 20, which is clamped to 0.
        int playerTop = DisplayUtils.getScreenHeight(PhotoDetailProgressPresenter.this.activity) - scrollView.findViewById(AppResources.Id.player).getHeight();
        int scrollDelta = playerTop + scrollView.getScrollY();
        Log.d(TAG, "getTranslationY" + progressBar.getTranslationY());
        if (scrollDelta != progressBar.getTranslationY()) {
          progressBar.setTranslationY(Math.min(0, scrollDelta));
        }
      }
    });
    scrollView.addOnLayoutChangeListener(layoutListener = new View.OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Log.d(TAG, "onLayoutChange");
        // The same computation, so the offset is also right after a resize that involves no
        // scrolling.
        int playerTop = DisplayUtils.getScreenHeight(PhotoDetailProgressPresenter.this.activity) - scrollView.findViewById(AppResources.Id.player).getHeight();
        int scrollDelta = playerTop + scrollView.getScrollY();
        Log.d(TAG, "getTranslationY" + progressBar.getTranslationY());
        if (scrollDelta != progressBar.getTranslationY()) {
          progressBar.setTranslationY(Math.min(0, scrollDelta));
        }
      }
    });
    if (photo.type == PhotoType.VIEDO.toInt()) {
      // Registered before the first bind, so later PhotoHolder events reach onEventMainThread.
      getEventBus().register(this);
      bindPlayerListener(context);
    }
  }

  private void bindPlayerListener(DetailContext context) {
    PhotoAccelerator helper = context.activity.getDetailHelper();
    // The bar is shown only while neither the helper nor the proxy server reports the video
    // cached; otherwise it is hidden (8 is GONE).
    if (!helper.cached && !MainApplication.getProxyServer().isCached(helper.photoId)) {
      // Drops the listener from an earlier bind, so rebinding on events never leaves two listeners
      // updating the bar.
      if (this.playerListener != null) {
        MainApplication.getProxyServer().removeListener(this.playerListener);
      }

      this.playerListener = new ProxyListenerAdapter() {
        @Override
        public void onProgress(long cachedBytes, long totalBytes, ProxyCacheInfo proxyCacheInfo) {

          // Scales cached bytes to 0..10000; 2500 of 10000 bytes gives 2500, a quarter of the bar.
          progressBar.setProgress((int)(10000L * cachedBytes * 1.0F / totalBytes));
        }

        @Override
        public void onFinished(ProxyCacheInfo proxyCacheInfo) {
          progressBar.setVisibility(8);
        }
      };
      // Listens on this photo's cache path, then shows the bar empty (0 is VISIBLE).
      MainApplication.getProxyServer().addListener(this.playerListener, helper.cachePath);
      progressBar.setVisibility(0);
      progressBar.setProgress(0);
    } else {
      progressBar.setVisibility(8);
    }

  }

  /**
   * EventBus calls this on the main thread for each PhotoHolder, and the stored context is used to
   * check the cache state again.
   */
  public void onEventMainThread(DetailModels.PhotoHolder photoHolder) {
    if (fragment != null) {
      bindPlayerListener(fragment);
    }
  }

  @Override
  protected final void onUnbind() {
    if (playerListener != null) {
      MainApplication.getProxyServer().removeListener(playerListener);
    }

    if (layoutListener != null) {
      scrollView.removeOnLayoutChangeListener(layoutListener);
      layoutListener = null;
    }

    getEventBus().unregister(this);
    super.onUnbind();
  }
}
