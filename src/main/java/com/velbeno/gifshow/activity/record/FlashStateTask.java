/*
 * Sets up the flash button on a recording screen and can then start recording. safeRun does
 * nothing when the fragment is gone, is detached, or its activity is finishing. Otherwise it
 * clears the button's selection and attaches the controller's flash listener. It makes the button
 * clickable at full alpha when enabled, or unclickable at alpha 80 of 255 when not. Recording
 * starts only after that, and only when startRecording was passed.
 */
package com.velbeno.gifshow.activity.record;

import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.utility.ActivityRunnable;

final class FlashStateTask extends ActivityRunnable<GifshowActivity> {
  final boolean enabled;
  final boolean startRecording;
  final CameraViewController controller;

  FlashStateTask(
      CameraViewController cameraViewController,
      GifshowActivity activity,
      boolean enabled,
      boolean startRecording) {
    super(activity);
    this.controller = cameraViewController;
    this.enabled = enabled;
    this.startRecording = startRecording;
  }

  @Override
  public final void safeRun() {
    if ((this.controller.fragment == null)
        || (this.controller.fragment.getActivity() == null)
        || (this.controller.fragment.getActivity().isFinishing())) {
      return;
    }
    this.controller.mCameraFlashView.setSelected(false);
    this.controller.mCameraFlashView.setOnClickListener(this.controller.flashClickListener);
    if (this.enabled) {
      this.controller.mCameraFlashView.setClickable(true);
      this.controller.mCameraFlashView.getDrawable().setAlpha(255);
    } else {
      this.controller.mCameraFlashView.setClickable(false);
      this.controller.mCameraFlashView.getDrawable().setAlpha(80);
    }
    if (this.startRecording) {
      this.controller.fragment.startRecording();
    }
  }
}
