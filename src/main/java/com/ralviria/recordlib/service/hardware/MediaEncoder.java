package com.ralviria.recordlib.service.hardware;

import android.annotation.TargetApi;
import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * A MediaCodec encoder whose output goes to a Muxer, codec configuration included; the muxer adds
 * the track when the codec announces its output format.
 */
@TargetApi(18)
public abstract class MediaEncoder {
    private static final long TIMEOUT_US = 10000;

    protected Muxer muxer;
    protected MediaCodec encoder;
    protected MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    protected int trackIndex = -1;

    /** True when the input comes through a Surface, so the end of input is signalled there. */
    protected abstract boolean isSurfaceInput();

    /**
     * Hands every finished output buffer to the muxer. With endOfStream it first ends the input
     * (for surface input) and then waits for the last buffer.
     */
    public void drainEncoder(boolean endOfStream) {
        if (endOfStream && isSurfaceInput()) {
            encoder.signalEndOfInputStream();
        }
        while (true) {
            int index = encoder.dequeueOutputBuffer(bufferInfo, endOfStream ? TIMEOUT_US : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                trackIndex = muxer.addTrack(encoder.getOutputFormat());
            } else if (index >= 0) {
                ByteBuffer data = encoder.getOutputBuffers()[index];
                if (bufferInfo.size > 0 && trackIndex >= 0) {
                    data.position(bufferInfo.offset);
                    data.limit(bufferInfo.offset + bufferInfo.size);
                    muxer.writeSample(trackIndex, data, bufferInfo);
                }
                encoder.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    public void release() {
        if (encoder != null) {
            try {
                encoder.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            encoder.release();
            encoder = null;
        }
    }
}
