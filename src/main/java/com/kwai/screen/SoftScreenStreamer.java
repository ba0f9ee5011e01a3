/*
 * Streams the device screen. setMediaProjection mirrors the display into an ImageReader, and a
 * frameTask loop on the constructor's looper thread copies each RGBA image, converts it to YUV and
 * pushes it to a SoftStreamingEngine at the configured frame rate. A bitmap set by showBitmap
 * replaces the capture until hideBitmap, and when no new screen image is ready the last converted
 * frame is pushed again. setConfig must come before setMediaProjection and startStream, since the
 * projection size and frame interval come from it. Engine start, stop and release run on the
 * executor, and teardown of the capture objects is handed to the looper thread.
 */
package com.kwai.screen;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.ralviria.recordlib.service.core.KSYStreamerConfig;
import com.ralviria.recordlib.service.streamer.SoftStreamingEngine;
import com.ralviria.recordlib.service.streamer.camera.CameraSharedData;
import com.ralviria.recordlib.service.util.video.VideoFormatConvertor;

import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 通过 MediaProjection 截取屏幕画面并推流。
 */

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class SoftScreenStreamer extends ScreenStreamerBase
        implements Runnable {

    private MediaProjection mediaProjection;
    private ImageReader imageReader;
    private VirtualDisplay virtualDisplay;
    /**
     * The capture size from config, also used for the reader, the virtual display and the overlay
     * frame.
     */
    private int projectionWidth;
    private int projectionHeight;
    /**
     * A reused RGBA copy of one image with row padding removed, reallocated only when the size
     * changes.
     */
    private byte[] frameBuffer;
    private Bitmap overlayBitmap;
    /**
     * The YUV overlay built by showBitmap; while it is non-null it is pushed in place of screen
     * frames.
     */
    private byte[] overlayFrame;
    /**
     * A copy of the last converted screen frame, re-sent when the reader has no new image.
     */
    private byte[] lastFrame;
    private volatile SoftStreamingEngine engine;
    private int frameInterval;
    /**
     * Set on the executor thread and read on the looper thread, hence volatile.
     */
    private volatile boolean streaming = false;
    private Thread thread;
    private Handler handler;
    private Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            // The start time is taken before the work so that the reschedule delay subtracts the
            // time this frame took.
            long t0 = System.currentTimeMillis();
            if (streaming) {
                // The overlay takes priority, and while it is set the reader is not read.
                if (overlayFrame != null) {
                    engine.pushVideoFrame(overlayFrame,
                            CameraSharedData.previewWidth,
                            CameraSharedData.previewHeight);
                } else if (imageReader != null) {
                    // acquireNextImage returns null when no new image has arrived since the last
                    // one.
                    Image image = imageReader.acquireNextImage();
                    if (image != null) {
                        int width = config.getScreenProjectionWidth();
                        int height = config.getScreenProjectionHeight();
                        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                        // Four bytes per RGBA pixel, so 720x1280 gives 3686400 bytes.
                        int size = width * height * 4;
                        // The row stride can exceed width*4 when the reader pads each row.
                        int rowStride = image.getPlanes()[0].getRowStride();
                        if (frameBuffer == null || frameBuffer.length != size) {
                            frameBuffer = new byte[size];
                        }
                        for (int i = 0; i < height; i++) {
                            ((Buffer) buffer).position(i * rowStride);
                            // Rows are copied one at a time to drop padding: with width 720 and
                            // stride 2944, row i is read at i*2944 and written at i*2880, skipping
                            // 64 bytes per row.
                            buffer.get(frameBuffer, i * width * 4, width * 4);
                        }
                        // RGBA 转 YUV ，占 RGBA 数据 3/8 的空间
                        byte[] nv12Frame = new byte[size * 3 / 8];
                        // The output is size*3/8 bytes, which equals width*height*3/2; 3686400
                        // gives 1382400.
                        VideoFormatConvertor.convert(frameBuffer, 1, nv12Frame, 0, width, height, 0);
                        // A separate copy is kept, so the re-send buffer does not share the array
                        // just handed to the engine.
                        lastFrame = new byte[nv12Frame.length];
                        System.arraycopy(nv12Frame, 0, lastFrame, 0, nv12Frame.length);
                        // The push dimensions come from CameraSharedData, which setConfig fills
                        // with the projection size only in screen-only mode.
                        engine.pushVideoFrame(nv12Frame,
                                CameraSharedData.previewWidth,
                                CameraSharedData.previewHeight);
                        // Closing returns the image to the reader, which holds at most two at a
                        // time.
                        image.close();
                    } else if (lastFrame != null) {
                        // Each re-send pushes a fresh copy rather than lastFrame itself.
                        byte[] frameData = new byte[lastFrame.length];
                        System.arraycopy(lastFrame, 0, frameData, 0, frameData.length);
                        engine.pushVideoFrame(frameData,
                                CameraSharedData.previewWidth,
                                CameraSharedData.previewHeight);
                    }
                }
                // Example: a 66 ms interval with 30 ms of work gives 36 ms; overrunning work gives
                // 0.
                long delay = frameInterval - (System.currentTimeMillis() - t0);
                handler.postDelayed(frameTask, delay > 0 ? delay : 0);
            }
        }
    };

    public SoftScreenStreamer(Context context) {
        // The context is read later for the display density in setMediaProjection.
        this.context = context;
        thread = new Thread(this, "SoftScreenStreamerThread");
        //设置线程优先级
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler();
        Looper.loop();
    }

    @Override
    public void setMediaProjection(MediaProjection projection) {
        mediaProjection = projection;
        // projectionWidth and projectionHeight are still 0 here unless setConfig ran first.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Two buffered RGBA_8888 images, matching the 4-bytes-per-pixel copy in frameTask.
        imageReader = ImageReader.newInstance(
                projectionWidth, projectionHeight, PixelFormat.RGBA_8888, 2);
        // The virtual display mirrors the screen at device density into the reader's surface, so
        // each screen update becomes an image for frameTask.
        virtualDisplay = mediaProjection.createVirtualDisplay("ScreenProjection",
                projectionWidth, projectionHeight, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                imageReader.getSurface(), null, null);
        // Reported once capture is set up; statusListener must be set before this call.
        statusListener.onStatus(1000, 0, 0, null);
    }

    @Override
    public void setConfig(KSYStreamerConfig cfg) {
        config = cfg;
        projectionWidth = config.getScreenProjectionWidth();
        projectionHeight = config.getScreenProjectionHeight();
        // A frame rate of zero throws ArithmeticException here; 30 fps gives 33 ms.
        frameInterval = 1000 / config.getFrameRate();
        // These static fields are shared across CameraSharedData users, and all six are set to the
        // projection size only in screen-only mode.
        if (cfg.isStreamingScreen()) {
            // 如果仅推屏幕
            CameraSharedData.previewWidth = projectionWidth;
            CameraSharedData.targetWidth = projectionWidth;
            CameraSharedData.displayWidth = projectionWidth;
            CameraSharedData.previewHeight = projectionHeight;
            CameraSharedData.targetHeight = projectionHeight;
            CameraSharedData.displayHeight = projectionHeight;
        }
    }

    @Override
    public void setScreenLandscape(boolean isLandscapeOrientation) {
        // do nothing
    }

    @Override
    public void updateUrl(String url) {
        config.setUrl(url);
    }

    @Override
    public boolean startStream() {
        long now = System.currentTimeMillis();
        boolean result = false;
        if (now - lastToggleTime < 1000) return false;
        if (streaming) {
            stopStream();
        } else {
            lastToggleTime = now;
            engine = new SoftStreamingEngine(new CameraSharedData(), config);
            engine.setFrameSize(projectionWidth, projectionHeight);
            engine.setStreamer(new WeakReference(SoftScreenStreamer.this));
            // Only mute and volume are copied into the new engine; other setters reach only an
            // engine that already exists.
            engine.setMuteAudio(muted);
            engine.setVoiceVolume(voiceVolume);
            try {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        // streaming is set only after engine.start returns on the executor, and
                        // only then is the frame loop posted.
                        engine.start();
                        streaming = true;
                        handler.post(frameTask);
                    }
                });
            } catch (Exception ignored) {
            }
            result = true;
        }
        return result;
    }

    @Override
    public boolean stopStream(boolean onDestroy) {
        long now = System.currentTimeMillis();
        boolean result = false;
        // A destroy request skips the 1000 ms debounce and the streaming check.
        if (now - lastToggleTime < 1000 && !onDestroy) return false;
        if (streaming || onDestroy) {
            lastToggleTime = now;
            try {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        engine.stop();
                        streaming = false;
                    }
                });
            } catch (Exception ignored) {
            }
            result = true;
        }
        return result;
    }

    @Override
    public void onDestroy() {
        try {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    // Clearing streaming first stops frameTask from posting itself again.
                    streaming = false;
                    // Cleanup is posted to the looper thread, so it runs after any frameTask
                    // already executing there, never in the middle of one.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (engine != null) {
                                engine.release();
                            }
                            if (thread != null) {
                                // Quitting the looper stops it after this message, and the rest of
                                // this block still runs.
                                thread.interrupt();
                                handler.getLooper().quit();
                            }
                            // The projection and virtual display are torn down before the reader,
                            // so no new images are produced for it.
                            mediaProjection.stop();
                            mediaProjection = null;
                            virtualDisplay.release();
                            if (imageReader != null) {
                                try {
                                    // A pending image is acquired and closed first, and finally
                                    // ensures the reader is closed and cleared even if acquisition
                                    // throws.
                                    Image image = imageReader.acquireLatestImage();
                                    if (image != null) {
                                        image.close();
                                    }
                                } finally {
                                    imageReader.close();
                                    imageReader = null;
                                }
                            }
                        }
                    });
                }
            });
            // shutdown still runs the queued cleanup task and rejects later submissions.
            executor.shutdown();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void showBitmap(Bitmap bitmap) {
        // Scaled to the projection size, so the overlay has the same dimensions as the screen
        // frames.
        overlayBitmap = Bitmap.createScaledBitmap(
                bitmap, projectionWidth, projectionHeight, false);
        int width = projectionWidth;
        int height = projectionHeight;
        Bitmap bmp = overlayBitmap;
        // A heap buffer of 4 bytes per pixel, so array() gives the pixel bytes directly for
        // conversion.
        ByteBuffer buffer = ByteBuffer.allocate(width * height * 4);
        bmp.copyPixelsToBuffer(buffer);
        byte[] byteData = buffer.array();
        // YUV 4:2:0 size, so 1280x720 gives 1382400 bytes.
        byte[] nv12Frame = new byte[3 * width * height / 2];
        VideoFormatConvertor.convert(byteData, 1, nv12Frame, 0, width, height, 0);
        // Assigned only after conversion, so frameTask never sees a half-filled overlay array.
        overlayFrame = nv12Frame;
    }

    @Override
    public void hideBitmap() {
        overlayBitmap = null;
        // With overlayFrame null, frameTask goes back to reading screen images.
        overlayFrame = null;
    }

    @Override
    public void setReverbLevel(int level) {
        // Not stored, so it reaches only the current engine, and a new engine from startStream
        // does not get it.
        if (engine != null) {
            engine.setReverbLevel(level);
        }
    }

    @Override
    public void setVoiceVolume(float v) {
        // super records the volume for the next engine, and this also applies it to the current
        // one.
        super.setVoiceVolume(v);
        if (engine != null) {
            engine.setVoiceVolume(v);
        }
    }

    @Override
    public int getUploadedKBytes() {
        return engine != null ? engine.getUploadedKBytes() : 0;
    }

    @Override
    public String getRtmpHostIP() {
        return engine != null ? engine.getRtmpHostIP() : null;
    }

    @Override
    public long getEncodedFrames() {
        return engine != null ? engine.getEncodedFrames() : 0;
    }

    @Override
    public int getDroppedFrameCount() {
        return engine != null ? engine.getDroppedFrameCount() : 0;
    }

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
    public int getVideoEncDelay() {
        return engine != null ? engine.getVideoEncDelay() : 0;
    }

    @Override
    public int getCurrentEncoderComplexity() {
        // Returns -1 rather than 0 when there is no engine.
        return engine != null ? engine.getCurrentEncoderComplexity() : -1;
    }

    @Override
    public String getLiveStreamStatistics() {
        return engine != null ? engine.getLiveStreamStatistics() : "";
    }

    @Override
    public float getCurrentCpuUsage() {
        return engine != null ? engine.getCurrentCpuUsage() : 0.0f;
    }

    @Override
    public String getVideoQuality() {
        return engine != null ? engine.getVideoQuality() : "";
    }

    @Override
    public double getAvgPSNR() {
        return engine != null ? engine.getAvgPSNR() : 0.0;
    }

    @Override
    public double getAvgSSIM() {
        return engine != null ? engine.getAvgSSIM() : 0.0;
    }

    @Override
    public int getCapturedVideoCount() {
        return (engine != null) ? engine.getCapturedVideoCount() : 0;
    }

    @Override
    public int startPipRecv(String url) {
        // Returns 0 without an engine, so callers cannot tell that case from an engine result of
        // 0.
        return engine != null ? engine.startPipRecv(url) : 0;
    }

    @Override
    public void setInterleave(boolean b) {
        if (engine != null) {
            engine.setInterleave(b);
        }
    }
}
