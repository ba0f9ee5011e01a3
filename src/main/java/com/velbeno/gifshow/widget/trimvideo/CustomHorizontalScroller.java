package com.velbeno.gifshow.widget.trimvideo;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller that reports draws, scroll offset changes, and the moment a touch-driven
 * scroll (including any fling after it) comes to rest.
 */
public class CustomHorizontalScroller extends HorizontalScrollView {

    /**
     * Scroll X seen at the last poll; -1 until the first touch.
     */
    int lastScrollX = -1;

    ScrollListener listener;  //callback provided to track state changes

    //runnable to keep checking the scroll state
    private Runnable scrollChecker = new Runnable() {
        @Override
        public final void run() {
            // Settled means two reads 20 ms apart give the same X; any movement in between re-arms
            // the poll.
            int newPosition = getScrollX();
            if (lastScrollX == newPosition) {
                //scroll settled, notify callback
                if (CustomHorizontalScroller.this.listener != null) {
                    CustomHorizontalScroller.this.listener.onScrollStopped();
                }
            } else {
                CustomHorizontalScroller.this.lastScrollX = newPosition;

                //re post the runnable to check the state again in 20 ms
                final Handler handler = getHandler();
                // Without a handler, polling stops and onScrollStopped is never sent.
                if (handler != null) {
                    handler.postDelayed(this, 20);
                }
            }
        }
    };

    /**
     * listener for callbacks related to this scroller
     */
    public interface ScrollListener {
        //called when scroll has settled to a position (i.e. scrolling is complete)
        void onScrollStopped();

        void onDrawn();

        /**
         * Only horizontal offsets are passed on; vertical ones are dropped.
         */
        void onScrolled(int l, int oldL);
    }

    public void setOnScrollListener(ScrollListener callback) {
        this.listener = callback;
    }

    public CustomHorizontalScroller(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomHorizontalScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalScroller(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (listener != null) {
            listener.onDrawn();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrolled(l, oldl);
        }
    }

    /* This code checks if the scroller has stopped scrolling and notifies the listener */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Baseline for the first poll. Removing a pending check keeps a new touch from
                // reporting a stop from the previous gesture.
                lastScrollX = getScrollX();
                getHandler().removeCallbacks(scrollChecker);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Polling starts only when the finger lifts, so any fling after release is awaited
                // too.
                getHandler().postDelayed(scrollChecker, 20);
        }
        // The base class still handles the touch, so normal scrolling is unchanged.
        return super.onTouchEvent(ev);
    }

}
