package com.velbeno.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lays a list out as a wheel: the item at the list's centre is the selected one, a scroll comes
 * to rest with an item there, and the item transformer shapes the items by their distance from
 * it. The listener hears each new selection once the wheel stops, or while it flings too when
 * notifyOnFling is set.
 */
public class GalleryLayoutManager extends LinearLayoutManager {

    public boolean notifyOnFling;
    public ItemTransformer itemTransformer;
    public OnItemSelectedListener onItemSelectedListener;
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private int selectedPosition = RecyclerView.NO_POSITION;

    /**
     * @param orientation LinearLayoutManager.HORIZONTAL or VERTICAL
     */
    public GalleryLayoutManager(int orientation) {
        super(null, orientation, false);
    }

    /**
     * Lays the list out with this manager, the given item at the centre.
     */
    public void attach(final RecyclerView recyclerView, final int position) {
        recyclerView.setLayoutManager(this);
        this.snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setClipToPadding(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        || (newState == RecyclerView.SCROLL_STATE_SETTLING && GalleryLayoutManager.this.notifyOnFling)) {
                    GalleryLayoutManager.this.selectCenter();
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                GalleryLayoutManager.this.transformItems();
            }
        });
        this.selectedPosition = position;
        this.scrollToPosition(position);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // The first and last items must be able to reach the centre
        if (this.getChildCount() > 0) {
            View child = this.getChildAt(0);
            int padding = this.getOrientation() == VERTICAL
                    ? (this.getHeight() - child.getHeight()) / 2 : (this.getWidth() - child.getWidth()) / 2;
            RecyclerView recyclerView = (RecyclerView) child.getParent();
            if (padding > 0 && (this.getOrientation() == VERTICAL ? recyclerView.getPaddingTop() : recyclerView.getPaddingLeft()) != padding) {
                if (this.getOrientation() == VERTICAL) {
                    recyclerView.setPadding(recyclerView.getPaddingLeft(), padding, recyclerView.getPaddingRight(), padding);
                } else {
                    recyclerView.setPadding(padding, recyclerView.getPaddingTop(), padding, recyclerView.getPaddingBottom());
                }
                this.scrollToPositionWithOffset(Math.max(0, this.selectedPosition), 0);
            }
        }
        this.transformItems();
    }

    void selectCenter() {
        View center = this.snapHelper.findSnapView(this);
        int position = center == null ? RecyclerView.NO_POSITION : this.getPosition(center);
        if (position != RecyclerView.NO_POSITION && position != this.selectedPosition) {
            this.selectedPosition = position;
            if (this.onItemSelectedListener != null) {
                this.onItemSelectedListener.onItemSelected(position);
            }
        }
    }

    void transformItems() {
        if (this.itemTransformer == null) {
            return;
        }
        boolean vertical = this.getOrientation() == VERTICAL;
        float center = (vertical ? this.getHeight() : this.getWidth()) / 2f;
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            float childCenter = vertical ? (child.getTop() + child.getBottom()) / 2f : (child.getLeft() + child.getRight()) / 2f;
            float size = vertical ? child.getHeight() : child.getWidth();
            this.itemTransformer.transformItem(this, child, size == 0 ? 0 : (childCenter - center) / size);
        }
    }

    /**
     * Shapes an item by its distance from the centre, in items: 0 at the centre, -1 one item
     * before it, 1 one after.
     */
    public interface ItemTransformer {
        void transformItem(GalleryLayoutManager layoutManager, View item, float fraction);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
}
