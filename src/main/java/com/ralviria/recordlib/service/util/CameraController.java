/*
 * Groups camera access behind four operations: setting a focus rectangle, returning the Camera,
 * and starting or stopping the preview.
 */
package com.ralviria.recordlib.service.util;

import android.graphics.Rect;
import android.hardware.Camera;

public interface CameraController {
    public void setFocusArea(Rect rect);
    public Camera getCamera();
    public void startPreview();
    public void stopPreview();
}
