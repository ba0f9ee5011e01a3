/*
 * Backs a ListView adapter with a public list. The mutators change items without notifying, so
 * callers call notifyDataSetChanged afterwards, and each returns this for chaining.
 */
package com.velbeno.gifshow.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class ListBaseAdapter<T> extends BaseAdapter {

    public List<T> items;

    public ListBaseAdapter() {
        items = new ArrayList<>();
    }

    public ListBaseAdapter(List<T> initialData) {
        if (initialData == null) {
            throw new IllegalArgumentException("don't pass null in");
        }
        // The given list is used directly, so changes made through either reference are shared.
        items = initialData;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // An out-of-range position, including -1, gives null rather than throwing.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    public final ListBaseAdapter<T> add(T item) {
        items.add(item);
        return this;
    }

    public final ListBaseAdapter<T> addAll(Collection<T> itemList) {
        items.addAll(itemList);
        return this;
    }

    public final ListBaseAdapter<T> insert(int index, T item) {
        items.add(index, item);
        return this;
    }

    public ListBaseAdapter<T> remove(T item) {
        // Removes the first element equal to item; nothing happens when it is absent.
        items.remove(item);
        return this;
    }

    public ListBaseAdapter<T> clear() {
        items.clear();
        return this;
    }
}
