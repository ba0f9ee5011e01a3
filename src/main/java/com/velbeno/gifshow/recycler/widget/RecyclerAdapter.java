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

    public final List<T> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public final int getCount() {
        return this.items.size();
    }

    public final boolean isEmpty() {
        return this.items.isEmpty();
    }

    /**
     * The item at the position, or null when the position is outside the list.
     */
    public T getItem(int position) {
        return position >= 0 && position < this.items.size() ? this.items.get(position) : null;
    }

    public final List<T> getItems() {
        return this.items;
    }

    public final int indexOf(T item) {
        return this.items.indexOf(item);
    }

    public RecyclerAdapter<T, VH> addItem(T item) {
        this.items.add(item);
        return this;
    }

    public RecyclerAdapter<T, VH> appendItem(T item) {
        return this.addItem(item);
    }

    public RecyclerAdapter<T, VH> addItemAt(int index, T item) {
        this.items.add(index, item);
        return this;
    }

    public RecyclerAdapter<T, VH> addAll(Collection<? extends T> items) {
        int start = this.items.size();
        this.items.addAll(items);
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
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        return this;
    }

    /**
     * Replaces all items, as setItems; adapters that build their rows from the list override it.
     */
    public void setList(List<T> list) {
        this.setItems(list);
    }

    public final RecyclerAdapter<T, VH> clear() {
        this.items.clear();
        return this;
    }

    public RecyclerAdapter<T, VH> removeItem(T item) {
        int index = this.items.indexOf(item);
        return index < 0 ? this : this.removeItemAt(index);
    }

    public RecyclerAdapter<T, VH> removeItemAt(int index) {
        this.items.remove(index);
        return this;
    }
}
