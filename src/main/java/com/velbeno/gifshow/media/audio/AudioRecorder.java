package com.velbeno.gifshow.media.audio;

import java.io.Closeable;

/**
 * Records the microphone into an AudioClipper; start after stop goes on in the same or another
 * clipper, and close ends the recorder for good.
 */
public interface AudioRecorder extends Closeable {
    void start(AudioClipper clipper);

    void stop();

    boolean isRecording();
}
