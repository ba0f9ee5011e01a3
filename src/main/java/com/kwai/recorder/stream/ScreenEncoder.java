/*
 * Captures the screen through a MediaProjection virtual display into an external GL texture. Each
 * frame is drawn through a filter and an optional bitmap overlay onto the video encoder's input
 * surface, whose output goes to the shared FFmpegMuxer. All GL and encoder work runs on a
 * dedicated looper thread that the constructor starts; callers post integer codes through
 * sendMessage. Code 100 stores the projection. Code 103 uses that projection to rebuild the
 * display, texture, encoder and EGL surface. Code 101 draws one frame and reposts itself every
 * frame interval, 102 drains the encoder, and 104 releases everything and stops the thread.
 */
package com.kwai.recorder.stream;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.ralviria.recordlib.service.core.KSYStreamerConfig;
import com.ralviria.recordlib.service.hardware.FFmpegMuxer;
import com.ralviria.recordlib.service.hardware.VideoEncoderCore;
import com.ralviria.recordlib.service.hardware.ksyfilter.BitmapOverlayFilter;
import com.ralviria.recordlib.service.hardware.ksyfilter.FilterSwitcher;
import com.ralviria.recordlib.service.hardware.ksyfilter.KSYImageFilter;
import com.ralviria.recordlib.service.streamer.OnStatusListener;
import com.ralviria.recordlib.service.streamer.gl.GLHelper;
import com.velbeno.gifshow.camera.recorder.encoder.SurfaceSink;
import com.velbeno.gifshow.camera.recorder.writer.encoder.EglCore;

import timber.log.Timber;

import java.io.IOException;
import java.lang.ref.WeakReference;

@TargetApi(21)
public final class ScreenEncoder extends FilterSwitcher implements Runnable {
    /**
     * Muxer that receives encoded video; RecordManager passes this same instance to the microphone
     * encoder as well.
     */
    private final FFmpegMuxer sink;
    /**
     * Guards the handler handoff from run() to the constructor and the reset of threadStarted.
     */
    private final Object lock = new Object();
    public VideoEncoderCore encoderSession;
    private SurfaceSink muxerSession;
    private EglCore recorder;
    private MediaProjection mediaProjection;
    private SurfaceTexture surfaceTexture;
    /**
     * Volatile because it is created on the encoder thread but read by the constructor and
     * sendMessage on other threads.
     */
    public volatile EncoderHandler handler;
    private VirtualDisplay virtualDisplay;
    private Surface displaySurface;
    private KSYImageFilter filter;
    public KSYStreamerConfig config;
    public BitmapOverlayFilter bitmapDrawer;
    /**
     * Set on reset as 1000 divided by the frame rate using integer division; for example 30 fps
     * gives 33 ms.
     */
    private int frameIntervalMs;
    private int frameRate;
    private int textureId;
    private volatile boolean threadStarted;
    private volatile boolean started;
    public volatile boolean ready;
    /**
     * Counted in frame slots rather than time, so a frame falling in the same slot as the last
     * swap is not sent.
     */
    private long nextFrameTime = 0;
    public int frameCount = 0;
    /**
     * Package-private so RecordManager can add it to the muxer's drop count.
     */
    int droppedFrames = 0;
    private Thread thread;
    OnStatusListener statusListener;
    /**
     * 4x4 texture transform filled by the SurfaceTexture for each frame and passed to the filter.
     */
    private float[] transformMatrix = new float[16];

