/*
 * Pops the remove button of a photo row into view: the button is made visible, then scaled on both
 * axes from 0 to 1 over 600 ms. It reaches the row through the RemoveButtonPreDrawListener it is
 * given.
 */
package com.velbeno.gifshow.activity.record;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import com.velbeno.utility.AnimatorUtils;

final class RemoveButtonAnimator implements Runnable {
  final RemoveButtonPreDrawListener outer;

  RemoveButtonAnimator(RemoveButtonPreDrawListener outer) {
    this.outer = outer;
  }

  @Override
  public final void run() {
    this.outer.holder.mRemoveView.setVisibility(0);
    View removeButton = this.outer.holder.mRemoveView;
    // Pop-in scale: overshoot, undershoot, then settle at full size.
    Keyframe keyframe1 = Keyframe.ofFloat(0.0F, 0.0F);
    // Keyframe times are fractions of the 600 ms run: scale 1.3 at about 354 ms, 0.8 at about 502
    // ms, and 1.0 at the end. X and Y share the same keyframes, so the scale stays uniform.
    Keyframe keyframe2 = Keyframe.ofFloat(0.5906F, 1.3F);
    Keyframe keyframe3 = Keyframe.ofFloat(0.8366F, 0.8F);
    Keyframe keyframe4 = Keyframe.ofFloat(1.0F, 1.0F);
    ObjectAnimator objectAnimator =
        ObjectAnimator.ofPropertyValuesHolder(
            removeButton,
            PropertyValuesHolder.ofKeyframe(View.SCALE_X, keyframe1, keyframe2, keyframe3, keyframe4),
            PropertyValuesHolder.ofKeyframe(View.SCALE_Y, keyframe1, keyframe2, keyframe3, keyframe4));
    objectAnimator.setDuration(600L);
    AnimatorUtils.addHardwareLayerListener(objectAnimator, removeButton).start();
  }
}
