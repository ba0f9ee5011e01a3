/*
 * Draws a drawable as a full-width divider under each RecyclerView item and reserves the same
 * space below it in getItemOffsets. Both methods take the size from getDividerHeight, so the
 * reserved gap matches the drawn strip. Flags decide whether a divider also goes above the first
 * item and whether the last item gets one.
 */
package com.velbeno.gifshow.widget.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;
    private int dividerHeight;
    private boolean showFirstDivider;
    private boolean showLastDivider;

    public DividerItemDecoration(Drawable divider) {
        this.divider = divider;
    }


    @Override
    public final void onDraw(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        // Dividers span the parent's width inside its left and right padding, whatever the child's
        // own width.
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int position = parent.getChildAdapterPosition(child);

            // When the first divider is on, the first item gets one strip above it and then still
            // falls through to the one below.
            if (position == 0 && showFirstDivider) {
                int dividerTop = child.getTop() - getDividerHeight();

                int dividerBottom = child.getTop();
                divider.setBounds(left, dividerTop, right, dividerBottom);
                divider.draw(canvas);
            } else if (position == parent.getAdapter().getItemCount() - 1 && !showLastDivider) {
                continue;
            }

            // Example: child bottom 200, bottomMargin 8, height 2 gives a strip from 208 to 210.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + getDividerHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    private int getDividerHeight() {
        // Zero means no explicit height, so the drawable's intrinsic height is used.
        if (this.dividerHeight == 0) {
            return divider.getIntrinsicHeight();
        } else {
            return this.dividerHeight;
        }
    }


    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int position = parent.getChildAdapterPosition(view);
        if (position == 0 && showFirstDivider) {
            outRect.set(0, 0, getDividerHeight(), getDividerHeight());
        } else if (position == parent.getAdapter().getItemCount() - 1 && !showLastDivider) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, getDividerHeight());
        }
    }
}
