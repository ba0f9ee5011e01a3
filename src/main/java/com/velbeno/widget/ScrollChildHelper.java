/*
 * Ties a RecyclerView to the RecyclerViewCompatScrollView that contains it. It works out the
 * list's offset: the scroll position at which the list's top reaches the scroll view's top.
 * FlingOnScrollListener compares the outer scroll position with this offset before passing a fling
 * on. A layout listener field, once attached, caps the list's height at the scroll view's height.
 * The list's ancestor directly under the scroll content is found once, at construction, so later
 * re-parenting is not reflected.
 */
package com.velbeno.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class ScrollChildHelper {
    /**
     * FlingOnScrollListener reads this tag.
     */
    static final String TAG = ScrollChildHelper.class.getSimpleName();
    View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Never let the list grow taller than the scroll view that hosts it.
            if (ScrollChildHelper.this.recyclerView.getHeight() > ScrollChildHelper.this.scrollView.getHeight()) {
                // After this relayout the list's height equals the scroll view's height, so the
                // check fails the next time and the listener does not loop.
                ScrollChildHelper.this.recyclerView.getLayoutParams().height = ScrollChildHelper.this.scrollView.getHeight();
                ScrollChildHelper.this.recyclerView.requestLayout();
            }
        }
    };
    RecyclerView.OnScrollListener scrollListener;
    RecyclerView recyclerView;
    final RecyclerViewCompatScrollView scrollView;
    private View topChild;

    ScrollChildHelper(RecyclerView target, RecyclerViewCompatScrollView scrollView) {
        this.recyclerView = target;
        this.scrollView = scrollView;
        this.recyclerView.setFocusable(false);
        this.recyclerView.setNestedScrollingEnabled(true);
        // The list must already sit inside the scroll view's first child when this runs; otherwise
        // the parent walk in findContentChild reaches a null parent.
        this.topChild = findContentChild();
    }

    final boolean matchesTarget(View target) {
        // A view matches only if it is this exact list and nested scrolling is still enabled on
        // it.
        return this.recyclerView == target && this.recyclerView.isNestedScrollingEnabled();
    }

    final boolean isAtOffset() {
        return this.scrollView.getScrollY() == getOffset();
    }

    final int getOffset() {
        if (this.topChild == null) {
            return this.recyclerView.getTop();
        }
        // The offset is the list's top within its parent plus topChild's top within the content.
        // For example, a topChild at 300 and a list at 40 give 340.
        int offset = this.topChild.getTop();
        return this.recyclerView.getTop() + offset;
    }

    /** Returns the ancestor of the list that is a direct child of the scroll view's content, or null if the list's parent is the content itself. */
    private View findContentChild() {
        // The cast assumes the list has a View parent.
        View lastParent = (View) this.recyclerView.getParent();
        if (lastParent == this.scrollView.getChildAt(0)) {
            lastParent = null;
        } else {
            // Climbs one level per pass until the parent is the scroll view's content.
            while (lastParent.getParent() != this.scrollView.getChildAt(0)) {
                lastParent = (View) lastParent.getParent();
            }
        }
        return lastParent;
    }
}
