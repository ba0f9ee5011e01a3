package com.velbeno.gifshow.recycler.widget;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a list of items. The list changes, but addItems, notify nothing: the
 * caller notifies the RecyclerView once its changes are done.
 */
public abstract class RecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public final List<T> mList = new ArrayList<>();

    @Override
    public int getItemCount() {
        return this.mList.size();
    }

    public final int getCount() {
        return this.mList.size();
    }

    public final boolean isEmpty() {
        return this.mList.isEmpty();
    }

    /**
     * The item at the position, or null when the position is outside the list.
     */
    public T getItem(int position) {
        return position >= 0 && position < this.mList.size() ? this.mList.get(position) : null;
    }

    public final List<T> getItems() {
        return this.mList;
    }

    public final int indexOf(T item) {
        return this.mList.indexOf(item);
    }

    public RecyclerAdapter<T, VH> addItem(T item) {
        this.mList.add(item);
        return this;
    }

    public RecyclerAdapter<T, VH> appendItem(T item) {
        return this.addItem(item);
    }

    public RecyclerAdapter<T, VH> addItemAt(int index, T item) {
        this.mList.add(index, item);
        return this;
    }

    public RecyclerAdapter<T, VH> addAll(Collection<? extends T> items) {
        int start = this.mList.size();
        this.mList.addAll(items);
        return this;
    }

    /**
     * Adds the items through addAll and, as the one exception, notifies a whole data set change.
     */
    public final RecyclerAdapter<T, VH> addItems(Collection<? extends T> items) {
        this.addAll(items);
        this.notifyDataSetChanged();
        return this;
    }

    /**
     * Replaces all items.
     */
    public final RecyclerAdapter<T, VH> setItems(Collection<? extends T> items) {
        this.mList.clear();
        if (items != null) {
            this.mList.addAll(items);
        }
        return this;
    }

    public final RecyclerAdapter<T, VH> clear() {
        this.mList.clear();
        return this;
    }

    public RecyclerAdapter<T, VH> removeItem(T item) {
        int index = this.mList.indexOf(item);
        return index < 0 ? this : this.removeItemAt(index);
    }

    public RecyclerAdapter<T, VH> removeItemAt(int index) {
        this.mList.remove(index);
        return this;
    }
}
