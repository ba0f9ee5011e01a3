/*
 * Holds one pooled chunk of 16-bit audio samples with its sample count and timestamp; reset sets
 * all three back to null or zero.
 */
package com.ralviria.recordlib.service.streamer;

import com.ralviria.recordlib.service.hardware.pool.ObjectPool;

public class AudioFrame extends ObjectPool.PooledObject {
    public short[] samples;
    public int sampleCount;
    public long timestamp;

    @Override
    protected void reset() {
        samples = null;
        sampleCount = 0;
        timestamp = 0;
    }
}
