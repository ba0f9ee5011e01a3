package com.velbeno.gifshow.widget.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.velbeno.utility.Log;

/**
 * 瀑布流等宽布局设置
 *
 */
public class StaggeredGridMarginItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;
    private final int rowSpacing;
    private final int edgeSpacing;

    /**
     * Only the last argument is used; the span count is fixed to 2 and the row and edge
     * spacings to 0.
     *
     * @param spacing the size of the gap between the edges of two adjacent layout nodes.
     */
    public StaggeredGridMarginItemDecoration(int spanCount, int rowSpacing, int edgeSpacing, int spacing) {
        this.spanCount = 2;
        this.spacing = spacing;
        this.rowSpacing = 0;
        this.edgeSpacing = 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {

        int itemCount = parent.getAdapter().getItemCount();
        int childPosition = parent.getChildAdapterPosition(view);

        // Throws ClassCastException unless the list uses StaggeredGridLayoutManager.
        int spanIndex = ((StaggeredGridLayoutManager.LayoutParams)view.getLayoutParams()).getSpanIndex();
        // Each side takes half the gap so two neighbouring columns add up to spacing; integer
        // division drops one pixel when it is odd, e.g. 9 gives 4 + 4.
        outRect.left = spacing / 2;
        outRect.right = spacing / 2;
        outRect.top = spacing;
        outRect.bottom = 0;
        // left edge and right edge
        if (spanIndex == 0) {
            // Outer column edges use edgeSpacing, which is 0, so items touch the list sides.
            outRect.left = edgeSpacing;
        } else if (spanIndex == spanCount - 1) {
            outRect.right = edgeSpacing;
        }
        // top edge and bottom edge
        boolean isFirstRow = childPosition < spanCount;
        // Rows come from adapter position, not span index: with 5 items, position 4 gives 4 / 2 ==
        // 4 / 2, so it is the last row.
        boolean isLastRow = (itemCount - 1) / spanCount == childPosition / spanCount;
        if (isFirstRow) {
            // The first row gets rowSpacing (0) on top instead of spacing.
            outRect.top = rowSpacing;
        } else if (isLastRow) {
            outRect.bottom = rowSpacing;
        }

        Log.log("StaggeredGridMarginItemDecoration", "spanIndex:" + spanIndex + " childPosition:" + childPosition);
    }
}
