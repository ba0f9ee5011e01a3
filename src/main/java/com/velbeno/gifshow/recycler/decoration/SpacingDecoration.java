/*
 * Evenly spaces a grid of spanCount columns, treating each item as one column. Every item gets
 * spacing below, the first row can also get it above, and inner column edges get half the spacing
 * each.
 */
package com.velbeno.gifshow.recycler.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    protected final int spacing;

    public boolean includeEdge;

    protected final int spanCount;

    public SpacingDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        outRect.bottom = spacing;
        // 包含边缘时第一行的上方加Space
        if (includeEdge &&
                parent.getChildLayoutPosition(view) < spanCount) {
            outRect.top = spacing;
        }
        // 第一个元素左侧不加space
        if (parent.getChildLayoutPosition(view) % spanCount == 0) {
            outRect.left = 0;
        } else {
            // 每个元素（除第一个）的左侧加上一半Space
            outRect.left = spacing / 2;
        }
        // 最后一个元素右侧不加space
        if (parent.getChildLayoutPosition(view) % spanCount == spanCount - 1) {
            outRect.right = 0;
        } else {
            // 每个元素（除最后一个）的右侧加上一半Space
            outRect.right = spacing / 2;
        }
    }
}
