/*
 * Puts a fixed offset before every item, on its left under the horizontal orientation the
 * constructor sets. Items end up separated by that amount and the first is inset by it, while
 * nothing is added after the last.
 */
package com.velbeno.gifshow.recycler.decoration;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class LeadingOffsetDecoration extends RecyclerView.ItemDecoration {

    private final int offset;
    private final int orientation;

    public LeadingOffsetDecoration(int offset) {
        this.offset = offset;
        orientation = LinearLayoutManager.HORIZONTAL;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.left = offset;
        } else {
            outRect.top = offset;
        }
    }
}
