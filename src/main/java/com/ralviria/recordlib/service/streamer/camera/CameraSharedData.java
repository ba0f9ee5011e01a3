package com.ralviria.recordlib.service.streamer.camera;

/**
 * Sizes shared by the parts of a camera stream: the display, the camera preview with its rotation
 * and facing, and the encoded picture.
 */
public final class CameraSharedData {
    public static volatile int displayWidth;
    public static volatile int displayHeight;
    public static volatile int previewWidth;
    public static volatile int previewHeight;
    public static volatile int previewDegrees;
    public static volatile boolean isFrontCamera;
    public static volatile int targetWidth;
    public static volatile int targetHeight;
}
