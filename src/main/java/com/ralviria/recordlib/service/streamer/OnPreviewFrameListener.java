package com.ralviria.recordlib.service.streamer;

/**
 * Sees the camera preview frames of a stream.
 */
public interface OnPreviewFrameListener {
    void onPreviewFrame(byte[] data, int width, int height);
}
