package com.ralviria.recordlib.service.streamer;

/**
 * Sees each picture before it is processed: its bytes and size, its rotation, whether it is
 * mirrored, and an extra matrix or null.
 */
public interface OnVideoPreProcessCallBack {
    void OnVideoPreProcess(byte[] frame, int width, int height, int degree, boolean mirrored, float[] matrix);
}
