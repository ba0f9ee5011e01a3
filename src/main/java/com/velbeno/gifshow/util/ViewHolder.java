/*
 * Caches child view lookups for one item view and stores itself in that view's tag, so the holder
 * can be recovered from the view. findView calls findViewById once per id and afterwards serves
 * the result from a SparseArray.
 */
package com.velbeno.gifshow.util;

import android.util.SparseArray;
import android.view.View;

public final class ViewHolder {

    private final SparseArray<View> views;

    public final View view;
    public int position = -1;
    public final int viewId = -1;

    /**
     * Returns the holder stored as the view's tag, creating and storing one if none is set.
     */
    @Deprecated
    public static ViewHolder get(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        return holder;
    }

    public ViewHolder(View view) {
        this.view = view;
        views = new SparseArray<View>();
        // Any tag already set on the view is replaced.
        this.view.setTag(this);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int resId) {
        T view = (T) views.get(resId);
        // An id that is not found stays null in the cache, so it is searched again on every call.
        if (view == null) {
            view = (T) this.view.findViewById(resId);
            views.put(resId, view);
        }
        return view;
    }
}
