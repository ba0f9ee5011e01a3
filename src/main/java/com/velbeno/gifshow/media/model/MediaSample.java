package com.velbeno.gifshow.media.model;

import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;

/**
 * One camera frame on its way to a recorder: the pixels in their preview format, their size and
 * rotation, and how many output frames it stands for.
 */
public class MediaSample {
    public byte[] data;
    public int format;
    public int width;
    public int height;
    /** Rotation to apply to the frame, in degrees. */
    public int frameRotation;
    public boolean mirrored;
    /** Output frames this sample stands for at the current speed. */
    public int frameCount;
    /** Times the GPU recorder writes this frame. */
    public int repeatCount;
    public FaceDetectResult[] faces;
    public String faceInfo;
    /** Sensor orientation of the camera. */
    public int orientation;
    /** Device rotation when the take started. */
    public int rotation;
}
