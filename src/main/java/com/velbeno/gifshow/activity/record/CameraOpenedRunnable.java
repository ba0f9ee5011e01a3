/*
 * Runs on the UI thread once a camera has opened: it sets the preview ratio from the rotated video
 * size, and it resets both flash toggles to off, leaving them usable only when the camera supports
 * torch mode.
 */
package com.velbeno.gifshow.activity.record;

final class CameraOpenedRunnable implements Runnable {

  final TakePictureFragment fragment;
  final int displayRotation;
  final int videoHeight;
  final int videoWidth;
  final boolean flashSupported;

  CameraOpenedRunnable(TakePictureFragment fragment, int displayRotation,
                       int videoHeight, int videoWidth, boolean flashSupported) {
    this.fragment = fragment;
    this.displayRotation = displayRotation;
    this.videoHeight = videoHeight;
    this.videoWidth = videoWidth;
    this.flashSupported = flashSupported;

  }

  @Override
  public void run() {
    // At 90 or 270 degrees, width and height swap. A 1280x720 video at 90 gives 720/1280 = 0.5625;
    // at 0 it gives 1280/720 ≈ 1.78.
    if (displayRotation % 180 == 90) {
      fragment.mCameraView.setRatio((float) videoHeight / videoWidth);
    } else {
      fragment.mCameraView.setRatio((float) videoWidth / videoHeight);
    }

    // The listener is detached while unchecking so that the reset does not call the fragment's
    // onCheckedChanged, which would set the flash mode and log a torch event.
    fragment.mFlashButton.setOnCheckedChangeListener(null);
    fragment.mFlashButton.setChecked(false);
    fragment.mFlashIconButton.setChecked(false);
    fragment.mFlashButton.setOnCheckedChangeListener(fragment);

    if (flashSupported) {
      fragment.mFlashButton.setClickable(true);
      fragment.mFlashIconButton.getBackground().setAlpha(255);
    } else {
      fragment.mFlashButton.setClickable(false);
      fragment.mFlashIconButton.getBackground().setAlpha(80);
    }
  }
}
