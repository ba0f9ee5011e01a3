// Stand-in for the native face tracker (com.velbeno.plugin.magicemoji.face), a device engine that
// cannot be had. It keeps the settings and answers every frame, while initialized, with no face.
package com.velbeno.plugin.magicemoji.face;

import android.content.Context;

import com.velbeno.gifshow.magicemoji.callback.SegmentCallback;

public class FaceProcessor implements FaceProcessorApi {
    private SegmentCallback callback;
    private boolean initialized;
    private int width;
    private int height;

    public FaceProcessor(Context context) {
    }

    @Override
    public void setCallback(SegmentCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setModelPath(String path) {
    }

    @Override
    public void setInputFormat(int width, int height, int format) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void setMirrored(boolean mirrored) {
    }

    @Override
    public void setRotation(int degrees) {
    }

    @Override
    public void setThreadNum(int count) {
    }

    @Override
    public void setDualMode(boolean disabled) {
    }

    @Override
    public void setSkinLevels(int soften, int bright) {
    }

    @Override
    public void initialize() {
        initialized = width > 0 && height > 0;
    }

    @Override
    public void processFrame(byte[] frame) {
        SegmentCallback target = callback;
        if (initialized && target != null) {
            target.onSegments(frame, null);
        }
    }

    @Override
    public void release() {
        initialized = false;
    }
}
