/*
 * Long-click callback for a RecyclerView row, given the view and its position, returning a
 * boolean.
 */
package com.velbeno.gifshow.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface OnItemLongClickListener<VH extends RecyclerView.ViewHolder> {
    boolean onItemLongClick(View view, int position);
}
