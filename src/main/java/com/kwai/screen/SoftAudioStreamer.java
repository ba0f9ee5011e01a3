/*
 * Streams audio with a still picture as its video. A looper thread started in the constructor
 * replays one YUV background frame at the configured frame rate, while a single-thread executor
 * starts, stops and releases a SoftStreamingEngine. setConfig must run before startStream, since
 * the frame interval, the background size and the engine config all come from it. Mute, volume,
 * ear mirror, the listeners and the wall-clock offset are kept in fields and copied into each new
 * engine in startStream; when one is set, it is also pushed straight to a live engine. The
 * volatile streaming flag, set and cleared on the executor, keeps the frame loop rescheduling
 * itself.
 */
package com.kwai.screen;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import util.log.Logger;

import com.ralviria.recordlib.service.core.KSYStreamerConfig;
import com.ralviria.recordlib.service.streamer.OnStatusListener;
import com.ralviria.recordlib.service.streamer.OnVideoPreEncodeCallBack;
import com.ralviria.recordlib.service.streamer.OnVideoPreProcessCallBack;
import com.ralviria.recordlib.service.streamer.SoftStreamingEngine;
import com.ralviria.recordlib.service.streamer.camera.CameraSharedData;
import com.ralviria.recordlib.service.util.audio.OnAudioRawDataListener;
import com.ralviria.recordlib.service.util.audio.OnBgmMixerListener;
import com.ralviria.recordlib.service.util.audio.OnPipMixerListener;
import com.ralviria.recordlib.service.util.video.VideoFormatConvertor;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 纯音频推流：按帧率推送背景图作为视频帧。
 */
public final class SoftAudioStreamer extends StubScreenStreamer implements Runnable {

    //*------------------------ 底层Engine和线程相关 ------------------------*//
    /**
     * 推流引擎
     */
    private volatile SoftStreamingEngine engine;
    /**
     * Assigned only by setConfig, and the other methods that read it assume that call came first.
     */
    private KSYStreamerConfig config;
    /**
     * Time in milliseconds of the last accepted start or stop; toggles less than 1000 ms after it
     * are ignored.
     */
    private long lastToggleTime = 0;
    /**
     * One worker thread, so engine start, stop and release run in submission order and never
     * overlap.
     */
    private final ExecutorService executor =  Executors.newSingleThreadExecutor();
    /**
     * Milliseconds between frames, from 1000 divided by the frame rate with integer division: 15
     * fps gives 66.
     */
    private int frameInterval;
    /**
     * Written on the executor thread and read on the looper thread, hence volatile.
     */
    private volatile boolean streaming = false;
    /**
     * 逻辑线程
     */
    private Handler handler;
    /**
     * Owns the Looper behind handler, so frameTask always runs on this thread.
     */
    private Thread thread;

    /**
     * 音频配置，从config中提取
     */
    private KSYStreamerConfig.AudioStreamConfig audioConfig;
    /**
     * 状态回调
     */
    public OnStatusListener statusListener;
    /**
     * 背景帧内容
     */
    private byte[] backgroundFrame;
    /**
     * 外部视频预处理回调
     */
    private OnVideoPreProcessCallBack videoPreProcessCallBack;
    /**
     * 外部音频裸数据获取回调
     */
    private OnAudioRawDataListener audioRawDataListener;
    /**
     * 外部bgm混音回调
     */
    private OnBgmMixerListener bgmMixerListener;
    /**
     * 是否有时间戳偏移，默认没有偏移
     */
    private boolean hasWallClockOffset = false;
    /**
     * 时间戳偏移量
     */
    private long wallClockOffset = 0;
    /**
     * 默认不开启耳返
     */
    private boolean earMirror = false;
    /**
     * 默认不静音
     */
    private boolean muted = false;
    /**
     * 默认音量为1.0
     */
    private float voiceVolume = 1.0F;
    /**
     * 推流准备开始的时间
     */
    private long pushStartTime = 0;
    /**
     * 推流编码前回调
     */
    private volatile OnVideoPreEncodeCallBack videoPreEncodeCallBack = null;

