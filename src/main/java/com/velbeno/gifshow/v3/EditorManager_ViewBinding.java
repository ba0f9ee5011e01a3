/*
 * Applies the same binding pattern to an EditorManager with two views. A RecyclerView of editors
 * and a container ViewGroup are looked up by id under source, and unbind sets both fields back to
 * null.
 */
package com.velbeno.gifshow.v3;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.editor.EditorResources;

public class EditorManager_ViewBinding implements Unbinder {
    private EditorManager target;

    public EditorManager_ViewBinding(EditorManager target, View source) {
        this.target = target;

        target.mEditorsRecyclerView = Utils.findRequiredViewAsType(source, EditorResources.IdRes.action_recycler_view, "field 'mEditorsRecyclerView'", RecyclerView.class);
        target.mContainerOtherView = Utils.findRequiredViewAsType(source, EditorResources.IdRes.container_other, "field 'mContainerOtherView'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        EditorManager target = this.target;
        // Each binding can be used once; a repeated unbind throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEditorsRecyclerView = null;
        target.mContainerOtherView = null;
    }
}
