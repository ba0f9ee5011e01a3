package com.ralviria.recordlib.service.hardware;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.ralviria.recordlib.service.core.KSYStreamerConfig;

import java.nio.ByteBuffer;

/**
 * Base of the stream muxers: counts the tracks, times samples from the first one of their track
 * and knows when every track has ended after stop.
 */
public abstract class Muxer {
    public enum FORMAT {
        MPEG4,
        HLS,
        RTMP
    }

    protected KSYStreamerConfig config;
    protected FORMAT outputFormat;
    private int trackCount;
    private int endedTracks;
    private boolean stopping;
    private long[] firstPts = new long[0];

    protected Muxer(KSYStreamerConfig config, FORMAT format) {
        this.config = config;
        this.outputFormat = format;
    }

    /** Starts over for a new output, with no tracks. */
    public void restart(KSYStreamerConfig config, FORMAT format) {
        this.config = config;
        this.outputFormat = format;
        trackCount = 0;
        endedTracks = 0;
        stopping = false;
        firstPts = new long[0];
    }

    public int addTrack(MediaFormat format) {
        long[] times = new long[trackCount + 1];
        System.arraycopy(firstPts, 0, times, 0, firstPts.length);
        times[trackCount] = -1;
        firstPts = times;
        return trackCount++;
    }

    public void onFlush(int spaceInBytes) {
    }

    public void stop() {
        stopping = true;
    }

    /**
     * Notes the sample's time and whether it ends its track.
     */
    public void writeSample(int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        if (trackIndex < firstPts.length && firstPts[trackIndex] < 0
                && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
            firstPts[trackIndex] = bufferInfo.presentationTimeUs;
        }
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            endedTracks++;
        }
    }

    /** AAC goes into streams and segments with ADTS headers; an MP4 file keeps it raw. */
    protected boolean isAdtsRequired() {
        return outputFormat != FORMAT.MPEG4;
    }

    protected String getOutputPath() {
        return config.getUrl();
    }

    /** Microseconds from the first sample of the track. */
    protected long getAdjustedPts(long presentationTimeUs, int trackIndex) {
        long first = trackIndex < firstPts.length ? firstPts[trackIndex] : -1;
        return first < 0 ? 0 : Math.max(0, presentationTimeUs - first);
    }

    /** True once stop was asked for, or every track has ended. */
    protected boolean isFinished() {
        return stopping || (trackCount > 0 && endedTracks >= trackCount);
    }
}
