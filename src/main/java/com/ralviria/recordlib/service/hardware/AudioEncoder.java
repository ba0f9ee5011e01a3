package com.ralviria.recordlib.service.hardware;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.IOException;

/**
 * AAC-LC encoder of 16-bit PCM; the caller queues the PCM into getMediaCodec() and drains the
 * output into the muxer.
 */
@TargetApi(18)
public class AudioEncoder extends MediaEncoder {
    final int channelCount;
    final int sampleRate;

    public AudioEncoder(int channelCount, int bitrate, int sampleRate, Muxer muxer) throws IOException {
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.muxer = muxer;
        MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", sampleRate, channelCount);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384);
        encoder = MediaCodec.createEncoderByType("audio/mp4a-latm");
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
    }

    public MediaCodec getMediaCodec() {
        return encoder;
    }

    @Override
    protected boolean isSurfaceInput() {
        return false;
    }
}
