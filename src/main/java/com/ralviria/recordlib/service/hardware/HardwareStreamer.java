/*
 * Ties a camera encoder, a microphone encoder and an RTMP FFmpegMuxer into one streaming front
 * end, and routes image filters through a FilterChain. Both encoders write into the same muxer.
 * When an IjkMediaPlayer supplies raw video frames, or a bitmap overlay starts, it switches to
 * player preview and installs two beauty filters: an unmirrored one for the preview and a possibly
 * mirrored one for the encoder. lock guards the muxer reference, which release sets to null.
 */
package com.ralviria.recordlib.service.hardware;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;

import com.ralviria.recordlib.service.core.KSYStreamerConfig;
import com.ralviria.recordlib.service.hardware.ksyfilter.BeautyFilter;
import com.ralviria.recordlib.service.hardware.ksyfilter.FilterChain;
import com.ralviria.recordlib.service.hardware.ksyfilter.KSYImageFilter;
import com.ralviria.recordlib.service.streamer.OnPreviewFrameListener;
import com.ralviria.recordlib.service.streamer.OnStatusListener;
import com.ralviria.recordlib.service.streamer.OnVideoPreProcessCallBack;
import com.ralviria.recordlib.service.streamer.SurfaceTextureListener;
import com.ralviria.recordlib.service.streamer.camera.CameraSharedData;
import com.ralviria.recordlib.service.util.CameraController;
import com.ralviria.recordlib.service.util.audio.OnAudioRawDataListener;
import com.ralviria.recordlib.service.util.audio.OnBgmMixerListener;
import com.ralviria.recordlib.service.util.audio.OnPipMixerListener;

