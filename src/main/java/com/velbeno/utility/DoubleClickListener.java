/*
 * Turns a view's clicks into either a single click or a double tap. The first click is held back
 * by posting this object to the view for the system double-tap timeout. A second click inside that
 * window cancels the post and fires the double-tap listener instead. lastClickTime is shared
 * between onClick and run, and zero means no single click is pending.
 */
package com.velbeno.utility;

import android.view.View;
import android.view.ViewConfiguration;

import java.lang.ref.WeakReference;

/**
 * 处理双击事件
 *
 * 单击事件会延迟一个双击判定时间后才触发
 */
public final class DoubleClickListener implements View.OnClickListener, Runnable {
    private View.OnClickListener clickListener;
    private DoubleTapListener doubleTapListener;
    private long lastClickTime = 0L;
    private long doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
    private WeakReference<View> viewRef;

    public interface DoubleTapListener {
        void onDoubleTap();
    }

    public DoubleClickListener(View.OnClickListener clickListener, DoubleTapListener doubleTapListener) {
        super();
        this.clickListener = clickListener;
        this.doubleTapListener = doubleTapListener;
    }

    @Override
    public final void onClick(View v) {
        long currentTimeMillis = System.currentTimeMillis();
        // Example with a 300 ms timeout: clicks at 1000 and 1200 are 200 apart, so the second is a
        // double tap; a second click at 1400 would instead start a new pending single click.
        if (currentTimeMillis - lastClickTime < doubleTapTimeout) {
            // Resetting to 0 makes a third quick click start a fresh sequence rather than count as
            // another double tap, since now minus 0 exceeds any timeout.
            lastClickTime = 0L;

            // 取消延迟执行的单击任务
            v.removeCallbacks(this);

            if (doubleTapListener != null) {
                doubleTapListener.onDoubleTap();
            }
        } else {
            lastClickTime = currentTimeMillis;
            // Only a weak reference to the view is kept; run delivers the single click only if the
            // view is still reachable.
            viewRef = new WeakReference<View>(v);

            // 延迟单击事件，如果有双击则会清除
            v.postDelayed(this, doubleTapTimeout);
        }
    }

    /**
     * 单击任务
     */
    @Override
    public final void run() {
        // A zero value means a double tap already consumed the pending click, so nothing is
        // delivered.
        if (lastClickTime > 0L) {
            lastClickTime = 0L;

            View v = viewRef == null ? null : viewRef.get();
            viewRef = null;
            if (clickListener != null && v != null) {
                clickListener.onClick(v);
            }
        }
    }
}
