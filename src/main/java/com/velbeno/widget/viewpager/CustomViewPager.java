package com.velbeno.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that tells its listener when the user drags past its first page (the left edge) or
 * its last page (the right edge), once per drag.
 */
public class CustomViewPager extends ViewPager {

    private OnEdgeSlideListener onEdgeSlideListener;
    private float downX;
    private boolean edgeReported;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnEdgeSlideListener(OnEdgeSlideListener listener) {
        this.onEdgeSlideListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = event.getX();
                this.edgeReported = false;
                break;
            case MotionEvent.ACTION_MOVE:
                this.checkEdgeSlide(event.getX() - this.downX);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private void checkEdgeSlide(float dx) {
        if (this.onEdgeSlideListener == null || this.edgeReported || this.getAdapter() == null
                || Math.abs(dx) < this.getWidth() / 5f) {
            return;
        }
        if (dx > 0 && this.getCurrentItem() == 0) {
            this.edgeReported = true;
            this.onEdgeSlideListener.onLeftEdgeSlide();
        } else if (dx < 0 && this.getCurrentItem() == this.getAdapter().getCount() - 1) {
            this.edgeReported = true;
            this.onEdgeSlideListener.onRightEdgeSlide();
        }
    }

    public interface OnEdgeSlideListener {
        /**
         * Dragged right on the first page.
         */
        void onLeftEdgeSlide();

        /**
         * Dragged left on the last page.
         */
        void onRightEdgeSlide();
    }
}
