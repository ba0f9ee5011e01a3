package com.velbeno.gifshow.util.diff;

import android.support.v7.util.DiffUtil;

import com.velbeno.gifshow.util.identity.Identifiable;

import java.util.List;

/**
 * Diffs two model lists: items are the same when equals says so (the same id), and their content
 * is the same when an Identifiable is the very same instance.
 */
public final class ModelDiffCallback<T> extends DiffUtil.Callback {

    private final List<T> oldList;
    private final List<T> newList;

    public ModelDiffCallback(List<T> oldList, List<T> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return this.oldList.size();
    }

    @Override
    public int getNewListSize() {
        return this.newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        T oldItem = this.oldList.get(oldItemPosition);
        return oldItem == null ? this.newList.get(newItemPosition) == null
                : oldItem.equals(this.newList.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        T oldItem = this.oldList.get(oldItemPosition);
        if (oldItem instanceof Identifiable) {
            return ((Identifiable) oldItem).equalsBase(this.newList.get(newItemPosition));
        }
        return this.areItemsTheSame(oldItemPosition, newItemPosition);
    }
}
