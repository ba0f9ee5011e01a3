package com.velbeno.gifshow.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * A list laid out sideways: one view per item of its adapter, side by side, scrolled by dragging
 * or flinging, and a tap on an item tells the item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    /**
     * How far the list can scroll: the items' width beyond the view's.
     */
    public int maxScrollX;
    private ListAdapter adapter;
    private int scrollX;
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    private final Rect hitRect = new Rect();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            HorizontalListView.this.reset();
        }

        @Override
        public void onInvalidated() {
            HorizontalListView.this.reset();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scroller = new OverScroller(context);
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent event) {
                HorizontalListView.this.scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                HorizontalListView.this.scrollToX(HorizontalListView.this.scrollX + (int) distanceX, false);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                HorizontalListView.this.scroller.fling(HorizontalListView.this.scrollX, 0, (int) -velocityX, 0,
                        0, HorizontalListView.this.maxScrollX, 0, 0);
                HorizontalListView.this.postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                for (int i = 0; i < HorizontalListView.this.getChildCount(); i++) {
                    View child = HorizontalListView.this.getChildAt(i);
                    child.getHitRect(HorizontalListView.this.hitRect);
                    if (HorizontalListView.this.hitRect.contains((int) event.getX(), (int) event.getY())) {
                        HorizontalListView.this.performItemClick(child, i, HorizontalListView.this.adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(this.observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(this.observer);
        }
        this.reset();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Scrolls smoothly to x, kept between 0 and maxScrollX.
     */
    public void scrollToX(int x) {
        this.scroller.startScroll(this.scrollX, 0, Math.max(0, Math.min(x, this.maxScrollX)) - this.scrollX, 0);
        this.postInvalidateOnAnimation();
    }

    void scrollToX(int x, boolean smooth) {
        if (smooth) {
            this.scrollToX(x);
            return;
        }
        this.scrollX = Math.max(0, Math.min(x, this.maxScrollX));
        this.requestLayout();
    }

    void reset() {
        this.removeAllViewsInLayout();
        int count = this.adapter == null ? 0 : this.adapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = this.adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            this.addViewInLayout(child, -1, params != null ? params
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
        }
        this.requestLayout();
        this.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(this.getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            int childWidthSpec = child.getLayoutParams().width > 0
                    ? MeasureSpec.makeMeasureSpec(child.getLayoutParams().width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int x = -this.scrollX;
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        this.maxScrollX = Math.max(0, x + this.scrollX - (right - left));
    }

    @Override
    public void computeScroll() {
        if (this.scroller.computeScrollOffset()) {
            this.scrollToX(this.scroller.getCurrX(), false);
            this.postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return this.gestureDetector.onTouchEvent(event) | super.dispatchTouchEvent(event);
    }
}
