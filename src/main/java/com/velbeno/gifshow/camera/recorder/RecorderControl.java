/*
 * Lists what a recorder adds to MediaBuilder: writing samples, resizing, frame counts, filling a
 * RecordResult, posting runnables and stopping.
 */
package com.velbeno.gifshow.camera.recorder;

import com.velbeno.gifshow.media.builder.MediaBuilder;
import com.velbeno.gifshow.media.model.MediaSample;

import java.io.IOException;

public interface RecorderControl extends MediaBuilder {
    int getAudioFrameCount();

    boolean writeSample(MediaSample sample);

    void resize(int frames, int audioFrames) throws IOException;

    void postWithDelay(float delay, Runnable runnable);

    int getFrameCount();

    void fillResult(CameraRecorder.RecordResult result);

    String getTypeName();

    void stop();
}
