/*
 * A runnable that calls openCameraSync for one fragment with a fixed autoStartRecord flag;
 * openCamera queues it on the background executor.
 */
package com.velbeno.gifshow.activity.record;

import com.velbeno.utility.async.UiRunnable;

final class OpenCameraTask extends UiRunnable {
   final boolean autoStartRecord;
   final CameraFragment cameraFragment;

   OpenCameraTask(CameraFragment cameraFragment, boolean autoStartRecord) {
      this.cameraFragment = cameraFragment;
      this.autoStartRecord = autoStartRecord;
   }

   @Override
   protected final void doRun() {
      CameraFragment.openCameraSync(this.cameraFragment, this.autoStartRecord);
   }
}
