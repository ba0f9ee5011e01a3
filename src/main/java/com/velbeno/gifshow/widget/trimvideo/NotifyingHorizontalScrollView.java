/*
 * Touch input marks a scroll in progress. On release, a poller reads the scroll position every 20
 * ms until two reads match, then reports settling. The scrolling flag is shared by the touch
 * handler, the poller and scrollTo, and it decides whether a programmatic scroll reports at once.
 */
package com.velbeno.gifshow.widget.trimvideo;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that notifies a callback when it is drawn, scrolled and when scrolling settles.
 * When notifyOnScroll is set, scrollTo outside of a touch scroll also reports a settled scroll.
 */
public class NotifyingHorizontalScrollView extends HorizontalScrollView {

  int lastScrollX = -1;

  ScrollCallback callback;

  /**
   * False by default; subclasses or package code set it to make scrollTo report settling.
   */
  protected boolean notifyOnScroll;
  /**
   * Stays true from touch down until the poller sees the position hold still, so scrollTo calls
   * during a touch scroll or fling report nothing.
   */
  protected boolean scrolling;

  private Runnable scrollChecker = new Runnable() {
    @Override
    public final void run() {
      int newPosition = getScrollX();
      // Settled when two reads 20 ms apart match; scrolling clears then, or when a detached view
      // stops polling.
      if (lastScrollX == newPosition) {
        //scroll settled, notify callback
        if (null != callback) {
          callback.onScrollSettled();
        }
        scrolling = false;
      } else {
        lastScrollX = newPosition;
        final Handler handler = getHandler();
        if (null != handler) {
          handler.postDelayed(this, 20);
        } else {
          scrolling = false;
        }
      }
    }
  };

  /**
   * callback interface for scroll events
   */
  public interface ScrollCallback {
    void onDrawn();

    void onScrolled();

    void onScrollSettled();
  }

  public void setOnScrollListener(ScrollCallback callback) {
    this.callback = callback;
  }

  public NotifyingHorizontalScrollView(final Context context) {
    super(context);
  }

  public NotifyingHorizontalScrollView(final Context context, final AttributeSet attrs,
                                       final int defStyle) {
    super(context, attrs, defStyle);
  }

  public NotifyingHorizontalScrollView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void scrollTo(final int x,
                       final int y) {
    super.scrollTo(x, y);
    // A programmatic scroll reports settling at once, but only when notifyOnScroll is set and no
    // touch scroll is running.
    if (null != callback && !scrolling && notifyOnScroll) {
      callback.onScrollSettled();
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (null != callback) {
      callback.onDrawn();
    }
  }

  @Override
  protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    if (null != callback) {
      callback.onScrolled();
    }
  }

  @Override
  public boolean onTouchEvent(final MotionEvent ev) {
    switch (ev.getAction()) {
      // DOWN falls through to MOVE, so it also sets scrolling. It records the start position and
      // cancels any poll still pending from an earlier gesture.
      case MotionEvent.ACTION_DOWN:
        lastScrollX = getScrollX();
        getHandler().removeCallbacks(scrollChecker);
      case MotionEvent.ACTION_MOVE:
        scrolling = true;
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // Because the poller compares positions 20 ms apart, a fling keeps it rescheduling until
        // the motion stops.
        getHandler().postDelayed(scrollChecker, 20);
        break;
    }
    return super.onTouchEvent(ev);
  }

}
