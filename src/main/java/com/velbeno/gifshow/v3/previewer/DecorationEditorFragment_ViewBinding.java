/*
 * Fills the four view fields of a DecorationEditorFragment from a source view, using ButterKnife's
 * Utils to look up each one and check its type, and sets them back to null in unbind.
 */
package com.velbeno.gifshow.v3.previewer;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.v3.widget.TimelineCoreView;

public class DecorationEditorFragment_ViewBinding implements Unbinder {
    private DecorationEditorFragment target;

    /**
     * Each lookup is required, so a layout without one of these ids fails in this constructor
     * rather than leaving a field null.
     */
    public DecorationEditorFragment_ViewBinding(DecorationEditorFragment target, View source) {
        this.target = target;

        target.mTimelineCoreView = Utils.findRequiredViewAsType(source, AppResources.id.timeline_core_view, "field 'mTimelineCoreView'", TimelineCoreView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, AppResources.id.decoration_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
        target.mRoot = Utils.findRequiredView(source, AppResources.id.editor_decoration_container, "field 'mRoot'");
        target.mTimelineContainer = Utils.findRequiredView(source, AppResources.id.timeline_container_view, "field 'mTimelineContainer'");
    }

    /**
     * Works once: the first call clears target and the four fields, and a second call throws
     * IllegalStateException.
     */
    @Override
    public void unbind() {
        DecorationEditorFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTimelineCoreView = null;
        target.mRecyclerView = null;
        target.mRoot = null;
        target.mTimelineContainer = null;
    }
}
