/*
 * Callbacks for moving an item between positions and for dismissing one.
 */
package com.velbeno.gifshow.adapter;

public interface ItemMoveCallback {
    boolean onItemMove(int fromPosition, int toPosition);
    void onItemDismiss(int position);
}
