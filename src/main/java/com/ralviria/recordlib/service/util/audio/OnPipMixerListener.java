package com.ralviria.recordlib.service.util.audio;

public interface OnPipMixerListener {
    /**
     * Mixes the picture-in-picture sound into the PCM; returns the mixed samples. Only the first
     * size samples of data count.
     */
    short[] onPipMixer(short[] data, int size);
}
