package com.velbeno.gifshow.activity.record;

import android.view.View;

import com.velbeno.gifshow.camera.device.CameraController;

/**
 * Switches the torch of the open camera and shows its state on the flash button.
 */
final class FlashController {
    final CameraController camera;
    final View flashView;

    FlashController(CameraController camera, View flashView) {
        this.camera = camera;
        this.flashView = flashView;
    }

    void setTorch(boolean enabled) {
        flashView.setSelected(enabled);
        camera.setFlashMode(enabled ? "torch" : "off");
    }
}