import java.io.IOException;
import java.lang.ref.WeakReference;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class HardwareStreamer implements IjkMediaPlayer.OnVideoRawDataListener {

    protected CameraEncoder cameraEncoder;
    protected MicrophoneEncoder audioEncoder;

    /**
     * Set by start and cleared by updateConfig; stop leaves it set.
     */
    protected boolean started;
    private FFmpegMuxer muxer;
    private KSYStreamerConfig config;

    private final Object lock = new Object();

    private OnPipMixerListener pipListener;
    private OnBgmMixerListener bgmListener;

    private FilterChain filterChain;

    private OnStatusListener statusListener;

    private OnPreviewFrameListener previewListener = null;

    /**
     * Whether player-preview setup has run; the first raw frame runs it, and stopPreview and
     * stopBitmapOverlay reset it.
     */
    private volatile boolean initialized = false;

    /**
     * Last filter mode requested, restored through setFilterMode when filters are switched back
     * off.
     */
    private int mode = 0;

    /**
     * True when the front camera is in use and the config does not ask for front-camera mirroring,
     * e.g. front camera with mirroring off gives true.
     */
    private boolean mirrored = false;

    public HardwareStreamer(KSYStreamerConfig config) throws IOException {

        // The muxer is created first because initialize passes it to both encoders.
        synchronized (lock) {
            muxer = new FFmpegMuxer(config, Muxer.FORMAT.RTMP);
        }
        initialize(config);

        filterChain = new FilterChain();
        cameraEncoder.setStatusListener(statusListener);
    }

    public void setPreviewFrameListener(OnPreviewFrameListener listener) {
        previewListener = listener;
        if (cameraEncoder != null) {
            cameraEncoder.setPreviewFrameListener(previewListener);
        }
    }

    private OnAudioRawDataListener audioRawListener;

    private void initialize(KSYStreamerConfig config) throws IOException {
        cameraEncoder = new CameraEncoder(config, muxer);
        audioEncoder = new MicrophoneEncoder(config, muxer);
        cameraEncoder.setPreviewFrameListener(previewListener);
        this.config = config;
        started = false;
    }

    public void setCameraRotation(int rotation) {
        if (cameraEncoder != null) {
            cameraEncoder.setRotation(rotation);
        }
    }

    public void setCameraFocusMode(final int focusMode) {
        if (cameraEncoder != null) {
            cameraEncoder.setFocusMode(focusMode);
        }
    }

    public void setCameraExposure(final int exposure) {
        if (cameraEncoder != null) {
            cameraEncoder.setExposure(exposure);
        }
    }

    public void setPreProcessCallback(OnVideoPreProcessCallBack callback) {
        if (cameraEncoder != null) {
            cameraEncoder.setPreProcessCallback(callback);
        }
    }

    /**
     * Chain output 1 feeds the encoder and output 0 the preview renderer, matching the filter
     * slots used later.
     */
    public void attachSurfaceView(GLSurfaceView surfaceView) {
        cameraEncoder.setSurfaceView(surfaceView);
        filterChain.setTarget(cameraEncoder, 1);
        filterChain.setTarget(cameraEncoder.getPreviewRenderer(), 0);
    }

    public void setCallback(WeakReference<StreamerCallback> streamerCallbackRef) {
        synchronized (lock) {
            muxer.setCallback(streamerCallbackRef);
        }

    }

    /**
     * The flag is recomputed after switchCamera and only the encoder-side filter changes; the cast
     * holds because mirrorFilter is only ever given BeautyFilter instances.
     */
    public void updateMirror() {
        cameraEncoder.switchCamera();
        if (mirrorFilter != null) {
            mirrored = CameraSharedData.isFrontCamera && !config.isFrontCameraMirror();
            ((BeautyFilter) mirrorFilter).setMirror(mirrored);
        }

    }

    /**
     * The encoder and the muxer's bitrate control both get the same value.
     */
    public void setVideoBitrate(int bitrate) {
        // video encoder
        cameraEncoder.setVideoBitrate(bitrate);
        // muxer
        synchronized (lock) {
            muxer.adjustBitrate(bitrate);
        }

    }

    public void setAutoFocus(boolean autoFocus) {
        cameraEncoder.setAutoFocus(autoFocus);
    }

    /**
     * Listeners are applied before capture starts, so the first audio buffers already reach them.
     */
    public void start() {
        audioEncoder.setRawDataListener(audioRawListener);

        audioEncoder.setBgmMixerListener(bgmListener);
        audioEncoder.setPipMixerListener(pipListener);
        started = true;

        audioEncoder.startCapture();
        cameraEncoder.startEncoding();
    }

    public void stop() {
        audioEncoder.stopCapture();
        cameraEncoder.stopEncoding();
    }

    /**
     * filtersActive is cleared before setFilterMode, so that call restores the saved mode on the
     * chain instead of rebuilding beauty filters. Clearing initialized makes the next raw frame
     * run setup again.
     */
    public void stopPreview() {
        filtersActive = false;
        if (mirrorFilter != null) {
            cameraEncoder.removeFilter(mirrorFilter);
        }
        // stop ijk player previewing
        cameraEncoder.setPlayerPreview(false);
        filterChain.setPlayerPreview(false);
        setFilterMode(mode);
        initialized = false;
        cameraEncoder.stopPlayerPreview();

    }

    /**
     * Reconfigures both encoders, then queues a muxer restart in RTMP format, which runs after
     * samples already queued.
     */
    public void updateConfig(KSYStreamerConfig config) throws IOException {

        cameraEncoder.updateConfig(config);

        audioEncoder.reconfigure(config);

        synchronized (lock) {
            muxer.restart(config, Muxer.FORMAT.RTMP);
        }

        this.config = config;
        started = false;
    }

    /**
     * muxer is cleared under lock, so the statistics getters see null and fall back to their
     * defaults.
     */
    public void release() {
        cameraEncoder.release();
        audioEncoder.releasePlayer();

        synchronized (lock) {
            muxer.release();
            muxer = null;
        }
        filterChain.release();
    }

    public void pause() {
        cameraEncoder.pause();
        audioEncoder.pause();
    }

    public void resume() {
        cameraEncoder.resume();
        audioEncoder.resume();
    }

    public boolean isPreviewing() {
        return cameraEncoder.isPreviewing();
    }

    public boolean setTorchEnabled(boolean enable) {
        return cameraEncoder.setTorchEnabled(enable);
    }

    public void setAudioRawDataListener(OnAudioRawDataListener listener) {
        this.audioRawListener = listener;
    }

    public void setBgmMixerListener(OnBgmMixerListener listener) {
        this.bgmListener = listener;

        if (audioEncoder != null) {
            audioEncoder.setBgmMixerListener(this.bgmListener);
        }
    }

    public void setPipMixerListener(OnPipMixerListener listener) {
        this.pipListener = listener;

        if (audioEncoder != null) {
            audioEncoder.setPipMixerListener(pipListener);
        }
    }

    /**
     * Beauty filter for chain slot 0 (preview), never mirrored.
     */
    private KSYImageFilter plainFilter;

    /**
     * Beauty filter for chain slot 1, also added to the encoder; it carries the mirrored flag.
     */
    private KSYImageFilter mirrorFilter;

    /**
     * True while player or bitmap input is active; filter requests then rebuild the beauty filters
     * instead of going to the chain.
     */
    private boolean filtersActive;

    /**
     * Beauty strengths are read only when filters are next built; changing them does not alter
     * filters already installed.
     */
    private float beautyBuffing = 0.6f;

    private float beautyWhitening = 0.6f;

    private float beautyRuddy = 0.4f;

    private float beautySharpen = 0.4f;

    /**
     * With filters active, the mode is only remembered and both beauty filters are rebuilt from
     * current values, the old encoder filter being removed before the new one is added; otherwise
     * the mode goes to the chain.
     */
    public void setFilterMode(int mode) {
        if (filterChain == null) {
            throw new IllegalStateException("should set config first");
        }
        if (filtersActive) {
            mirrored = CameraSharedData.isFrontCamera && !config.isFrontCameraMirror();

            plainFilter = new BeautyFilter(false, beautyBuffing, beautyWhitening, beautyRuddy, beautySharpen);
            setImageFilterAt(plainFilter, 0);
            if (mirrorFilter != null) {
                cameraEncoder.removeFilter(mirrorFilter);
            }
            mirrorFilter = new BeautyFilter(mirrored, beautyBuffing, beautyWhitening, beautyRuddy, beautySharpen);
            setImageFilterAt(mirrorFilter, 1);
            cameraEncoder.addFilter(mirrorFilter);
            this.mode = mode;
        } else {
            filterChain.setFilterMode(mode);
            this.mode = mode;
        }
    }

    /**
     * While filters are active the argument is ignored and the beauty filters are rebuilt as in
     * setFilterMode.
     */
    public void setImageFilter(KSYImageFilter filter) {
        if (filtersActive) {
            mirrored = CameraSharedData.isFrontCamera && !config.isFrontCameraMirror();

            plainFilter = new BeautyFilter(false, beautyBuffing, beautyWhitening, beautyRuddy, beautySharpen);
            setImageFilterAt(plainFilter, 0);
            if (mirrorFilter != null) {
                cameraEncoder.removeFilter(mirrorFilter);
            }
            mirrorFilter = new BeautyFilter(mirrored, beautyBuffing, beautyWhitening, beautyRuddy, beautySharpen);
            setImageFilterAt(mirrorFilter, 1);
            cameraEncoder.addFilter(mirrorFilter);
        } else if (filterChain != null) {
            filterChain.setFilter(filter);
        } else {
            throw new IllegalStateException("should set config first");
        }
    }

    /**
     * Index 0 is the preview path and 1 the encoder path, per attachSurfaceView.
     */
    public void setImageFilterAt(KSYImageFilter filter, int index) {
        if (filterChain != null) {
            filterChain.setFilterAt(filter, index);
        } else {
            throw new IllegalStateException("should set config first");
        }
    }

    public void setAudioMuted(boolean muted) {
        if (audioEncoder != null) {
            audioEncoder.setMuted(muted);
        }
    }

    public void setAudioPlayback(boolean playback) {
        if (audioEncoder != null) {
            audioEncoder.setLocalPlayback(playback);
        }
    }

    public void setAudioVolume(float volume) {
        if (audioEncoder != null) {
            audioEncoder.setVolume(volume);
        }
    }

    /**
     * Each statistics getter reads under lock and returns 0 or null once release has cleared the
     * muxer.
     */
    public int getUploadedKBytes() {
        int ret = 0;
        synchronized (lock) {
            if (muxer != null) {
                ret = muxer.getUploadedKBytes();
            }
        }

        return ret;
    }

    public int getDroppedFrameCount() {
        int ret = 0;
        synchronized (lock) {
            if (muxer != null) {
                ret = muxer.getDroppedFrameCount();
            }
        }

        return ret;
    }

    public int getDnsParseTime() {
        int ret = 0;
        synchronized (lock) {
            if (muxer != null) {
                ret = muxer.getDnsParseTime();
            }
        }

        return ret;
    }

    public int getConnectTime() {
        int ret = 0;
        synchronized (lock) {
            if (muxer != null) {
                ret = muxer.getConnectTime();
            }
        }

        return ret;
    }

    public float getCurrentBitrate() {
        float ret = 0;
        synchronized (lock) {
            if (muxer != null) {
                ret = muxer.getCurrentBitrate();
            }
        }

        return ret;
    }

    public long getEncodedFrames() {
        long ret = 0;
        synchronized (lock) {
            if (muxer != null) {
                ret = muxer.getEncodedFrames();
            }
        }

        return ret;
    }

    public String getRtmpHostIP() {
        String ret = null;
        synchronized (lock) {
            if (muxer != null) {
                ret = muxer.getRtmpHostIP();
            }
        }

        return ret;
    }

    public String getRtmpDomain() {
        String ret = null;
        synchronized (lock) {
            if (muxer != null) {
                ret = muxer.getRtmpDomain();
            }
        }

        return ret;
    }

    public String getRtmpStreamId() {
        String ret = null;
        synchronized (lock) {
            if (muxer != null) {
                ret = muxer.getRtmpStreamId();
            }
        }

        return ret;
    }

    public long getRtmpSendBufferLen() {
        long ret = 0;
        synchronized (lock) {
            if (muxer != null) {
                ret = muxer.getRtmpSendBufferLen();
            }
        }

        return ret;
    }

    public void setSurfaceTextureListener(SurfaceTextureListener surfaceTextureListener) {
        cameraEncoder.setSurfaceTextureListener(surfaceTextureListener);
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture, int id, int width, int height) {
        cameraEncoder.setSurfaceTexture(surfaceTexture, id);
    }

    public CameraController getVideoSource() {

        return cameraEncoder;
    }

    public void setPreviewMirror(boolean flag) {
        if (cameraEncoder != null) {
            cameraEncoder.setPreviewMirror(flag);
        }
    }

    public void setStatusListener(OnStatusListener listener) {
        statusListener = listener;
        if (cameraEncoder != null) {
            cameraEncoder.setStatusListener(statusListener);
        }

    }

    public void setTextOverlay(String label, float relBottom, float relLeft, float relHeight,
            float relWidth, float alpha) {
        if (cameraEncoder != null) {
            cameraEncoder.setTextOverlay(label, relBottom, relLeft, relHeight, relWidth, alpha);
        }
    }

    public void setBitmapOverlay(Bitmap bitmap, float relBottom, float relLeft, float relHeight,
            float relWidth) {
        if (cameraEncoder != null) {
            cameraEncoder.setBitmapOverlay(bitmap, relBottom, relLeft, relHeight, relWidth);
        }
    }

    public void setOverlayBitmap(Bitmap bitmap) {
        if (cameraEncoder != null) {
            cameraEncoder.setOverlayBitmap(bitmap);
            cameraEncoder.getPreviewRenderer().setOverlayBitmap(bitmap);
        }
    }

    public void resetOverlay() {
        if (cameraEncoder != null) {
            cameraEncoder.resetOverlay();
            cameraEncoder.getPreviewRenderer().resetOverlay();
        }
    }

    @Override
    public void onVideoRawDataAvailable(IMediaPlayer mp, byte[] data, int size, int width, int height,
            int degree) {
        // The first call after setup or a stop only configures player preview from the frame size,
        // so that frame is not forwarded. Later frames go to the preview renderer and the encoder
        // when a raw frame receiver exists. The data goes back to the player on every call.
        if (!initialized) {
            // start ijk player previewing
            cameraEncoder.setPlayerPreview(true);

            filterChain.setPlayerPreview(true);
            filtersActive = true;
            mirrored = CameraSharedData.isFrontCamera && !config.isFrontCameraMirror();

            plainFilter = new BeautyFilter(false, beautyBuffing, beautyWhitening, beautyRuddy, beautySharpen);
            setImageFilterAt(plainFilter, 0);
            mirrorFilter = new BeautyFilter(mirrored, beautyBuffing, beautyWhitening, beautyRuddy, beautySharpen);
            setImageFilterAt(mirrorFilter, 1);
            cameraEncoder.addFilter(mirrorFilter);

            // The first frame's size is fixed for both consumers until initialized is reset.
            rawWidth = width;
            rawHeight = height;
            cameraEncoder.setRawFrameSize(rawWidth, rawHeight);
            cameraEncoder.getPreviewRenderer().setRawFrameSize(rawWidth, rawHeight);
            cameraEncoder.getPreviewRenderer().setRawInputEnabled(true);

            initialized = true;
        } else {
            if (cameraEncoder.getPreviewRenderer().getRawFrameReceiver() != null) {
                cameraEncoder.getPreviewRenderer().getRawFrameReceiver().onRawFrame(data, size);
                cameraEncoder.onRawFrame(data, size);
            }
        }
        ((IjkMediaPlayer) mp).addVideoRawBuffer(data);

    }

    private int rawWidth;
    private int rawHeight;

    public void setBeautyBuffing(float buffing) {
        this.beautyBuffing = buffing;

    }

    public void setBeautyWhitening(float whitening) {
        this.beautyWhitening = whitening;

    }

    public void setBeautyRuddy(float ruddy) {
        this.beautyRuddy = ruddy;
    }

    public void setBeautySharpen(float sharpen) {
        this.beautySharpen = sharpen;
    }

    /**
     * Here the filters are built from the current beauty values.
     */
    public void startBitmapOverlay(Bitmap image, float left, float bottom, float width,
            float height) {
        // start ijk player previewing
        cameraEncoder.setPlayerPreview(true);

        // Sets up the same filter state as the first raw player frame, then switches both the
        // encoder and the preview renderer to the bitmap input.
        filterChain.setPlayerPreview(true);
        filtersActive = true;
        mirrored = CameraSharedData.isFrontCamera && !config.isFrontCameraMirror();

        plainFilter = new BeautyFilter(false, beautyBuffing, beautyWhitening, beautyRuddy, beautySharpen);
        setImageFilterAt(plainFilter, 0);
        mirrorFilter = new BeautyFilter(mirrored, beautyBuffing, beautyWhitening, beautyRuddy, beautySharpen);
        setImageFilterAt(mirrorFilter, 1);
        cameraEncoder.addFilter(mirrorFilter);
        
        if(cameraEncoder != null){
            cameraEncoder.startBitmapInput(image);
            cameraEncoder.getPreviewRenderer().startBitmapInput(image);
        }
    }
    
    /**
     * Clears filtersActive first so setFilterMode restores the saved chain mode, then detaches the
     * encoder-side beauty filter and ends bitmap input; initialized is reset so a later raw frame
     * redoes setup.
     */
    public void stopBitmapOverlay(){
        filtersActive = false;
        // stop ijk player previewing
        cameraEncoder.setPlayerPreview(false);
        filterChain.setPlayerPreview(false);
        setFilterMode(mode);
        if (mirrorFilter != null) {
            cameraEncoder.removeFilter(mirrorFilter);
        }
        initialized = false;
        if(cameraEncoder != null){
            cameraEncoder.stopBitmapInput();
        }
        
    }

    public void setReverbLevel(int arg) {
        if (audioEncoder != null) {
            
            audioEncoder.setReverb(arg);
        }

    }

    /**
     * Pauses only audio, unlike pause, which also pauses the camera encoder.
     */
    public void pauseAudioCapture() {
        if (audioEncoder != null) {
            audioEncoder.pause();
        }
    }

    public void resumeAudioCapture() {
        if (audioEncoder != null) {
            audioEncoder.resume();
        }
    }
}
