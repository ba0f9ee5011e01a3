package com.velbeno.gifshow.camera.recorder.encoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * One output file and the encoders that write into it. The muxer starts once every encoder has
 * added its track, and is closed when the last encoder stops.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class RecordSession {
    public BaseEncoder videoEncoder;
    public BaseEncoder audioEncoder;
    public long startTimeMs;
    public long stopTimeMs;

    private final MediaMuxer muxer;
    private int encoderCount;
    private int trackCount;
    private boolean started;

    public RecordSession(String outputPath) throws IOException {
        muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    synchronized void addEncoder(BaseEncoder encoder) {
        if (encoder instanceof AvcEncoder) {
            videoEncoder = encoder;
        } else {
            audioEncoder = encoder;
        }
        encoderCount++;
    }

    synchronized int addTrack(MediaFormat format) {
        int index = muxer.addTrack(format);
        if (++trackCount == encoderCount) {
            muxer.start();
            started = true;
        }
        return index;
    }

    synchronized void writeSampleData(int trackIndex, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (started) {
            muxer.writeSampleData(trackIndex, data, info);
        }
    }

    synchronized void onEncoderReleased() {
        if (--encoderCount <= 0) {
            if (started) {
                muxer.stop();
                started = false;
            }
            muxer.release();
        }
    }
}
