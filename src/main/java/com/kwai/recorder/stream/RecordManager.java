/*
 * Builds a single RTMP FFmpegMuxer and hands that same instance to both a screen encoder and a
 * microphone encoder, which both write into it. It then exposes pause control, a status listener,
 * and a set of numeric and string read-outs. Every read-out takes the lock, reads from the muxer,
 * and falls back to 0, 0L, 0.0F or null when the muxer field is null. The dropped-frame count also
 * adds the screen encoder's own counter.
 */
package com.kwai.recorder.stream;

import com.ralviria.recordlib.service.core.KSYStreamerConfig;
import com.ralviria.recordlib.service.hardware.FFmpegMuxer;
import com.ralviria.recordlib.service.hardware.MicrophoneEncoder;
import com.ralviria.recordlib.service.hardware.Muxer;
import com.ralviria.recordlib.service.streamer.OnStatusListener;

import java.io.IOException;

public final class RecordManager
{
    /**
     * Guards access to the muxer field; each getter below holds it while reading.
     */
    public final Object lock = new Object();
    public boolean ready;
    public MicrophoneEncoder controller;
    public ScreenEncoder screenEncoder;
    public FFmpegMuxer muxer;

    public RecordManager(KSYStreamerConfig config) throws IOException {
        synchronized(lock){
            muxer = new FFmpegMuxer(config, Muxer.FORMAT.RTMP );
        }
        // The ScreenEncoder constructor starts its encoder thread and blocks until that thread's
        // handler exists, so construction can wait here briefly.
        screenEncoder = new ScreenEncoder(config, muxer);
        controller = new MicrophoneEncoder(config, muxer);
        ready = false;
    }

    public final void setStatusListener(OnStatusListener listener){
        // This writes the package-private field directly. ScreenEncoder reports status 1000
        // through it once a non-null projection has been set.
        screenEncoder.statusListener = listener;
    }

    public final void setPaused(boolean paused) {
        // Pausing only mutes the microphone encoder; the screen encoder is not touched.
        controller.setMuted(paused);
    }

    public final int getBufferedFrames() {
        synchronized(lock) {
            return muxer != null ? muxer.getUploadedKBytes() : 0;
        }
    }

    // frames dropped by the muxer plus frames dropped by the screen encoder
    public final int getDroppedFrames() {
        synchronized(lock)
        {
            int i = 0;
            int dropped = muxer != null ? muxer.getDroppedFrameCount() : 0;
            // For example, 3 frames dropped by the muxer plus 2 dropped by the encoder give 5. The
            // encoder's counter is written on its own thread and read here without that thread's
            // synchronization.
            return (screenEncoder != null ? screenEncoder.droppedFrames : i) + dropped;
        }
    }

    public final int getVideoBitrate() {
        synchronized(lock)
        {
            int i = 0;
            return muxer != null ? muxer.getDnsParseTime() : i;
        }
    }

    public final int getAudioBitrate() {
        synchronized(lock)
        {
            int i = 0;
            return muxer != null ? muxer.getConnectTime() : i;
        }
    }

    public final float getCpuUsage() {
        synchronized(lock)
        {
            return muxer != null ? muxer.getCurrentBitrate() : 0.0F;
        }
    }

    public final long getBytesSent() {
        synchronized(lock)
        {
            return muxer != null ? muxer.getEncodedFrames() : 0L;
        }
    }

    public final String getServerUrl() {
        synchronized(lock)
        {
            return muxer != null ? muxer.getRtmpHostIP() : null;
        }
    }

    public final String getStreamId() {
        synchronized(lock)
        {
            return muxer != null ? muxer.getRtmpDomain() : null;
        }
    }

    public final String getErrorMessage() {
        synchronized(lock)
        {
            return muxer != null ? muxer.getRtmpStreamId() : null;
        }
    }

    public final long getDuration() {
        synchronized(lock)
        {
            return muxer != null ? muxer.getRtmpSendBufferLen() : 0L;
        }
    }

}
