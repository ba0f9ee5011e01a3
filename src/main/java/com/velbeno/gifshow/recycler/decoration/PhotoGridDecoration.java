/*
 * Spaces a three-column photo grid whose adapter mixes single-span photo cells with wider rows.
 * Only cells of span 1 get horizontal insets, and each cell's column comes from its item's
 * mPhotoIndex rather than from its layout position. The last item also gets a fixed bottom margin.
 */
package com.velbeno.gifshow.recycler.decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.search.tag.TagRecommendItem;
import com.velbeno.utility.CollectionUtils;
import com.velbeno.utility.DisplayUtils;

public final class PhotoGridDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int edgeSpacing;
    /**
     * Supplies the items whose mPhotoIndex gives each cell's column; it is read on every offset
     * pass.
     */
    public BaseRecyclerAdapter<TagRecommendItem> adapter;

    public PhotoGridDecoration(int spacing, int edgeSpacing) {
        this.spacing = spacing;
        this.edgeSpacing = edgeSpacing;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildLayoutPosition(view);
        // Stays -1 for non-grid layout managers, so no horizontal insets are applied there.
        int spanSize = -1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            spanSize = layoutManager.getSpanSizeLookup().getSpanSize(position);
        }

        if (spanSize == 1) {
            // 第一列左侧加边缘间距
            if (adapter != null && !CollectionUtils.isEmpty(adapter.items) && position < adapter.items.size()) {
                // mPhotoIndex modulo 3 gives the column: index 5 is column 2, so it gets left
                // spacing / 2 and right edgeSpacing.
                if (adapter.items.get(position).mPhotoIndex % 3 == 0) {
                    outRect.left = edgeSpacing;
                } else {
                    // 每个元素（除第一个）的左侧加上一半Space
                    outRect.left = spacing / 2;
                }
                // 最后一列右侧加边缘间距
                if (adapter.items.get(position).mPhotoIndex % 3 == 2) {
                    outRect.right = edgeSpacing;
                } else {
                    // 每个元素（除最后一个）的右侧加上一半Space
                    outRect.right = spacing / 2;
                }
            } else {
                // Cells without a matching adapter item get no horizontal inset.
                outRect.left = outRect.right = 0;
            }
        }
        if (position == adapter.items.size() - 1) {
            // 12dp converted to pixels for the current screen density.
            outRect.bottom = DisplayUtils.dip2px(parent.getContext(), 12.0f);
        }
    }
}
