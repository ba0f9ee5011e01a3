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
public final class d {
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

    public d(CameraSharedData cameraSharedData, KSYStreamerConfig config) {
        this.config = config;
    }

    /** The size of the pictures to come. */
    public void a(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The streamer, held weakly. */
    public void a(WeakReference streamer) {
        this.streamer = streamer;
    }

    public void d(boolean muted) {
        this.muted = muted;
    }

    public void a(float volume) {
        this.volume = volume;
    }

    public void e(boolean earMirror) {
        this.earMirror = earMirror;
    }

    public void a(OnAudioRawDataListener listener) {
        audioRawDataListener = listener;
    }

    public void a(OnBgmMixerListener listener) {
        bgmMixerListener = listener;
    }

    public void a(OnVideoPreEncodeCallBack callBack) {
        preEncodeCallBack = callBack;
    }

    public void a(long wallClockOffset) {
        this.wallClockOffset = wallClockOffset;
    }

    public void b(int reverbLevel) {
        this.reverbLevel = reverbLevel;
    }

    public void c(boolean interleaved) {
        this.interleaved = interleaved;
    }

    /** Takes one NV12 picture of the stream; pictures handed in while stopped are dropped. */
    public void a(byte[] frame, int width, int height) {
        if (started) {
            capturedFrames++;
            uploadedBytes += frame.length;
        }
    }

    /** Starts the stream. */
    public void j() {
        started = true;
        startTime = System.currentTimeMillis();
    }

    /** Stops the stream. */
    public void k() {
        started = false;
    }

    /** Releases the engine; it takes no more pictures. */
    public void l() {
        started = false;
        streamer = null;
    }

    /** Ends the voice-call audio mode; there is none here. */
    public void u() {
    }

    /** Answers that no picture-in-picture stream is received. */
    public int a(String url) {
        return -1;
    }

    public int m() {
        return (int) (uploadedBytes / 1024);
    }

    public long b() {
        return capturedFrames;
    }

    public int n() {
        return 0;
    }

    public int D() {
        return (int) capturedFrames;
    }

    /** Kilobits a second sent since the start. */
    public float q() {
        long seconds = (System.currentTimeMillis() - startTime) / 1000;
        return seconds > 0 ? uploadedBytes * 8f / 1024 / seconds : 0f;
    }

    public String c() {
        return "";
    }

    public String d() {
        return "";
    }

    public String e() {
        return "";
    }

    public long f() {
        return 0;
    }

    public int o() {
        return 0;
    }

    public int p() {
        return 0;
    }

    public int w() {
        return 0;
    }

    public int x() {
        return -1;
    }

    public String A() {
        return "{\"encoder_type\":\"sw\"}";
    }

    public float B() {
        return 0f;
    }

    public String C() {
        return "";
    }

    public double y() {
        return 0;
    }

    public double z() {
        return 0;
    }
}
