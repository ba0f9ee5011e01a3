/*
 * Click callback for a RecyclerView row, given the clicked view, its position and its holder.
 */
package com.velbeno.gifshow.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface OnItemClickListener<VH extends RecyclerView.ViewHolder> {
    void onItemClick(View view, int position, VH viewHolder);
}
