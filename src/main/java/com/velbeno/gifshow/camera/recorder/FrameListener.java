/*
 * Receives what a FrameSink delivers: write takes a video sample, writeFrame an audio frame.
 */
package com.velbeno.gifshow.camera.recorder;

import com.velbeno.gifshow.media.model.MediaSample;

public interface FrameListener {
    boolean write(MediaSample sample);

    boolean writeFrame(byte[] data, int offset, int length, int fp, int ts);
}
