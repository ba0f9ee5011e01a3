/*
 * Binds the fragment's views: the constructor looks up the timeline view and the undo and add
 * buttons in the given source view and assigns them to the fragment's fields, failing if any is
 * absent. unbind clears those fields and the stored target, and a second call throws
 * IllegalStateException.
 */
package com.velbeno.gifshow.v3.editor.crop;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.v3.widget.AdvEditTimelineCoreView;

public class CropV3Fragment_ViewBinding implements Unbinder {
  private CropV3Fragment target;

  public CropV3Fragment_ViewBinding(CropV3Fragment target, View source) {
    this.target = target;

    target.mTimeLineView = Utils.findRequiredViewAsType(source, AppResources.IdRes.qrange_core_view, "field 'mTimeLineView'", AdvEditTimelineCoreView.class);
    target.mRangeSkipUndoView = Utils.findRequiredView(source, AppResources.IdRes.range_skip_undo, "field 'mRangeSkipUndoView'");
    target.mRangeSkipAddView = Utils.findRequiredView(source, AppResources.IdRes.range_skip_add, "field 'mRangeSkipAddView'");
  }

  @Override
  public void unbind() {
    CropV3Fragment target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTimeLineView = null;
    target.mRangeSkipUndoView = null;
    target.mRangeSkipAddView = null;
  }
}
