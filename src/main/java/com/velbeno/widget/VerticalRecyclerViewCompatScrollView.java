package com.velbeno.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The RecyclerViewCompatScrollView of the detail page of an atlas laid out downwards. It tells
 * its listener which way the page scrolls, and counts the distance scrolled, the list's included.
 */
public class VerticalRecyclerViewCompatScrollView extends RecyclerViewCompatScrollView {

    private OnScrollUpDownListener scrollUpDownListener;

    public VerticalRecyclerViewCompatScrollView(Context context) {
        super(context);
    }

    public VerticalRecyclerViewCompatScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollUpDownListener(OnScrollUpDownListener listener) {
        this.scrollUpDownListener = listener;
    }

    /**
     * How far the page is scrolled: this view's scroll plus its list's.
     */
    public int getConsumedScrollDistanceY() {
        return this.getScrollY() + (this.helper == null ? 0 : this.helper.recyclerView.computeVerticalScrollOffset());
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (this.scrollUpDownListener == null || top == oldTop) {
            return;
        }
        if (top > oldTop) {
            this.scrollUpDownListener.onScrollDown();
        } else {
            this.scrollUpDownListener.onScrollUp(top == 0);
        }
    }

    public interface OnScrollUpDownListener {
        /**
         * The content moved up, further into the page.
         */
        void onScrollDown();

        /**
         * The content moved down, back towards the page's start, which isTop says is reached.
         */
        void onScrollUp(boolean isTop);
    }
}
