package com.ralviria.recordlib.service.util.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The one background-music player: decodes a music file on its own thread, hands each block of
 * 16-bit PCM to the PCM processor, and plays what the processor returns.
 */
public class KSYBgmPlayer {
    /** Error code of a file that cannot be opened or decoded. */
    public static final int ERROR_DECODE = -1;

    private static KSYBgmPlayer instance;

    public static synchronized KSYBgmPlayer getInstance() {
        if (instance == null) {
            instance = new KSYBgmPlayer();
        }
        return instance;
    }

    public static class BgmAudioFrame {
        public short[] data;
        public int count;
        /** Milliseconds from the start of the file. */
        public long pts;
    }

    public interface PcmProcessor {
        BgmAudioFrame processPcm(short[] data, long pts);
    }

    public interface OnBgmPlayerListener {
        void onCompleted();

        void onError(int errorCode);
    }

    private PcmProcessor processor;
    private OnBgmPlayerListener listener;
    private volatile int sampleRate;
    private volatile int channelNum;
    private volatile PlayThread thread;

    public void setPcmProcessor(PcmProcessor processor) {
        this.processor = processor;
    }

    public void setOnBgmPlayerListener(OnBgmPlayerListener listener) {
        this.listener = listener;
    }

    /** Sample rate of the file playing, 0 before decoding starts. */
    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannelNum() {
        return channelNum;
    }

    /** True from start until stop or the end of the last pass. */
    public boolean isPlaying() {
        PlayThread running = thread;
        return running != null && running.isAlive();
    }

    /**
     * Plays path from startMs on, over and over when loop is set.
     */
    public synchronized void start(String path, long startMs, boolean loop) {
        stop();
        thread = new PlayThread(path, startMs, loop);
        thread.start();
    }

    public void pause() {
        PlayThread running = thread;
        if (running != null) {
            running.paused = true;
        }
    }

    public void resume() {
        PlayThread running = thread;
        if (running != null) {
            synchronized (running) {
                running.paused = false;
                running.notifyAll();
            }
        }
    }

    public synchronized void stop() {
        PlayThread running = thread;
        thread = null;
        if (running != null) {
            synchronized (running) {
                running.stopped = true;
                running.notifyAll();
            }
        }
    }

    public synchronized void release() {
        stop();
        processor = null;
        listener = null;
    }

    private final class PlayThread extends Thread {
        final String path;
        final long startMs;
        final boolean loop;
        volatile boolean stopped;
        volatile boolean paused;

        PlayThread(String path, long startMs, boolean loop) {
            super("bgm_player");
            this.path = path;
            this.startMs = startMs;
            this.loop = loop;
        }

        @Override
        public void run() {
            boolean completed;
            do {
                try {
                    completed = playOnce();
                } catch (Exception e) {
                    e.printStackTrace();
                    OnBgmPlayerListener errorListener = listener;
                    if (errorListener != null && !stopped) {
                        errorListener.onError(ERROR_DECODE);
                    }
                    return;
                }
            } while (completed && loop && !stopped);
            OnBgmPlayerListener doneListener = listener;
            if (completed && doneListener != null) {
                doneListener.onCompleted();
            }
        }

        /** Plays the file once; false when stopped before its end. */
        private boolean playOnce() throws Exception {
            MediaExtractor extractor = new MediaExtractor();
            MediaCodec decoder = null;
            AudioTrack track = null;
            try {
                extractor.setDataSource(path);
                MediaFormat format = null;
                for (int i = 0; i < extractor.getTrackCount() && format == null; i++) {
                    String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                    if (mime != null && mime.startsWith("audio/")) {
                        extractor.selectTrack(i);
                        format = extractor.getTrackFormat(i);
                    }
                }
                if (format == null) {
                    throw new IllegalArgumentException("no audio in " + path);
                }
                extractor.seekTo(startMs * 1000, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                channelNum = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
                decoder.configure(format, null, null, 0);
                decoder.start();
                int channelConfig = channelNum == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
                track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT,
                        AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT) * 2,
                        AudioTrack.MODE_STREAM);
                track.play();
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                boolean inputDone = false;
                while (!stopped) {
                    synchronized (this) {
                        while (paused && !stopped) {
                            track.pause();
                            wait();
                            track.play();
                        }
                    }
                    if (!inputDone) {
                        int inIndex = decoder.dequeueInputBuffer(10000);
                        if (inIndex >= 0) {
                            int size = extractor.readSampleData(decoder.getInputBuffers()[inIndex], 0);
                            if (size < 0) {
                                decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                inputDone = true;
                            } else {
                                decoder.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                                extractor.advance();
                            }
                        }
                    }
                    int outIndex = decoder.dequeueOutputBuffer(info, 10000);
                    if (outIndex >= 0) {
                        ByteBuffer output = decoder.getOutputBuffers()[outIndex];
                        output.position(info.offset);
                        output.limit(info.offset + info.size);
                        short[] samples = new short[info.size / 2];
                        output.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
                        decoder.releaseOutputBuffer(outIndex, false);
                        PcmProcessor pcmProcessor = processor;
                        BgmAudioFrame frame;
                        if (pcmProcessor != null) {
                            frame = pcmProcessor.processPcm(samples, info.presentationTimeUs / 1000);
                        } else {
                            frame = new BgmAudioFrame();
                            frame.data = samples;
                            frame.count = samples.length;
                        }
                        if (frame != null && frame.count > 0) {
                            track.write(frame.data, 0, frame.count);
                        }
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            return true;
                        }
                    }
                }
                return false;
            } finally {
                if (track != null) {
                    track.release();
                }
                if (decoder != null) {
                    decoder.release();
                }
                extractor.release();
            }
        }
    }
}
