/*
 * Grid spacing that counts columns from the first item after the headers, so rows line up however
 * many header rows come first. It lets SpacingDecoration set the vertical offsets, then redoes
 * left and right with the shifted position, using the span count of 3 passed to the superclass.
 */
package com.velbeno.gifshow.recycler.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velbeno.gifshow.recycler.widget.HeaderFooterAdapter;

public final class HeaderGridDecoration extends SpacingDecoration {

    public HeaderFooterAdapter headerAdapter;

    public HeaderGridDecoration(int spacing, int columnCount) {
        super(spacing, 3);
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // With 2 headers, adapter position 5 becomes 3, which is column 0 and gets left 0.
        int position = parent.getChildAdapterPosition(view) - (headerAdapter != null ? headerAdapter.headers.size() : 0);
        if (position >= 0) {// header 的position为负数
            // 第一个元素左侧不加space
            if (position % spanCount == 0) {
                outRect.left = 0;
            } else {
                // 每个元素（除第一个）的左侧加上一半Space
                outRect.left = spacing / 2;
            }
            // 最后一个元素右侧不加space
            if (position % spanCount == spanCount - 1) {
                outRect.right = 0;
            } else {
                // 每个元素（除最后一个）的右侧加上一半Space
                outRect.right = spacing / 2;
            }
        }
    }
}
