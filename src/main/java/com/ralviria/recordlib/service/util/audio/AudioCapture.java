package com.ralviria.recordlib.service.util.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.nio.ShortBuffer;

/**
 * Reads 16-bit PCM from the microphone in reads of at most getMaxReadSizeInBytes(), scaled by the
 * volume. The communication preset reopens the microphone with echo cancelling.
 */
public class AudioCapture {
    private final int source;
    private final int sampleRate;
    private final int channelConfig;
    private final int bufferSize;
    private AudioRecord record;
    private boolean communicationMode;
    private boolean capturing;
    private float volume = 1.0f;
    private final short[] samples;

    public AudioCapture(Context context, int source, int sampleRate, int channelCount, int bytesPerSample) {
        this.source = source;
        this.sampleRate = sampleRate;
        this.channelConfig = channelCount == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        this.bufferSize = Math.max(AudioRecord.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT), 4096);
        this.samples = new short[bufferSize / bytesPerSample];
        record = open(source);
    }

    private AudioRecord open(int audioSource) {
        return new AudioRecord(audioSource, sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
    }

    public int getMaxReadSizeInBytes() {
        return bufferSize;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public synchronized void startCapturing() {
        capturing = true;
        record.startRecording();
    }

    /**
     * The samples read, in an array-backed buffer whose limit is the count; null when nothing
     * could be read.
     */
    public synchronized ShortBuffer read() {
        int count = record.read(samples, 0, samples.length);
        if (count <= 0) {
            return null;
        }
        if (volume != 1.0f) {
            for (int i = 0; i < count; i++) {
                samples[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, samples[i] * volume));
            }
        }
        ShortBuffer buffer = ShortBuffer.wrap(samples);
        buffer.limit(count);
        return buffer;
    }

    public boolean isCommunicationMode() {
        return communicationMode;
    }

    public void enableCommunicationPreset() {
        reopen(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
        communicationMode = true;
    }

    public void disableCommunicationPreset() {
        reopen(source);
        communicationMode = false;
    }

    private synchronized void reopen(int audioSource) {
        record.release();
        record = open(audioSource);
        if (capturing) {
            record.startRecording();
        }
    }

    public synchronized void stop() {
        capturing = false;
        if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            record.stop();
        }
    }

    public synchronized void release() {
        record.release();
    }
}
