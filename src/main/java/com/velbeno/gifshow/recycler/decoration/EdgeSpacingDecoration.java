/*
 * Spaces the items of a single-row list: the first and last items get edgeSpacing on their outer
 * side, and neighbours split the inner spacing in half. The constructor fixes the orientation to
 * horizontal, which selects the left/right branch.
 */
package com.velbeno.gifshow.recycler.decoration;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int edgeSpacing;
    private final int orientation;

    public EdgeSpacingDecoration(int spacing, int edgeSpacing) {
        orientation = LinearLayoutManager.HORIZONTAL;
        this.spacing = spacing;
        this.edgeSpacing = edgeSpacing;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // Neighbours each give spacing / 2, so spacing 10 makes a 10px gap, while an odd 9 gives 4
        // + 4 = 8 through integer division; with edgeSpacing 16 the first item gets left 16 and
        // right 5.
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            // 第一个元素左侧加边缘间距
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.left = edgeSpacing;
            } else {
                // 每个元素（除第一个）的左侧加上一半Space
                outRect.left = spacing / 2;
            }
            // 最后一个元素右侧加边缘间距
            if (parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.right = edgeSpacing;
            } else {
                // 每个元素（除最后一个）的右侧加上一半Space
                outRect.right = spacing / 2;
            }
        } else {
            // 第一个元素顶部加边缘间距
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.top = edgeSpacing;
            } else {
                // 每个元素（除第一个）的顶部加上一半Space
                outRect.top = spacing / 2;
            }
            // 最后一个元素底部加边缘间距
            if (parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = edgeSpacing;
            } else {
                // 每个元素（除最后一个）的底部加上一半Space
                outRect.bottom = spacing / 2;
            }
        }
    }
}
