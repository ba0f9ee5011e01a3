package com.ralviria.recordlib.service.util.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays the captured microphone sound back on the device, 16-bit mono at 44.1 kHz as the
 * streamer captures by default.
 */
public class PcmPlayer {
    private static final int SAMPLE_RATE = 44100;
    private AudioTrack track;

    public synchronized void play(short[] samples) {
        if (track == null) {
            int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, samples.length * 2), AudioTrack.MODE_STREAM);
            track.play();
        }
        track.write(samples, 0, samples.length);
    }

    public synchronized void stop() {
        if (track != null) {
            track.stop();
            track.release();
            track = null;
        }
    }

    public synchronized void release() {
        stop();
    }
}
