package com.ralviria.recordlib.service.util.audio;

public interface OnBgmMixerListener {
    /**
     * Mixes the background music into the microphone PCM; returns the mixed samples. Only the
     * first size samples of data count.
     */
    short[] onBgmMixer(short[] data, int size);
}
