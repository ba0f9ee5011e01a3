package com.velbeno.gifshow.media.buffer;

import java.io.IOException;

/**
 * The buffer that recordings and decoded videos are collected in. The native frame store is not
 * shipped, so frames are kept as JPEG records like JpegBuffer; mode (the camera pixel format) and
 * delay only concerned the native store.
 */
public class NativeBuffer extends JpegBuffer {

    public NativeBuffer(int mode, int width, int height, int delay) throws IOException {
        super(width, height);
    }

    public NativeBuffer(String fileName) throws IOException {
        super(fileName);
    }
}
