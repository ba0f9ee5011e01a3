/*
 * Base adapter that pairs each created item view with a Presenter and feeds it per-position
 * binding state. Subclasses supply the view and presenter for a view type. The adapter puts a
 * ClickTracker at the front of every presenter and keeps weak references to its holders so
 * RecyclerFragment.onDestroyView can unbind them. On each bind it fills the holder's BindingState
 * with the owning fragment, its data source, the position and the shared extras.
 */
package com.velbeno.gifshow.recycler;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.velbeno.gifshow.log.click.ClickTracker;
import com.velbeno.gifshow.recycler.widget.RecyclerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerAdapter<T, RecyclerView.ViewHolder> {

    /**
     * One map shared by every holder, because each state.extras refers to this instance; a value
     * put here is seen by presenters at their next Presenter.getExtra read.
     */
    private final SparseArray<Object> extras = new SparseArray<>();
    /**
     * Weak references let dropped holders be collected; readers skip entries whose holder is gone.
     */
    final List<WeakReference<ItemViewHolder<T>>> holders = new ArrayList<>();
    public RecyclerFragment<T> fragment;

    protected abstract View createItemView(ViewGroup parent, int viewType);

    protected abstract Presenter<T> createPresenter(int viewType);

    public final void putExtra(int key, Object value) {
        extras.put(key, value);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = this.createItemView(parent, viewType);
        Presenter<T> presenter = this.createPresenter(viewType);
        presenter.add(0, new ClickTracker());
        ItemViewHolder<T> holder = new ItemViewHolder<T>(itemView, presenter);
        this.holders.add(new WeakReference<ItemViewHolder<T>>(holder));
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        @SuppressWarnings("unchecked") ItemViewHolder<T> viewHolder = (ItemViewHolder<T>) holder;

        ItemViewHolder.BindingState state = viewHolder.state;
        state.fragment = this.fragment;
        // The instanceof test passes only when fragment is non-null; with no fragment, the holder
        // keeps whatever dataSource it had from an earlier bind.
        if ((RecyclerFragment<?>) this.fragment instanceof RecyclerFragment) {
            state.dataSource = ((RecyclerFragment<?>) this.fragment).getDataSource();
        }
        state.position = position;
        state.extras = this.extras;

        viewHolder.presenter.bindData(this.getItem(position), state);
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Only holders whose views are currently attached as children are unbound here;
        // RecyclerFragment.onDestroyView walks the full holders list.
        final int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
            if (vh instanceof ItemViewHolder) {
                ((ItemViewHolder<?>) vh).presenter.unbind();
            }
        }
    }
}
