/*
 * Splits ListView getView into createViewHolder and bindViewHolder. Each holder is stored on its
 * row view under a fixed tag id and reused whenever that view comes back as convertView.
 */
package com.velbeno.gifshow.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.util.ViewHolder;

public abstract class ViewHolderAdapter<T> extends ListBaseAdapter<T> {

    private static final int viewHolderTag = AppResources.Id.tag_view_holder;

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuse the holder stored on the recycled view, or create a new one.
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag(viewHolderTag);
        }
        // A convertView that carries no holder is not reused, and a new holder with its own view
        // is built.
        if (holder == null) {
            holder = createViewHolder(position, parent);
            holder.view.setTag(viewHolderTag, holder);
        }
        // Binding runs on every call, for new and reused holders alike.
        bindViewHolder(position, holder);
        return holder.view;
    }

    public abstract ViewHolder createViewHolder(int position, ViewGroup parent);

    public abstract void bindViewHolder(int position, ViewHolder holder);
}
