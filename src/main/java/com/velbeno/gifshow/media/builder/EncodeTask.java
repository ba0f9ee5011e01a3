/*
 * Holds the settings for one encode job, which callers fill through public fields and VideoMaker
 * reads; setAudioTrim sets the audio window and returns the same task so calls can be chained.
 */
package com.velbeno.gifshow.media.builder;

import com.velbeno.gifshow.media.buffer.VideoBuffer;

import java.io.File;

/**
 * Make tasks.
 */
public class EncodeTask {
    public VideoBuffer buffer;

    /**
     * VideoMaker multiplies this by the frame count and divides the total by 1000 for seconds, so
     * it is a per-frame time in milliseconds.
     */
    public int frameDuration;
    public File outputFile;
    public String outputFormat;

    /**
     * When true, VideoMaker loops the source video's sound to the output length instead of only
     * trimming it.
     */
    public boolean tempCopy;

    /**
     * Minimum frame count.
     */
    public int minFrameCount;

    public String videoPath;
    public float videoVolume;

    public String audioPath;
    public float audioVolume;
    /**
     * -1 marks no trim; VideoMaker clips the audio only when the start is above 0.
     */
    long audioStartTime = -1;
    long audioEndTime = -1;

    /**
     * Codec id that forces the encoder choice; -1 keeps the configured one.
     */
    int codec = -1;

    public boolean useCustomX264;

    public ProgressCallback progressCallback;

    public final EncodeTask setAudioTrim(long audioStartTime, long audioEndTime) {
        this.audioStartTime = audioStartTime;
        this.audioEndTime = audioEndTime;
        return this;
    }
}
