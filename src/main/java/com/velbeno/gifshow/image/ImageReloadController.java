/*
 * Retries a failed Fresco image load on a DraweeView by posting a delayed reload that re-sets the
 * view's current controller. It retries up to maxRetries times, with a delay that grows linearly
 * with each attempt. The view is held weakly, so every callback does nothing once it is gone. The
 * pending ReloadRunnable lives in the view's image_reload_runnable tag: onFailure stores and posts
 * it, onSubmit reads its attempt number back into retryCount and cancels it, and onFinalImageSet
 * cancels it and clears the tag, which resets the count for the next load.
 */
package com.velbeno.gifshow.image;

import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.DraweeView;
import com.velbeno.gifshow.AppResources;

import java.lang.ref.WeakReference;

import javax.annotation.Nullable;

public final class ImageReloadController extends BaseControllerListener {

  private WeakReference<DraweeView> viewRef;

  /**
   * Counts the attempts already made for the current load. onSubmit sets it from the tagged
   * runnable, so the count carries across reloads until a final image clears the tag.
   */
  private int retryCount;
  /** Maximum number of retries. */
  private int maxRetries = 10;
  /** Base delay on failure, in milliseconds. */
  private long baseDelayMs = 100;
  /** Extra delay per retry, in milliseconds. */
  private long delayStepMs = 25;

  public ImageReloadController(DraweeView view) {
    viewRef = new WeakReference<>(view);
  }

  @Override
  public final void onSubmit(String id, Object callerContext) {
    DraweeView view = viewRef.get();
    if (view != null) {
      ReloadRunnable runnable = (ReloadRunnable) view.getTag(
          AppResources.Id.image_reload_runnable);
      retryCount = runnable == null ? 0 : runnable.attempt;
      cancelReload(viewRef.get());
    }
  }

  @Override
  public final void onFinalImageSet(String id, @Nullable Object imageInfo,
                      @Nullable Animatable animatable) {
    DraweeView view = viewRef.get();
    cancelReload(view);
    if (view != null) {
      view.setTag(AppResources.Id.image_reload_runnable, null);
    }
  }

  @Override
  public final void onFailure(String id, Throwable throwable) {
    cancelReload(viewRef.get());

    if (retryCount < maxRetries) {
      View view = viewRef.get();
      Handler handler = view == null ? null : view.getHandler();
      if (handler != null) {
        ReloadRunnable runnable = new ReloadRunnable(retryCount + 1);
        view.setTag(AppResources.Id.image_reload_runnable, runnable);
        // The delay grows by delayStepMs per attempt: with retryCount 0 the reload runs after 100
        // ms, and with retryCount 4 it runs after 200 ms.
        handler.postDelayed(runnable,
            baseDelayMs + delayStepMs * retryCount);
      }
    }
  }

  @Override
  public final void onRelease(String id) {
    cancelReload(viewRef.get());
  }

  /**
   * Only removes the posted callback and leaves the tag set, so onSubmit can still read the
   * attempt number afterwards.
   */
  protected static void cancelReload(ImageView view) {
    if (view != null) {
      ReloadRunnable runnable = (ReloadRunnable) view.getTag(
          AppResources.Id.image_reload_runnable);
      if (runnable != null) {
        Handler handler = view.getHandler();
        if (handler != null) {
          handler.removeCallbacks(runnable);
        }
      }
    }
  }

  private final class ReloadRunnable implements Runnable {

    int attempt;

    public ReloadRunnable(int retryCount) {
      this.attempt = retryCount;
    }

    @Override
    public final void run() {
      DraweeView draweeView = viewRef.get();
      if (draweeView != null) {
        draweeView.setController(draweeView.getController());
      }
    }
  }
}
