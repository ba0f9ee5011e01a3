/*
 * Reopens the camera after a preview error that is reported while openCameraSync applies the magic
 * filter. It first removes itself as the error listener, so a failure during the retry is not
 * retried again. It then reopens with the fragment's stored recordOptions, drawing straight onto
 * the surface only when the magic emoji plugin is unavailable, and applies the filter again. An
 * IOException is printed and ends the retry.
 */
package com.velbeno.gifshow.activity.record;

import android.view.SurfaceHolder;

import com.velbeno.gifshow.camera.device.CameraController;
import com.velbeno.gifshow.magicemoji.MagicRenderer;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.magicemoji.MagicEmojiPlugin;

import java.io.IOException;

final class CameraRetryCallback implements CameraController.PreviewErrorListener {
   final CameraFragment cameraFragment;

   CameraRetryCallback(CameraFragment cameraFragment) {
      this.cameraFragment = cameraFragment;
   }

   @Override
   public final void onError() {
      try {
         boolean e = false;
         this.cameraFragment.cameraManager.errorListener = null;
         CameraController manager = this.cameraFragment.cameraManager;
         SurfaceHolder surfaceHolder = null;
         if(!PluginFactory.getPlugin(MagicEmojiPlugin.class).isAvailable()) {
            surfaceHolder = this.cameraFragment.surfaceHolder;
         }

         // The last flag is false here, whereas the first open passes the preview fps preference.
         manager.open(surfaceHolder, this.cameraFragment.recordOptions, e, true, e);
         MagicRenderer controller = this.cameraFragment.magicFaceViewController.magicEmojiController;
         CameraController manager1 = this.cameraFragment.cameraManager;
         int width = this.cameraFragment.recordOptions.width;
         int height = this.cameraFragment.recordOptions.height;
         int displayRotaion = this.cameraFragment.recordOptions.displayRotation;
         int cameraId = this.cameraFragment.cameraIndex;
         controller.applyFilter(manager1, width, height, displayRotaion, cameraId);
      } catch (IOException ex) {
         ex.printStackTrace();
      }

   }
}
