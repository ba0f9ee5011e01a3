/*
 * Adds trailing space after the final item of a list so it does not sit flush against the end;
 * every other item gets a zero offset.
 */
package com.velbeno.gifshow.recycler.decoration;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class BottomSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int orientation;

    public BottomSpaceDecoration(int spacing) {
        this.spacing = spacing;
        orientation = LinearLayoutManager.HORIZONTAL;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                     RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // With zero or negative spacing the rect stays as the superclass left it.
        if (spacing > 0) {
            RecyclerView.LayoutManager manager = parent.getLayoutManager();
            int itemCount = manager.getItemCount();
            int position = parent.getChildAdapterPosition(view);
            // The count comes from the layout manager and the position is an adapter position, so
            // with 10 items only position 9 matches; the constructor's horizontal orientation puts
            // the space on its right.
            if (position == itemCount - 1) {
                if (orientation == 0 /* HORIZONTAL */) {
                    outRect.set(0, 0, spacing, 0);
                } else {
                    outRect.set(0, 0, 0, spacing);
                }
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }
}