    public ScreenEncoder(KSYStreamerConfig config, FFmpegMuxer muxer){
        this.config = config;
        sink = muxer;

        // On a new instance this is false, so the constructor always starts the thread.
        if (!threadStarted) {
            threadStarted = true;
            thread = new Thread(this, "ScreenEncoder");
            // 10 is the highest Java thread priority; run() additionally raises the Android thread
            // priority.
            thread.setPriority(10);
            thread.start();
            // Waits for run() to make the handler, so messages can be sent as soon as this returns.
            synchronized (lock) {
                while (handler == null) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        // keep waiting: the handler is made at once
                    }
                }
            }
        }

        droppedFrames = 0;
        frameCount = 0;
    }

    /**
     * Static, and holds its owner through a weak reference, so queued messages do not keep the
     * encoder alive; once the owner is collected, messages are ignored.
     */
    public static final class EncoderHandler extends Handler {
        private WeakReference<ScreenEncoder> ownerRef;

        public EncoderHandler(ScreenEncoder owner) {
            ownerRef = new WeakReference<ScreenEncoder>(owner);
        }

        @Override
        public final void handleMessage(Message msg) {
            // Starts true for every message; only code 101 may clear it, so 102 always drains with
            // true.
            boolean capture = true;
            int type = msg.what;
            Object obj = msg.obj;
            ScreenEncoder that = ownerRef.get();
            if (that != null)
                // any failure on the encoder thread is logged
                try {
                    switch (type) {
                        case 100:
                            MediaProjection mediaProjection = (MediaProjection) obj;
                            Timber.d("handleSetMediaprojection, :%s", new Object[]{mediaProjection});
                            that.mediaProjection = mediaProjection;
                            // Status 1000 is sent only when the projection is non-null and a
                            // listener has been set.
                            if ((that.mediaProjection != null) && (that.statusListener != null)) {
                                that.statusListener.onStatus(1000, 0, 0, null);
                            }
                            break;
                        case 103:
                            KSYStreamerConfig config = (KSYStreamerConfig) obj;
                            Timber.w("handleReset");
                            // Clearing started makes the first frame after a reset bypass the
                            // queue-full and ready checks.
                            that.started = false;
                            that.frameRate = config.getFrameRate();
                            // A frame rate of 0 throws ArithmeticException here; the catch below
                            // logs it and the rest of the reset is skipped.
                            that.frameIntervalMs = (1000 / config.getFrameRate());

                            int width = config.getScreenProjectionWidth();
                            int height = config.getScreenProjectionHeight();
                            Context context = config.getContext();
                            // Any earlier display, surface and texture are freed before the
                            // replacements are made, so repeated resets do not stack displays.
                            that.releaseDisplay();
                            that.textureId = com.ralviria.recordlib.service.hardware.filter.GLHelpers.createExternalTexture();
                            that.surfaceTexture = new SurfaceTexture(that.textureId);
                            that.surfaceTexture.setDefaultBufferSize(width, height);
                            that.displaySurface = new Surface(that.surfaceTexture);
                            that.virtualDisplay = that.mediaProjection.createVirtualDisplay("ScreenProjection", width, height, context.getResources().getDisplayMetrics().densityDpi, 16, that.displaySurface, null, null);
                            // The old EGL surface is made current first so the filters are
                            // destroyed in the context that owns them; releaseFilters also nulls
                            // the filter, so it is rebuilt at 351.
                            if (that.muxerSession != null) {
                                that.muxerSession.makeCurrent();
                                that.releaseFilters();
                            }
                            try {
                                FFmpegMuxer sink = that.sink;
                                // The old encoder and EGL core are released before new ones are
                                // created for the new size and bitrate.
                                that.releaseEncoders();
                                // For example, a configured value of 800 gives 800000.
                                int bitrate = config.getMaxAverageVideoBitrate() * 1000;
                                that.recorder = new EglCore(null, 1);
                                that.encoderSession = new VideoEncoderCore(width, height, bitrate, config, sink);
                                // The session is rebuilt only when getInputSurface() is non-null.
                                // Otherwise the previous one is kept.
                                if (that.encoderSession.getInputSurface() != null) {
                                    that.muxerSession = new SurfaceSink(that.recorder, that.encoderSession.getInputSurface());
                                    that.muxerSession.makeCurrent();
                                    com.ralviria.recordlib.service.hardware.filter.GLHelpers.logGlInfo();
                                }
                            } catch (IOException e) {
                                // On failure the reset stops here, leaving the filter and muxer
                                // resolution unchanged.
                                Timber.e(e, "handleReset");
                                break;
                            }
                            that.muxerSession.makeCurrent();

                            // A filter is created only when none exists, which after a reset with
                            // an earlier session is always the case.
                            if (that.filter == null) {
                                that.filter = that.switchFilter(null, 1);
                            }
                            that.sink.setResolution(width, height);
                            break;
                        case 104:
                            // Teardown makes the EGL surface current so GL objects are freed in
                            // their context, then releases the display, stops the projection and
                            // quits the looper, which lets run() finish.
                            if (that.muxerSession != null) {
                                that.muxerSession.makeCurrent();
                            }
                            that.releaseFilters();
                            that.releaseEncoders();
                            that.releaseDisplay();
                            if (that.mediaProjection != null) {
                                that.mediaProjection.stop();
                            }
                            that.mediaProjection = null;
                            Looper.myLooper().quit();
                            break;
                        case 102:
                            that.encoderSession.getBitrateModeName();

                            that.encoderSession.drainEncoder(capture);
                            break;
                        case 101:
                            // The start time is used to subtract this frame's work from the delay
                            // before the next frame.
                            long startTime = System.currentTimeMillis();
                            that.frameCount += 1;

                            // The queue is checked on every frame but only acted on once started
                            // is true.
                            boolean dropped = that.sink.isVideoQueueFull();
                            long result;
                            if (that.started) {
                                // A frame the sink reports via isVideoQueueFull() is counted as dropped
                                // and not drawn, but the schedule continues.
                                if (dropped) {
                                    that.droppedFrames += 1;
                                    // For example, with a 33 ms interval and 5 ms of work the next
                                    // frame is posted in 28 ms; with 40 ms of work the delay is 0.
                                    result = that.frameIntervalMs - (System.currentTimeMillis() - startTime);
                                    that.handler.sendMessageDelayed(that.handler.obtainMessage(101), result <= 0 ? 0L : result);
                                    return;
                                }
                                // When ready is false the frame is still drawn but is counted as
                                // dropped and not swapped to the encoder.
                                if (that.ready) {
                                    capture = true;
                                } else {
                                    capture = false;
                                }
                            }
                            // Pending encoder output is drained before the next frame is drawn.
                            that.encoderSession.drainEncoder(false);

                            that.muxerSession.makeCurrent();
                            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                            // Latches the newest screen image into the external texture and reads
                            // its transform for the filter.
                            that.surfaceTexture.updateTexImage();
                            that.surfaceTexture.getTransformMatrix(that.transformMatrix);
                            that.filter.draw(that.textureId, that.transformMatrix);

                            if (that.bitmapDrawer != null) {
                                try {
                                    that.bitmapDrawer.draw();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Converts time to a frame-slot index; at 30 fps a nanoTime of 2.5e9
                            // gives slot 75, and 413 turns it back into 75 * 1e9 / 30 = 2.5e9 ns.
                            long timeStamp = System.nanoTime() * that.frameRate / 1000000000L;
                            if (capture) {
                                // A second frame in the same slot is drawn but neither swapped nor
                                // counted as dropped.
                                if (timeStamp >= that.nextFrameTime) {
                                    that.muxerSession.setPresentationTime(timeStamp * 1000000000L / that.frameRate);
                                    that.muxerSession.swapBuffers();
                                    that.nextFrameTime = (timeStamp + 1);

                                    // The first swap sets started, which turns on the queue-full
                                    // check for later frames.
                                    if (that.started == false)
                                        that.started = true;
                                }
                            } else {
                                that.droppedFrames += 1;
                            }
                            result = that.frameIntervalMs - (System.currentTimeMillis() - startTime);
                            that.handler.sendMessageDelayed(that.handler.obtainMessage(101), result <= 0 ? 0L : result);
                            break;
                        default:
                            // An unknown code ends up in the catch below, so it is logged and the
                            // looper keeps running.
                            throw new RuntimeException("Unexpected msg what=" + type);
                    }
                } catch (Exception e) {
                    Timber.e(e, "handleMessage what=%d", type);
                }
        }
    }

    @Override
    public final void run() {
        // The looper must be prepared before the handler is created so that the handler binds to
        // this thread.
        Looper.prepare();
        synchronized (this.lock) {
            handler = new EncoderHandler(this);
            this.lock.notifyAll();
        }

        // A lower Android thread-priority value means a higher scheduling priority.
        android.os.Process.setThreadPriority(-19);
        // Blocks until code 104 quits the looper; only after that is threadStarted cleared.
        Looper.loop();
        synchronized (this.lock) {
            this.threadStarted = false;
        }
    }

    /**
     * The EGL surface is released before the encoder that supplies its input surface and the EGL
     * core it was made from. The muxerSession field itself is kept.
     */
    private void releaseEncoders() {
        if (muxerSession != null) {
            muxerSession.releaseEglSurface();
        }
        if (encoderSession != null) {
            encoderSession.release();
            encoderSession = null;
        }
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    // 释放滤镜
    private void releaseFilters() {
        if (filter != null) {
            // GL errors are checked both before and after destroying the filter, each tagged with
            // the same label.
            GLHelper.checkGlError("mFilter");
            filter.destroy();
            GLHelper.checkGlError("mFilter");
            filter = null;
        }

        if (bitmapDrawer != null) {
            // The overlay is released but its field is kept.
            bitmapDrawer.release();
            GLHelper.checkGlError("mBitmapDrawer");
        }
    }

    // 释放截屏的虚拟屏
    private void releaseDisplay() {
        if (virtualDisplay != null) {
            // The virtual display is released first so that it stops writing into the surface and
            // texture before they are freed.
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (displaySurface != null) {
            displaySurface.release();
            displaySurface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    /**
     * handler is made by run() before the constructor returns.
     */
    public final void sendMessage(int what, Object obj){
        // Can be called from any thread; messages are handled one at a time, in the order posted,
        // on the encoder thread.
        handler.sendMessage(handler.obtainMessage(what, obj));
    }
}
