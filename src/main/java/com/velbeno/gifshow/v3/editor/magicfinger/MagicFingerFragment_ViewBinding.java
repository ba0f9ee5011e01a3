/*
 * Connects a MagicFingerFragment to its layout with Butterknife. The constructor fills ten view
 * fields from the inflated root, and unbind clears them again. The fragment's code can rely on
 * these fields only between the two calls, and MagicFingerPlugin checks mExpandFoldHelperView for
 * null before using it.
 */
package com.velbeno.gifshow.v3.editor.magicfinger;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.v3.widget.ExpandFoldHelperView;
import com.velbeno.gifshow.v3.widget.TimelineCoreView;

public class MagicFingerFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null so that a second call can be detected.
   */
  private MagicFingerFragment target;

  public MagicFingerFragment_ViewBinding(MagicFingerFragment target, View source) {
    this.target = target;

    // Each lookup searches the source tree by id and throws an exception naming the field if the
    // view is absent; the AsType form also casts the view to the given class.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, AppResources.Id.recycler_view_inner, "field 'mRecyclerView'", RecyclerView.class);
    target.mRecyclerViewLayout = Utils.findRequiredView(source, AppResources.Id.recycler_layout, "field 'mRecyclerViewLayout'");
    target.mTimelineCoreView = Utils.findRequiredViewAsType(source, AppResources.Id.timeline_core_view, "field 'mTimelineCoreView'", TimelineCoreView.class);
    target.mBottomLayout = Utils.findRequiredView(source, AppResources.Id.bottom_layout, "field 'mBottomLayout'");
    target.mSpeedBtn = Utils.findRequiredViewAsType(source, AppResources.Id.speed_btn, "field 'mSpeedBtn'", TextView.class);
    target.mUndoView = Utils.findRequiredView(source, AppResources.Id.undo_btn, "field 'mUndoView'");
    target.mParenttView = Utils.findRequiredView(source, AppResources.Id.root_view, "field 'mParenttView'");
    target.mTipsView = Utils.findRequiredView(source, AppResources.Id.tips, "field 'mTipsView'");
    target.mTopLayout = Utils.findRequiredView(source, AppResources.Id.top_layout, "field 'mTopLayout'");
    target.mExpandFoldHelperView = Utils.findRequiredViewAsType(source, AppResources.Id.opview, "field 'mExpandFoldHelperView'", ExpandFoldHelperView.class);
  }

  @Override
  public void unbind() {
    MagicFingerFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be freed while the fragment object itself lives on.
    target.mRecyclerView = null;
    target.mRecyclerViewLayout = null;
    target.mTimelineCoreView = null;
    target.mBottomLayout = null;
    target.mSpeedBtn = null;
    target.mUndoView = null;
    target.mParenttView = null;
    target.mTipsView = null;
    target.mTopLayout = null;
    target.mExpandFoldHelperView = null;
  }
}
