package com.ralviria.recordlib.service.util.audio;

public interface OnAudioRawDataListener {
    /**
     * Gives the microphone PCM after mixing; returns the samples to encode. Only the first size
     * samples of data count.
     */
    short[] OnAudioRawData(short[] data, int size);
}
