package com.velbeno.gifshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * A list row that slides left to show the action buttons behind it. Its one child holds the row
 * content, which is made as wide as this view, followed by the buttons. Released past the offset
 * delta (a fraction of the buttons' width) it opens, else it closes.
 */
public class HorizontalSlideView extends HorizontalScrollView {

    public boolean opened;
    private float offsetDelta = 0.5f;
    private OnSlideListener onSlideListener;

    public HorizontalSlideView(Context context) {
        this(context, null);
    }

    public HorizontalSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setHorizontalScrollBarEnabled(false);
        this.setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setOffsetDelta(float offsetDelta) {
        this.offsetDelta = offsetDelta;
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.onSlideListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The row content takes the whole width, so the buttons start off screen
        if (this.getChildCount() > 0 && this.getChildAt(0) instanceof ViewGroup) {
            ViewGroup row = (ViewGroup) this.getChildAt(0);
            if (row.getChildCount() > 0) {
                row.getChildAt(0).getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int getMenuWidth() {
        return this.getChildCount() == 0 ? 0 : Math.max(0, this.getChildAt(0).getWidth() - this.getWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            super.onTouchEvent(event);
            if (this.getScrollX() > this.offsetDelta * this.getMenuWidth()) {
                this.open();
            } else {
                this.close(true);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void fling(int velocityX) {
        // The row snaps open or closed on release instead of flinging
    }

    private void open() {
        this.smoothScrollTo(this.getMenuWidth(), 0);
        if (!this.opened) {
            this.opened = true;
            if (this.onSlideListener != null) {
                this.onSlideListener.onSlide(this);
            }
        }
    }

    public void close(boolean animate) {
        if (animate) {
            this.smoothScrollTo(0, 0);
        } else {
            this.scrollTo(0, 0);
        }
        this.opened = false;
    }

    /**
     * Told when a row slides open, e.g. to close the row opened before.
     */
    public interface OnSlideListener {
        void onSlide(HorizontalSlideView slideView);
    }

    /**
     * Closes the row that is slid open, e.g. once one of its buttons is used.
     */
    public interface SlideListener {
        void resetSlide();
    }
}
