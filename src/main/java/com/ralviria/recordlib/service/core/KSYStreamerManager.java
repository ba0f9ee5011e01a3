package com.ralviria.recordlib.service.core;

import android.content.Context;

/**
 * A running stream as its quality statistics see it: counters since the start and the report of
 * each tick.
 */
public interface KSYStreamerManager {
    Context getContext();

    long getUploadedKBytes();

    long getEncodedFrames();

    long getCapturedVideoFrames();

    long getRtmpSendBufferLen();

    /** Milliseconds between two quality reports. */
    long getTickDuration();

    /** Reports the statistics of the last duration milliseconds. */
    void reportQosStat(long duration);
}
