package com.velbeno.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The home pager, whose swipe to the page on either side can be switched off while that page's
 * tab is hidden.
 */
public class HomeViewPager extends CustomViewPager {

    private boolean enableSwipeLeft = true;
    private boolean enableSwipeRight = true;
    private float lastX;

    public HomeViewPager(Context context) {
        super(context);
    }

    public HomeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Whether a swipe to the left, to the next page, is let through.
     */
    public void setEnableSwipeLeft(boolean enable) {
        this.enableSwipeLeft = enable;
    }

    /**
     * Whether a swipe to the right, to the previous page, is let through.
     */
    public void setEnableSwipeRight(boolean enable) {
        this.enableSwipeRight = enable;
    }

    private boolean blocked(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            this.lastX = event.getX();
            return false;
        }
        float dx = event.getX() - this.lastX;
        this.lastX = event.getX();
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && ((dx < 0 && !this.enableSwipeLeft) || (dx > 0 && !this.enableSwipeRight));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !this.blocked(event) && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !this.blocked(event) && super.onTouchEvent(event);
    }
}
