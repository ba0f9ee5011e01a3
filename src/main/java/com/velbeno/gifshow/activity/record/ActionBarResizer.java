/*
 * Sizes the recording action bar to the space left under the camera preview, and shrinks its
 * buttons when that space is tight. It runs as a Runnable over the views held by a
 * CameraViewController. It reads their measured heights, so it only gives meaningful sizes once
 * those views have been measured. The bar gets its new height first, and the buttons are resized
 * only when that height is below the record button's measured height.
 */
package com.velbeno.gifshow.activity.record;

import android.view.ViewGroup;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.utility.DisplayUtils;

final class ActionBarResizer implements Runnable {
  final CameraViewController controller;

  ActionBarResizer(CameraViewController controller) {
    this.controller = controller;
  }

  @Override
  public final void run() {
    // The bar takes the root height minus the preview height, raised to at least 70 dip and then
    // to at least 85 dip. Example at 3 px per dip: root 1920 and preview 1800 leave 120, the 70
    // dip floor gives 210, and since 210 is below 255 the bar ends at 255 px.
    int minContainerHeight = Math.max(
        this.controller.mViewRoot.getMeasuredHeight() - this.controller.mPreview.getMeasuredHeight(),
        DisplayUtils.dip2px(MainApplication.getInstance(), 70.0F));
    if (minContainerHeight < DisplayUtils.dip2px(MainApplication.getInstance(), 85.0F)) {
      minContainerHeight = DisplayUtils.dip2px(MainApplication.getInstance(), 85.0F);
    }
    ViewGroup.LayoutParams containerParams = this.controller.mActionBarLayout.getLayoutParams();
    containerParams.height = minContainerHeight;
    this.controller.mActionBarLayout.setLayoutParams(containerParams);
    // Scale the buttons down proportionally when the bar is shorter than the record button.
    if (minContainerHeight < this.controller.mRecordButton.getMeasuredHeight()) {
      int oldButtonHeight = this.controller.mRecordButton.getMeasuredHeight();
      // The record button gets what the progress bar leaves, and each other button keeps its old
      // ratio to the record button. Example: container 255, progress 15 and old record height 300
      // give 240, so a 150 px magic button becomes 120 px. Widths copy heights, so all four
      // buttons stay square.
      int newButtonHeight = minContainerHeight - this.controller.mProgress.getMeasuredHeight();
      this.controller.mRecordButton.getLayoutParams().height = newButtonHeight;
      this.controller.mRecordButton.getLayoutParams().width = this.controller.mRecordButton.getLayoutParams().height;
      this.controller.mCameraMagicBtn.getLayoutParams().height = ((int)(
          newButtonHeight * ((float) this.controller.mCameraMagicBtn.getLayoutParams().height / oldButtonHeight)));
      this.controller.mCameraMagicBtn.getLayoutParams().width = this.controller.mCameraMagicBtn.getLayoutParams().height;
      this.controller.mFinishCaptureBtn.getLayoutParams().height = ((int)(
          newButtonHeight * ((float) this.controller.mFinishCaptureBtn.getLayoutParams().height / oldButtonHeight)));
      this.controller.mFinishCaptureBtn.getLayoutParams().width = this.controller.mFinishCaptureBtn.getLayoutParams().height;
      this.controller.mStopCaptureBtn.getLayoutParams().height = ((int)(
          newButtonHeight * ((float) this.controller.mStopCaptureBtn.getLayoutParams().height / oldButtonHeight)));
      this.controller.mStopCaptureBtn.getLayoutParams().width = this.controller.mStopCaptureBtn.getLayoutParams().height;
      // The children's layout params were changed in place without setLayoutParams, so the bar is
      // asked to lay out again.
      this.controller.mActionBarLayout.requestLayout();
    }
  }
}
