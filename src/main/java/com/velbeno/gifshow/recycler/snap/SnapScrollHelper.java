/*
 * LinearSnapHelper variant that lines up a child's start edge with the list's padded start,
 * instead of centring it. findSnapView picks the first visible child when at least half of it lies
 * past the start, or otherwise the next child after its end. It also sets userScrolling when it
 * finds a target. The scroll listener, added when the helper is attached, waits for idle after a
 * settle or snap. It then reports the adapter position of the child sitting exactly at the start,
 * if that position differs from the last one reported.
 */
package com.velbeno.gifshow.recycler.snap;

import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearSnapHelper;
import android.view.View;

/**
 * 吸附到第一个可见项, 并在滚动停止后回调吸附的位置
 * Snaps to the first visible item and reports the snapped position once scrolling stops
 */

public final class SnapScrollHelper extends LinearSnapHelper {
    private OrientationHelper verticalHelper;
    private OrientationHelper horizontalHelper;
    public OnPositionChangedListener listener;
    /**
     * Set when a settle begins or when findSnapView finds a target, and cleared when idle is
     * handled. An idle state with neither before it reports nothing.
     */
    boolean userScrolling;

    @Override
    public final void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
        if (recyclerView != null) {
            // Removing the listener before adding it keeps a single copy when the helper is
            // attached to the same view again.
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Last reported position, starting at 0. A snap that lands on position 0 before any other
        // position has been reported is therefore not reported.
        private int lastPosition;

        @Override
        public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                userScrolling = true;
            }
            // 0 is the idle state. Reporting needs userScrolling to have been set by a settle or a
            // snap target.
            if (newState == 0 && userScrolling) {
                userScrolling = false;
                if (listener != null) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    OrientationHelper helper = null;
                    if (layoutManager.canScrollVertically()) {
                        helper = getVerticalHelper(layoutManager);
                    } else if (layoutManager.canScrollHorizontally()) {
                        helper = getHorizontalHelper(layoutManager);
                    }
                    if (helper != null) {
                        View child = findVisibleChild(layoutManager, helper);
                        if (child != null) {
                            // 只在子View已对齐到起始位置时回调
                            // Only report when the child is aligned to the start
                            if (helper.getDecoratedStart(child) == helper.getStartAfterPadding()) {
                                int position = recyclerView.getChildAdapterPosition(child);
                                // Rejects -1, which getChildAdapterPosition returns for a child
                                // with no adapter position, and any index past the item count.
                                if (position >= 0 && position < layoutManager.getItemCount()) {
                                    if (lastPosition != position) {
                                        lastPosition = position;
                                        listener.onPositionChanged(position);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    public final int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        // Each scrollable axis gets the pixels from the target's decorated start to the padded
        // start, and the other axis gets 0. For example, a child starting at 120 with padding 20
        // scrolls 100.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceFromStart(targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = distanceFromStart(targetView, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }
        return out;
    }

    private static int distanceFromStart(View view, OrientationHelper helper) {
        return helper.getDecoratedStart(view) - helper.getStartAfterPadding();
    }

    @Override
    public final View findSnapView(RecyclerView.LayoutManager layoutManager) {
        View view = null;
        if (layoutManager.canScrollHorizontally()) {
            view = findSnapView(layoutManager, getHorizontalHelper(layoutManager));
        } else if (layoutManager.canScrollVertically()) {
            view = findSnapView(layoutManager, getVerticalHelper(layoutManager));
        }
        userScrolling = (view != null);
        return view;
    }

    private static View findSnapView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        if (layoutManager.getChildCount() == 0) {
            return null;
        }

        View closestChild = findVisibleChild(layoutManager, helper);
        if (closestChild != null) {

            // End over size measures how much of the child lies past the container origin. End 300
            // with size 400 gives 0.75, so the list snaps to this child; end 150 gives 0.375, so
            // the next child is chosen.
            float ratio = (float) helper.getDecoratedEnd(closestChild) / helper.getDecoratedMeasurement(closestChild);
            boolean snap = ratio >= 0.5f;
            if (snap) {
                // 当前位置是否过半
                return closestChild;
            } else {
                // 否则取在当前子View结束处之后开始的第一个子View
                // Otherwise take the first child that starts after the current child's end
                int gone = helper.getDecoratedEnd(closestChild);
                // Scans the laid-out children for the first one that starts at or after the
                // current child's end. If none is laid out there, there is no snap view.
                for (int i = 0; i < layoutManager.getChildCount(); i++) {
                    View child = layoutManager.getChildAt(i);
                    int top = helper.getDecoratedStart(child);
                    if (gone <= top) {
                        return child;
                    }
                }
                return null;
            }
        }

        return null;
    }

    /**
     * Returns the first laid-out child, in layout order, that overlaps the padded container area
     * at all, or null if none does.
     */
    static View findVisibleChild(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        View closestChild = null;

        final int containerStart = helper.getStartAfterPadding();
        final int containerEnd = helper.getEndAfterPadding();

        // 找到第一个可见项目
        // Find the first visible item
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int childStart = helper.getDecoratedStart(child);

            int childEnd = helper.getDecoratedEnd(child);

            if (childStart < containerEnd && childEnd > containerStart) {
                closestChild = child;
                break;
            }
        }
        if (closestChild != null) {
            return closestChild;
        }

        return null;
    }

    /**
     * Created once on first use and then cached, so the helper stays tied to the first layout
     * manager passed in.
     */
    final OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    final OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    public static interface OnPositionChangedListener {
        void onPositionChanged(int position);
    }
}
