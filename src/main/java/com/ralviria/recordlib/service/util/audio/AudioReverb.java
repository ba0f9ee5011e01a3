package com.ralviria.recordlib.service.util.audio;

/**
 * A room reverb on 16-bit PCM: a feedback comb filter whose delay and decay grow with the preset
 * type (1 a small room up to 4 a hall).
 */
public class AudioReverb {
    private short[] delayLine;
    private int position;
    private float decay;

    public void create(int sampleRate, int type) {
        int level = Math.max(1, Math.min(4, type));
        delayLine = new short[sampleRate * (20 + 20 * level) / 1000];
        position = 0;
        decay = 0.2f + 0.1f * level;
    }

    /**
     * Adds the reverb to the first size samples of data in place and returns data.
     */
    public short[] convert(short[] data, int size) {
        if (delayLine == null) {
            return data;
        }
        for (int i = 0; i < size; i++) {
            int value = (int) (data[i] + delayLine[position] * decay);
            value = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, value));
            delayLine[position] = (short) value;
            data[i] = (short) value;
            position = (position + 1) % delayLine.length;
        }
        return data;
    }

    public void release() {
        delayLine = null;
    }
}
