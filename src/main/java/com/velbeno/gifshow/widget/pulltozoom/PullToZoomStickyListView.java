/*
 * Uses a sticky-header list as the pull root, adding a profile header as the list's first header
 * and zooming that header's background child. While the animator is idle, applyZoomOffset sets the
 * background height to the rest height plus the absolute pull offset. On release, ZoomAnimator
 * shrinks it back to the rest height over 100 ms by reposting itself on the view's message queue.
 * The rest height is taken from the first layout in which the background has a positive height.
 * Scroll events from the list are passed on to an optional listener.
 */
package com.velbeno.gifshow.widget.pulltozoom;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.velbeno.gifshow.AppResources;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.velbeno.utility.ViewUtils;

public class PullToZoomStickyListView extends PullToZoomLayout implements AbsListView.OnScrollListener {
    /**
     * Shared by all instances; with factor 4 the height drops fast at first and settles slowly
     * near the end.
     */
    private static Interpolator interpolator = new DecelerateInterpolator(4.0f);
    /**
     * Zero until the first layout reports a positive background height.
     */
    private int headerHeight;
    private AbsListView.OnScrollListener scrollListener;
    /**
     * Extra pixels above the rest height, kept non-negative through Math.abs; zero means nothing
     * to animate.
     */
    private int zoomOffset;
    private ZoomAnimator zoomAnimator = new ZoomAnimator();

    // Animates the zoom view back to its original height after the pull is released.
    final class ZoomAnimator implements Runnable {
        protected long duration;
        /**
         * True when no run is pending; applyZoomOffset ignores pulls while this is false.
         */
        protected boolean idle = true;
        protected long startTime;

        ZoomAnimator() {
        }

        public final boolean isIdle() {
            return this.idle;
        }

        @Override
        public final void run() {
            // Stops when there is no zoom view, the run was stopped, or there is no extra height
            // left to remove.
            if (zoomView == null || idle || zoomOffset == 0) {
                this.idle = true;
                return;
            }
            ViewGroup.LayoutParams layoutParams = zoomView.getLayoutParams();
            float currentThreadTimeMillis = ((float) SystemClock.uptimeMillis()) - startTime;
            if (currentThreadTimeMillis < ((float) duration)) {
                // Example with zoomOffset 60, rest height 200 and 50 of 100 ms elapsed: the
                // interpolator gives 1 - 0.5^8 ≈ 0.996, so 60 × 0.004 truncates to 0 and the
                // height is 200.
                layoutParams.height = ((int) (((float) zoomOffset) * (1.0f - PullToZoomStickyListView.interpolator.getInterpolation(currentThreadTimeMillis / ((float) duration))))) + headerHeight;
                zoomView.setLayoutParams(layoutParams);
                // Runs again on a later pass of the view's message queue until the duration has
                // passed.
                post(this);
                return;
            }
            // The last frame sets the rest height exactly and clears the offset, so the next pull
            // starts from zero.
            layoutParams.height = headerHeight;
            zoomView.setLayoutParams(layoutParams);
            zoomOffset = 0;
            this.idle = true;
        }

        /**
         * Restarts the timer from now each time it is called, even if a run is under way.
         */
        public final void startAnimation() {
            if (zoomView != null) {
                startTime = SystemClock.uptimeMillis();
                duration = 100;
                idle = false;
                post(this);
            }
        }
    }

    public PullToZoomStickyListView(Context context) {
        this(context, null);
    }

    public PullToZoomStickyListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        ((StickyListHeadersListView) this.pullRootView).setOnScrollListener(this);
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        ((StickyListHeadersListView) this.pullRootView).setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        ((StickyListHeadersListView) this.pullRootView).setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected final ViewPair createViewPair() {
        // Inflated with the wrapped list as parent, then added to the sticky list as a header, so
        // it scrolls with the items.
        View header = ViewUtils.inflate(((StickyListHeadersListView) this.pullRootView).getWrappedList(), AppResources.Layout2.profile_header);
        View background = header.findViewById(AppResources.Id.background);
        ((StickyListHeadersListView) this.pullRootView).addHeaderView(header);
        return new ViewPair(header, background);
    }

    @Override
    protected final void applyZoomOffset(int i) {
        // Pulls during the shrink animation are dropped so touch and animator don't both set the
        // height.
        if (zoomAnimator.isIdle()) {
            this.zoomOffset = Math.abs(i);
            ViewGroup.LayoutParams layoutParams = zoomView.getLayoutParams();
            layoutParams.height = this.headerHeight + this.zoomOffset;
            zoomView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected final void onRelease() {
        zoomAnimator.startAnimation();
    }

    // The list is at its top when the first item is shown and not scrolled above the list padding.
    @Override
    protected final boolean isAtTop() {
        boolean atTop = false;
        // The first item is shown when the first visible position is 0.
        boolean firstItemShown = !(((StickyListHeadersListView) this.pullRootView).getWrappedList().getFirstVisiblePosition() > 0);
        boolean reachedTop;
        if (firstItemShown && ((StickyListHeadersListView) this.pullRootView).getWrappedList().getChildCount() > 0) {
            int scrolledAbove;
            // A first child whose top lies above the list's top padding means the list is scrolled
            // partly past its start.
            if (((StickyListHeadersListView) this.pullRootView).getWrappedList().getChildAt(0).getTop() < ((StickyListHeadersListView) this.pullRootView).getWrappedList().getListPaddingTop()) {
                scrolledAbove = 1;
            } else {
                scrolledAbove = 0;
            }
            reachedTop = scrolledAbove == 0;
        } else {
            // With no children, the answer rests on the first visible position alone.
            reachedTop = firstItemShown;
        }
        if (reachedTop) {
            atTop = true;
        }
        return atTop;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (zoomView != null) {
            int height = this.zoomView.getHeight();
            // Captured once, because later layouts during a zoom report the enlarged height and
            // must not replace the rest height.
            if (height > 0 && this.headerHeight == 0) {
                this.headerHeight = height;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (this.scrollListener != null) {
            this.scrollListener.onScrollStateChanged(absListView, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.scrollListener != null) {
            this.scrollListener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        this.scrollListener = onScrollListener;
    }

    @Override
    protected final View createRootView(Context context, AttributeSet attributeSet) {
        // The list gets the layout's own attributes, so XML attributes set on this view reach the
        // list.
        StickyListHeadersListView wrapperListView = new StickyListHeadersListView(context, attributeSet);
        wrapperListView.setId(16908298);
        return wrapperListView;
    }
}
