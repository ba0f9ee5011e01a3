package com.velbeno.plugin.magicemoji.face;

import com.velbeno.gifshow.magicemoji.callback.SegmentCallback;

/**
 * A face tracker: frames of the set format go in through processFrame, and the faces found in each
 * come back through the callback before processFrame returns (null when none is found).
 */
public interface FaceProcessorApi {
    void setCallback(SegmentCallback callback);

    void setModelPath(String path);

    /** Width and height of the frames and their ImageFormat (773 for RGBA bitmaps). */
    void setInputFormat(int width, int height, int format);

    void setMirrored(boolean mirrored);

    /** Degrees the camera image is turned from upright. */
    void setRotation(int degrees);

    /** Tracks up to this many faces. */
    void setThreadNum(int count);

    /** Whether tracking is switched off, leaving detection alone. */
    void setDualMode(boolean disabled);

    /** Skin smoothing and brightening applied by the tracker, 0 to 100. */
    void setSkinLevels(int soften, int bright);

    void initialize();

    void processFrame(byte[] frame);

    void release();
}
