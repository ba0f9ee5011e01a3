package com.ralviria.recordlib.service.streamer;

import com.ralviria.recordlib.service.core.KSYStreamerConfig;
import com.ralviria.recordlib.service.streamer.camera.CameraSharedData;
import com.ralviria.recordlib.service.util.audio.OnAudioRawDataListener;
import com.ralviria.recordlib.service.util.audio.OnBgmMixerListener;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the native software streaming engine (x264 encoder and RTMP pusher) that the soft
 * screen and audio streamers drive. It keeps the settings it is given and counts the pictures it
 * is handed while started, so the streamers' statistics follow the stream; it encodes and sends
 * nothing, and it has no server to connect to.
 */
public final class SoftStreamingEngine {
    private final KSYStreamerConfig config;
    private int width;
    private int height;
    private WeakReference<Object> streamer;
    private boolean muted;
    private float volume = 1f;
    private boolean earMirror;
    private boolean interleaved;
    private int reverbLevel;
    private long wallClockOffset;
    private OnAudioRawDataListener audioRawDataListener;
    private OnBgmMixerListener bgmMixerListener;
    private OnVideoPreEncodeCallBack preEncodeCallBack;
    private volatile boolean started;
    private long capturedFrames;
    private long uploadedBytes;
    private long startTime;

    public SoftStreamingEngine(CameraSharedData cameraSharedData, KSYStreamerConfig config) {
        this.config = config;
    }

    /** The size of the pictures to come. */
    public void setFrameSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The streamer, held weakly. */
    public void setStreamer(WeakReference streamer) {
        this.streamer = streamer;
    }

    public void setMuteAudio(boolean muted) {
        this.muted = muted;
    }

    public void setVoiceVolume(float volume) {
        this.volume = volume;
    }

    public void setEnableEarMirror(boolean earMirror) {
        this.earMirror = earMirror;
    }

    public void setOnAudioRawDataListener(OnAudioRawDataListener listener) {
        audioRawDataListener = listener;
    }

    public void setOnBgmMixerListener(OnBgmMixerListener listener) {
        bgmMixerListener = listener;
    }

    public void setVideoPreEncodeCB(OnVideoPreEncodeCallBack callBack) {
        preEncodeCallBack = callBack;
    }

    public void setWallClockOffset(long wallClockOffset) {
        this.wallClockOffset = wallClockOffset;
    }

    public void setReverbLevel(int reverbLevel) {
        this.reverbLevel = reverbLevel;
    }

    public void setInterleave(boolean interleaved) {
        this.interleaved = interleaved;
    }

    /** Takes one NV12 picture of the stream; pictures handed in while stopped are dropped. */
    public void pushVideoFrame(byte[] frame, int width, int height) {
        if (started) {
            capturedFrames++;
            uploadedBytes += frame.length;
        }
    }

    /** Starts the stream. */
    public void start() {
        started = true;
        startTime = System.currentTimeMillis();
    }

    /** Stops the stream. */
    public void stop() {
        started = false;
    }

    /** Releases the engine; it takes no more pictures. */
    public void release() {
        started = false;
        streamer = null;
    }

    /** Ends the voice-call audio mode; there is none here. */
    public void stopAudioCommunicationMode() {
    }

    /** Answers that no picture-in-picture stream is received. */
    public int startPipRecv(String url) {
        return -1;
    }

    public int getUploadedKBytes() {
        return (int) (uploadedBytes / 1024);
    }

    public long getEncodedFrames() {
        return capturedFrames;
    }

    public int getDroppedFrameCount() {
        return 0;
    }

    public int getCapturedVideoCount() {
        return (int) capturedFrames;
    }

    /** Kilobits a second sent since the start. */
    public float getCurrentBitrate() {
        long seconds = (System.currentTimeMillis() - startTime) / 1000;
        return seconds > 0 ? uploadedBytes * 8f / 1024 / seconds : 0f;
    }

    public String getRtmpHostIP() {
        return "";
    }

    public String getRtmpDomain() {
        return "";
    }

    public String getRtmpStreamId() {
        return "";
    }

    public long getRtmpSendBufferLen() {
        return 0;
    }

    public int getDnsParseTime() {
        return 0;
    }

    public int getConnectTime() {
        return 0;
    }

    public int getVideoEncDelay() {
        return 0;
    }

    public int getCurrentEncoderComplexity() {
        return -1;
    }

    public String getLiveStreamStatistics() {
        return "{\"encoder_type\":\"sw\"}";
    }

    public float getCurrentCpuUsage() {
        return 0f;
    }

    public String getVideoQuality() {
        return "";
    }

    public double getAvgPSNR() {
        return 0;
    }

    public double getAvgSSIM() {
        return 0;
    }
}
