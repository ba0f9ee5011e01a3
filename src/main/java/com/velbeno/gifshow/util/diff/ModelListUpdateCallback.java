package com.velbeno.gifshow.util.diff;

import android.support.v7.util.ListUpdateCallback;
import android.support.v7.widget.RecyclerView;

/**
 * Hands the changes of a list diff to the adapter. Items inserted at the top while the list shows
 * its first item are scrolled into view.
 */
public final class ModelListUpdateCallback implements ListUpdateCallback {

    private final RecyclerView.Adapter adapter;
    private final RecyclerView recyclerView;

    public ModelListUpdateCallback(RecyclerView.Adapter adapter, RecyclerView recyclerView) {
        this.adapter = adapter;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onInserted(int position, int count) {
        this.adapter.notifyItemRangeInserted(position, count);
        if (position == 0 && !this.recyclerView.canScrollVertically(-1)) {
            this.recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onRemoved(int position, int count) {
        this.adapter.notifyItemRangeRemoved(position, count);
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        this.adapter.notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onChanged(int position, int count, Object payload) {
        this.adapter.notifyItemRangeChanged(position, count, payload);
    }
}
