package com.velbeno.gifshow.media.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Reads 16-bit mono PCM at 44.1 kHz from the microphone on its own thread and appends it to the
 * clipper, reporting the loudness of each read to the listener.
 */
public class AudioRecorderImpl implements AudioRecorder {
    private static final int SAMPLE_RATE = 44100;

    public interface VolumeListener {
        /** Loudness of the last read, ten times the log10 of its RMS: silence 0, loud speech about 30. */
        void onVolumeChanged(double volume);
    }

    public VolumeListener listener;
    private volatile RecordThread thread;

    @Override
    public synchronized void start(AudioClipper clipper) {
        stop();
        thread = new RecordThread(clipper);
        thread.start();
    }

    /**
     * Stops the microphone and returns once the last read is in the clipper.
     */
    @Override
    public synchronized void stop() {
        RecordThread running = thread;
        thread = null;
        if (running != null) {
            running.stopped = true;
            try {
                running.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public boolean isRecording() {
        return thread != null;
    }

    @Override
    public void close() {
        stop();
    }

    private final class RecordThread extends Thread {
        final AudioClipper clipper;
        volatile boolean stopped;

        RecordThread(AudioClipper clipper) {
            super("audio_recorder");
            this.clipper = clipper;
        }

        @Override
        public void run() {
            int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), 4096);
            AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            try {
                record.startRecording();
                byte[] buffer = new byte[bufferSize];
                while (!stopped) {
                    int read = record.read(buffer, 0, buffer.length);
                    if (read <= 0) {
                        continue;
                    }
                    // Format 1 is 16-bit samples and layout 4 is mono, as MediaUtility codes them.
                    clipper.writeSample(buffer, read, 1, 4, SAMPLE_RATE);
                    VolumeListener volumeListener = listener;
                    if (volumeListener != null) {
                        volumeListener.onVolumeChanged(volume(buffer, read));
                    }
                }
                record.stop();
            } finally {
                record.release();
            }
        }
    }

    static double volume(byte[] pcm, int length) {
        double sum = 0;
        int count = length / 2;
        for (int i = 0; i < count; i++) {
            short sample = (short) ((pcm[2 * i] & 0xff) | pcm[2 * i + 1] << 8);
            sum += sample * sample;
        }
        double rms = count > 0 ? Math.sqrt(sum / count) : 0;
        return rms > 1 ? 10 * Math.log10(rms) : 0;
    }
}