    /**
     * 按帧间隔推送背景帧
     */
    private Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            // The start time is taken before the work so that the delay below subtracts the time
            // spent building and pushing this frame.
            long t0 = System.currentTimeMillis();
            // Once streaming is cleared, the task returns without posting itself again, which ends
            // the loop.
            if (streaming) {
                if (backgroundFrame == null) {
                    // The background is built once, on the first frame after it is null, and the
                    // same array is reused for every later frame.
                    int w =  audioConfig.getAudioBgWidth();
                    int h =  audioConfig.getAudioBgHeight();
                    // YUV 4:2:0 needs width*height luma bytes plus half that again for chroma, so
                    // 640x480 gives 460800 bytes.
                    backgroundFrame = new byte[w * h * 3 / 2];
                    //如果背景为空
                    if (audioConfig.mAudioLiveBg == null) {
                        // With no bitmap, the array is pushed as allocated, with no conversion.
                        Logger.d("The background image is null, use random bytes!");
                    } else {
                        //色彩空间转换
                        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(audioConfig.mAudioLiveBg.getByteCount());
                        // The bitmap pixels are copied into the buffer and then converted into
                        // backgroundFrame at the background width and height.
                        audioConfig.mAudioLiveBg.copyPixelsToBuffer(byteBuffer);
                        VideoFormatConvertor.convert(
                                byteBuffer.array(), 1,
                                backgroundFrame, 0,
                                w, h,
                                0
                        );
                    }
                }
                // The callback receives the very array that is pushed next, so any in-place change
                // it makes stays in backgroundFrame for all later frames.
                if (null != videoPreProcessCallBack) {
                    videoPreProcessCallBack.OnVideoPreProcess(backgroundFrame, audioConfig.getAudioBgWidth(), audioConfig.getAudioBgHeight(), 0 , false, null);
                }
                engine.pushVideoFrame(backgroundFrame, audioConfig.getAudioBgWidth(), audioConfig.getAudioBgHeight());
                // With a 66 ms interval and 20 ms spent here the delay is 46 ms; work longer than
                // the interval gives 0, so the next frame is posted at once.
                long delay = frameInterval - (System.currentTimeMillis() - t0);
                handler.postDelayed(frameTask, delay > 0 ? delay : 0);
            }
        }
    };

    /**
     * 构造方法，只启动了一个SoftwareAudioStreamer的工作线程
     */
    public SoftAudioStreamer() {
        // The thread starts at once so that its Looper and handler exist before a stream starts,
        // because frameTask is posted through that handler.
        thread = new Thread(this, "SoftwareAudioStreamer");
        //设置线程优先级
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    //*------------------------ 覆写Runnable的方法 ------------------------*//
    @Override
    public void run() {
        // Prepares a Looper for this thread; handler binds to it, and loop() blocks until
        // onDestroy quits the looper.
        Looper.prepare();
        handler = new Handler();
        Looper.loop();
    }

    //*------------------------ 基类中的方法 ------------------------*//

    @Override
    public void setDisplayPreview(GLSurfaceView surfaceView) {
        //仅音频推流，没有预览画面
    }

    @Override
    public void setConfig(KSYStreamerConfig cfg) {
        config = cfg;
        // A frame rate of zero throws ArithmeticException here; 25 fps gives 40 ms.
        frameInterval = 1000 / config.getFrameRate();
        audioConfig = config.getAudioStreamConfig();
    }

    @Override
    public KSYStreamerConfig getConfig() {
        return config;
    }

    @Override
    public void updateUrl(String url) {
        // Writes into the shared config, so the change reaches the next engine built from it.
        config.setUrl(url);
    }

    @Override
    public boolean startStream() {
        long now = System.currentTimeMillis();
        boolean result = false;
        // Calls within 1000 ms of the last accepted toggle return false and do nothing.
        if (now - lastToggleTime < 1000) return false;
        // Calling start while streaming acts as a toggle and stops the stream, yet this path still
        // returns false.
        if (streaming) {
            stopStream();
        } else {
            lastToggleTime = now;
            CameraSharedData cameraSharedData = new CameraSharedData();
            // This is a static field, so the zero rotation is shared with everything else that
            // reads CameraSharedData.
            CameraSharedData.previewDegrees = 0;
            // Each start builds a fresh engine, and the cached settings below are copied into it
            // before it starts.
            engine = new SoftStreamingEngine(cameraSharedData, config);

            //设置视频源的宽度和高度
            engine.setFrameSize(audioConfig.getAudioBgWidth(), audioConfig.getAudioBgHeight());
            // The engine is given only a weak reference to this streamer.
            engine.setStreamer(new WeakReference(SoftAudioStreamer.this));
            //设置静音控制
            engine.setMuteAudio(muted);
            engine.setVoiceVolume(voiceVolume);
            //耳返
            engine.setEnableEarMirror(earMirror);
            //音频获取
            engine.setOnAudioRawDataListener(audioRawDataListener);
            //BGM混音
            engine.setOnBgmMixerListener(bgmMixerListener);
            //推流编码前回调
            engine.setVideoPreEncodeCB(videoPreEncodeCallBack);
            //设置时间戳偏移
            if(hasWallClockOffset){
                // Applied only after setWallClockOffset has been called at least once.
                engine.setWallClockOffset(wallClockOffset);
            }
            try {
                // engine.start runs on the executor, so this method returns before the engine is
                // running.
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        pushStartTime = System.currentTimeMillis();
                        engine.start();
                        streaming = true;
                        // streaming is set before the loop is posted, so the first frameTask run
                        // already sees it true.
                        handler.post(frameTask);
                    }
                });
            } catch (Exception ignore) {
            }
            // True means the start was queued, not that the engine has started.
            result = true;
        }
        return result;
    }

    @Override
    public boolean stopStream() {
        // This path keeps the 1000 ms debounce and the streaming check.
        return stopStream(false);
    }

    @Override
    public boolean stopStream(boolean onDestroy) {
        long now = System.currentTimeMillis();
        boolean result = false;
        // A destroy request skips both the debounce and the streaming check, so the stop is queued
        // even right after a toggle.
        if (now - lastToggleTime < 1000 && !onDestroy) return false;
        if (streaming || onDestroy) {
            lastToggleTime = now;
            try {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        // The engine stops before streaming is cleared; the frame loop then ends
                        // at its next run without reposting.
                        engine.stop();
                        streaming = false;
                    }
                });
            } catch (Exception ignore) {
            }
            // As with start, true only means the stop was queued.
            result = true;
        }
        return result;
    }

    @Override
    public void setVideoPreProcessCB(OnVideoPreProcessCallBack preProcessCallBack) {
        videoPreProcessCallBack = preProcessCallBack;
    }

    @Override
    public void onResume() {
        //不需要开启推流
    }

    @Override
    public void onPause() {
        //不需要停止推流
    }

    @Override
    public void onDestroy() {
        try {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    // Runs after any queued start or stop, since the executor takes tasks one at a
                    // time in order.
                    if (engine != null) {
                        engine.release();
                    }
                    if (handler != null) {
                        // Quitting the looper ends loop() on the worker thread and drops any
                        // frameTask still pending.
                        handler.getLooper().quit();
                    }
                }
            });
            // shutdown still runs the release task already queued; later submissions are rejected
            // and the catch blocks swallow that exception.
            executor.shutdown();
        } catch (Exception ignore) {
        }
    }

    @Override
    public void setOnStatusListener(OnStatusListener listener) {
        this.statusListener = listener;
    }

    @Override
    public OnStatusListener getOnStatusListener() {
        return statusListener;
    }

    @Override
    public void setOnAudioRawDataListener(OnAudioRawDataListener listener) {
        audioRawDataListener = listener;
    }

    @Override
    public void setOnBgmMixerListener(OnBgmMixerListener listener) {
        bgmMixerListener = listener;
        // The listener is kept for future engines and applied now if an engine exists;
        // setVoiceVolume, setMuteAudio and setEnableEarMirror below do the same.
        if(engine != null){
            engine.setOnBgmMixerListener(bgmMixerListener);
        }
    }

    @Override
    public void setOnPipMixerListener(OnPipMixerListener listener) {
        // Picture-in-picture mixing is refused here, and every call throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public void setVoiceVolume(float volume) {
        this.voiceVolume = volume;
        if (engine != null) {
            engine.setVoiceVolume(voiceVolume);
        }
    }

    @Override
    public void setMuteAudio(boolean b) {
        this.muted = b;
        if (engine != null) {
            engine.setMuteAudio(muted);
        }
    }

    @Override
    public void setEnableEarMirror(boolean b) {
        earMirror = b;
        if (engine != null) {
            engine.setEnableEarMirror(earMirror);
        }
    }

    @Override
    public int getUploadedKBytes() {
        // This and the getters below return 0, null or an empty string until the first startStream
        // creates an engine.
        return engine != null ? engine.getUploadedKBytes() : 0;
    }

    @Override
    public String getRtmpHostIP() {
        return engine != null ? engine.getRtmpHostIP() : null;
    }

    @Override
    public String getRtmpDomain() {
        return engine != null ? engine.getRtmpDomain() : null;
    }

    @Override
    public String getRtmpStreamId() {
        return engine != null ? engine.getRtmpStreamId() : null;
    }

    @Override
    public long getRtmpSendBufferLen() {
        return engine != null ? engine.getRtmpSendBufferLen() : 0;
    }

    @Override
    public long getPushStartTime() { return pushStartTime; }

    @Override
    public int getDnsParseTime() {
        return  engine != null ? engine.getDnsParseTime() : 0;
    }

    @Override
    public int getConnectTime() {
        return engine != null ? engine.getConnectTime() : 0;
    }

    @Override
    public float getCurrentBitrate() {
        return engine != null ? engine.getCurrentBitrate() : 0.0f;
    }

    @Override
    public void setReverbLevel(int level) {
        // The reverb level is not stored, so it reaches only the current engine, and a later
        // startStream does not reapply it.
        if (engine != null) {
            engine.setReverbLevel(level);
        }
    }

    @Override
    public void setVideoPreEncodeCB(OnVideoPreEncodeCallBack listener) {
        videoPreEncodeCallBack = listener;
        if (engine != null) {
            engine.setVideoPreEncodeCB(videoPreEncodeCallBack);
        }
    }

    @Override
    public void setInterleave(boolean b) {
        if (engine != null) {
            // Like reverb, interleave is not cached and applies only to an existing engine.
            engine.setInterleave(b);
        }
    }

    @Override
    public void startAudioCommunicationMode() {
        //开始语音模式
    }

    @Override
    public void stopAudioCommunicationMode() {
        //结束语音模式
        if (engine != null) {
            // Only the stop call is forwarded; startAudioCommunicationMode does nothing.
            engine.stopAudioCommunicationMode();
        }
    }

    @Override
    public String getLiveStreamStatistics() {
        return engine != null ? engine.getLiveStreamStatistics() : "";
    }

    @Override
    public float getCurrentCpuUsage() {
        return engine != null ? engine.getCurrentCpuUsage() : 0.0f;
    }

    /**
     * @param offset 偏移的数值
     */
    @Override
    public void setWallClockOffset(long offset) {
        wallClockOffset = offset;
        // Once set, the flag stays true, so this offset goes into every engine built by later
        // starts.
        hasWallClockOffset = true;
        if (engine != null) {
            engine.setWallClockOffset(offset);
        }
    }
}
