/*
 * A one-shot scroll listener that hands a fling from an inner RecyclerView to its enclosing
 * RecyclerViewCompatScrollView. It waits for the list to go idle and then unregisters itself. It
 * then checks two cases: the list rests at its top with a negative velocity, or at its bottom with
 * a positive one. In either case the outer view must also sit exactly at the helper's offset, have
 * room to move in that direction, and not be overscrolled. When all of these hold, it flings the
 * outer view with half the stored velocity.
 */
package com.velbeno.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class FlingOnScrollListener extends RecyclerView.OnScrollListener {
    final ScrollChildHelper helper;
    final float velocityX;

    FlingOnScrollListener(ScrollChildHelper helper, float velocityX) {
        this.helper = helper;
        this.velocityX = velocityX;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Starts true so that an empty list counts as being at its top.
        boolean atTop = true;
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        // Removes itself on the first idle state, so each registration hands off at most one
        // fling.
        recyclerView.removeOnScrollListener(this);
        if (recyclerView.getChildCount() != 0) {
            View child = recyclerView.getChildAt(0);
            int position = recyclerView.getChildAdapterPosition(child);
            // The list is at its top only if its first laid-out child is adapter position 0 and it
            // cannot scroll further up.
            if (position != 0 || recyclerView.canScrollVertically(-1)) {
                atTop = false;
            }
        }
        // Once the list stops at an edge, pass the remaining fling on to the outer scroll view.
        if ((atTop && this.velocityX < 0.0f && this.helper.scrollView.getScrollY() == this.helper.getOffset() && this.helper.scrollView.getScrollY() > 0 && !this.helper.scrollView.scroller.isOverScrolled()) || (!recyclerView.canScrollVertically(1) && this.velocityX > 0.0f && this.helper.scrollView.getScrollY() == this.helper.getOffset() && this.helper.scrollView.getScrollY() < this.helper.scrollView.getChildAt(0).getHeight() - this.helper.scrollView.getHeight() && !this.helper.scrollView.scroller.isOverScrolled())) {
            // Halves the velocity before passing it on; for example, a stored -3000 becomes a
            // fling of -1500 on the scroll view.
            this.helper.scrollView.fling((int) (this.velocityX / 2.0f));
            int listId = this.helper.recyclerView.getId();
            String tag = ScrollChildHelper.TAG;
            new StringBuilder().append(listId).append("fling onScrollStateChanged:").append(this.velocityX);
        }
    }
}
