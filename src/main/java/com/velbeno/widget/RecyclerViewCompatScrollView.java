package com.velbeno.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.OverScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A scroll view whose content holds a RecyclerView (named by the recyclerViewId attribute, or
 * set later) below other views. Scrolling up, the content scrolls until the list reaches the top,
 * then the list scrolls; scrolling down, the list scrolls back to its start first. A fling of
 * the list that ends at its top goes on in this view.
 */
public class RecyclerViewCompatScrollView extends NestedScrollView {

    /**
     * The scroller of this view's own flings.
     */
    public final OverScroller scroller;
    ScrollChildHelper helper;
    private final int recyclerViewId;
    private final List<NestedScrollView.OnScrollChangeListener> scrollChangeListeners = new ArrayList<>();

    public RecyclerViewCompatScrollView(Context context) {
        this(context, null);
    }

    public RecyclerViewCompatScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, AppResources.StyleableIds.RecyclerViewCompatScrollView);
        this.recyclerViewId = array.getResourceId(AppResources.StyleableIds.RecyclerViewCompatScrollView_recyclerViewId, 0);
        array.recycle();
        this.scroller = readScroller(this);
    }

    // NestedScrollView keeps its scroller private
    private static OverScroller readScroller(NestedScrollView view) {
        try {
            Field field = NestedScrollView.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            return (OverScroller) field.get(view);
        } catch (ReflectiveOperationException e) {
            return new OverScroller(view.getContext());
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (this.recyclerViewId != 0 && this.findViewById(this.recyclerViewId) instanceof RecyclerView) {
            this.setRecyclerView((RecyclerView) this.findViewById(this.recyclerViewId));
        }
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        if (this.helper != null) {
            this.helper.recyclerView.removeOnLayoutChangeListener(this.helper.layoutChangeListener);
        }
        this.helper = new ScrollChildHelper(recyclerView, this);
        recyclerView.addOnLayoutChangeListener(this.helper.layoutChangeListener);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(target, dx, dy, consumed, type);
        // Content moving up: this view scrolls first, until the list's top reaches the top
        if (this.helper != null && this.helper.matchesTarget(target) && dy > 0
                && this.getScrollY() < this.helper.getOffset()) {
            int scroll = Math.min(dy, this.helper.getOffset() - this.getScrollY());
            this.scrollBy(0, scroll);
            consumed[1] += scroll;
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        if (this.helper != null && this.helper.matchesTarget(target)) {
            if (velocityY > 0 && this.getScrollY() < this.helper.getOffset()) {
                this.fling((int) velocityY);
                return true;
            }
            if (velocityY < 0) {
                ((RecyclerView) target).addOnScrollListener(new FlingOnScrollListener(this.helper, velocityY));
            }
        }
        return super.onNestedPreFling(target, velocityX, velocityY);
    }

    /**
     * Listeners added here hear every scroll, beside the single one of setOnScrollChangeListener;
     * a listener added twice hears it once.
     */
    public void addOnScrollChangeListener(NestedScrollView.OnScrollChangeListener listener) {
        if (!this.scrollChangeListeners.contains(listener)) {
            this.scrollChangeListeners.add(listener);
        }
    }

    public void removeOnScrollChangeListener(NestedScrollView.OnScrollChangeListener listener) {
        this.scrollChangeListeners.remove(listener);
    }

    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        for (NestedScrollView.OnScrollChangeListener listener : new ArrayList<>(this.scrollChangeListeners)) {
            listener.onScrollChange(this, scrollX, scrollY, oldScrollX, oldScrollY);
        }
    }
}
