package com.velbeno.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Finds the first and last visible adapter positions of a list, whatever its layout manager.
 */
public final class PositionTracker {

    public final RecyclerView.LayoutManager layoutManager;

    private PositionTracker(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public static PositionTracker of(RecyclerView recyclerView) {
        return new PositionTracker(recyclerView.getLayoutManager());
    }

    /**
     * The first visible position, or RecyclerView.NO_POSITION.
     */
    public int getFirstPosition() {
        if (this.layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) this.layoutManager).findFirstVisibleItemPosition();
        }
        if (this.layoutManager instanceof StaggeredGridLayoutManager) {
            int first = RecyclerView.NO_POSITION;
            for (int position : ((StaggeredGridLayoutManager) this.layoutManager).findFirstVisibleItemPositions(null)) {
                if (position != RecyclerView.NO_POSITION && (first == RecyclerView.NO_POSITION || position < first)) {
                    first = position;
                }
            }
            return first;
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * The last visible position, or RecyclerView.NO_POSITION.
     */
    public int getLastVisiblePosition() {
        if (this.layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) this.layoutManager).findLastVisibleItemPosition();
        }
        if (this.layoutManager instanceof StaggeredGridLayoutManager) {
            int last = RecyclerView.NO_POSITION;
            for (int position : ((StaggeredGridLayoutManager) this.layoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        return RecyclerView.NO_POSITION;
    }
}
