/*
 * Adds horizontal gaps between RecyclerView items through getItemOffsets: the first item gets
 * startMargin on its left, every other item gets spacing on its left, and the last item gets
 * endMargin on its right.
 */
package com.velbeno.gifshow.widget.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int startMargin;
    private final int endMargin;

    private final int spacing;

    private final int orientation;

    public SpaceItemDecoration(int direction, int startMargin, int endMargin, int spacing) {
        // The direction argument is ignored; the layout is always treated as horizontal.
        this.orientation = 0;

        this.startMargin = startMargin;
        this.endMargin = endMargin;

        this.spacing = spacing;
    }

    public SpaceItemDecoration(int margin, int spacing) {
        this(0, margin, margin, spacing);
    }

    public SpaceItemDecoration(int spacing) {
        this(0, 0, 0, spacing);
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {

        int itemCount = parent.getAdapter().getItemCount();
        int index = parent.getChildAdapterPosition(view);

        // 0 = horizontal
        if (orientation == 0) {
            // Example with 3 items, startMargin 16, endMargin 16, spacing 8: item 0 left 16, items
            // 1 and 2 left 8, item 2 right 16.
            outRect.left = index == 0 ? startMargin : spacing;

            // Add margin for last item.
            outRect.right = index == itemCount - 1 ? endMargin : 0;

        } else {
            outRect.top = index == 0 ? startMargin : spacing;

            outRect.bottom = index == itemCount - 1 ? endMargin : 0;
        }
    }


}
