package com.velbeno.gifshow.camera.recorder.encoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.os.Build;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A MediaCodec encoder that writes its output into a RecordSession. Subclasses create and start
 * the codec in configureEncoder and end its input in signalEndOfStream.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public abstract class BaseEncoder {
    /** Settings an encoder is built with; the writer passes an empty one. */
    public interface EncoderConfig {
    }

    private static final long TIMEOUT_US = 10000;

    protected final RecordSession session;
    protected final EncoderConfig config;
    protected MediaCodec codec;
    protected int trackIndex = -1;
    protected volatile boolean endOfStream;
    protected boolean muxerStarted;
    private volatile boolean encoding;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    protected BaseEncoder(RecordSession session, EncoderConfig config, float speed) {
        this.session = session;
        this.config = config;
        session.addEncoder(this);
    }

    public boolean isEncoding() {
        return encoding;
    }

    public void prepare() throws IOException {
        configureEncoder();
    }

    public void startRecording() {
        encoding = true;
    }

    /**
     * Ends the input, writes out what the codec still holds and releases it. Only the first call
     * after startRecording does anything.
     */
    public void stopRecording() {
        if (!encoding) {
            return;
        }
        encoding = false;
        signalEndOfStream();
        drainEncoder();
        releaseEncoder();
    }

    protected abstract void configureEncoder() throws IOException;

    protected abstract void signalEndOfStream();

    protected void releaseEncoder() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            codec.release();
            codec = null;
        }
        session.onEncoderReleased();
    }

    /**
     * Moves every finished output buffer into the session. After the end of the input it waits
     * for the end-of-stream buffer; before that it returns as soon as none is ready.
     */
    public void drainEncoder() {
        if (codec == null) {
            return;
        }
        while (true) {
            int index = codec.dequeueOutputBuffer(bufferInfo, endOfStream ? TIMEOUT_US : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                trackIndex = session.addTrack(codec.getOutputFormat());
                muxerStarted = true;
            } else if (index >= 0) {
                ByteBuffer data = codec.getOutputBuffers()[index];
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    bufferInfo.size = 0;
                }
                if (bufferInfo.size > 0 && muxerStarted) {
                    data.position(bufferInfo.offset);
                    data.limit(bufferInfo.offset + bufferInfo.size);
                    session.writeSampleData(trackIndex, data, bufferInfo);
                }
                codec.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }
}
