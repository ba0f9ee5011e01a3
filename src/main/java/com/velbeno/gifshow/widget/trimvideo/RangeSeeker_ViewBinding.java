/*
 * Finds the seeker's left slider, right slider and range frame by id in the source view and stores
 * them in its fields. unbind clears them and may run only once; a second call throws
 * IllegalStateException.
 */
package com.velbeno.gifshow.widget.trimvideo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

public class RangeSeeker_ViewBinding implements Unbinder {
  private RangeSeeker target;

  public RangeSeeker_ViewBinding(RangeSeeker target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is absent from source.
    target.mLeftSlider = Utils.findRequiredView(source, AppResources.Id.left_slider, "field 'mLeftSlider'");
    target.mRightSlider = Utils.findRequiredView(source, AppResources.Id.right_slider, "field 'mRightSlider'");
    target.mRangeFrame = Utils.findRequiredView(source, AppResources.Id.range_frame, "field 'mRangeFrame'");
  }

  @Override
  public void unbind() {
    RangeSeeker target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLeftSlider = null;
    target.mRightSlider = null;
    target.mRangeFrame = null;
  }
}
