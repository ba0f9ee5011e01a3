/*
 * Single callback that receives a Camera.Parameters object to adjust.
 */
package com.velbeno.gifshow.magicemoji.listener;

import android.hardware.Camera;

public interface CameraConfigurator {
    void apply(Camera.Parameters parameters);
}
