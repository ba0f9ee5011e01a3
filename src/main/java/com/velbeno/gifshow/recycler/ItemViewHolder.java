/*
 * Holds one item view, the Presenter created for it once in the constructor, and a mutable
 * BindingState that BaseRecyclerAdapter overwrites on every bind and Presenter reads back through
 * its getters.
 */
package com.velbeno.gifshow.recycler;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.velbeno.gifshow.recycler.fragment.BaseRecyclerFragment;
import com.velbeno.paging.source.DataSource;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class ItemViewHolder<T> extends RecyclerView.ViewHolder {

    // Fields are package-private, so only classes in this package, such as the adapter and
    // Presenter, read or write them.
    public static final class BindingState {

        int position;
        SparseArray<Object> extras;
        BaseRecyclerFragment fragment;
        DataSource<?, ?> dataSource;
    }

    public final Presenter<T> presenter;
    public final BindingState state;

    public ItemViewHolder(View itemView, Presenter<T> presenter) {
        super(itemView);
        this.presenter = presenter;
        this.presenter.create(itemView);
        state = new BindingState();
    }
}
