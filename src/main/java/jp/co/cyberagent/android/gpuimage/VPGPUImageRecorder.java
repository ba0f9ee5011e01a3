/*
 * Captures the frames this filter draws, converts them with a color-format filter and hands them
 * as bytes to a FrameCallback on a background thread. On the GL thread, onDraw draws the input as
 * usual. While recording and within the frame rate, it also renders the input into a pooled
 * RecordFrame and queues it in pendingFrames. The record thread runs in an offscreen EGL context
 * built from the GL thread's context in onOutputSizeChanged; it wakes on frameSignal, drains the
 * queue oldest first, reads each converted frame back and returns its buffer to freeFrames.
 * onOutputSizeChanged must run before startRecording, which refuses to start until then, and
 * stopRecording blocks until the thread has detached its context.
 */
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.concurrent.Semaphore;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import jp.co.cyberagent.android.gpuimage.util.Logger;
import jp.co.cyberagent.android.gpuimage.util.TextureUtil;
import jp.co.cyberagent.android.gpuimage.color.VPGPUImageColorFormat;
import jp.co.cyberagent.android.gpuimage.color.ColorFormatConverter;

public final class VPGPUImageRecorder extends GPUImageFilter {
    final boolean enabled = false;

    /**
     * Cap on RecordFrames ever allocated; once reached with none free, obtainFrame returns null
     * and that frame is not recorded.
     */
    private int maxBufferCount = 8;
    private int allocatedCount = 0;

    /**
     * Frames rendered on the GL thread and awaiting the record thread, guarded by locking the list
     * itself; added at index 0 and polled from the end, so they are handled oldest first.
     */
    private ArrayList<RecordFrame> pendingFrames = new ArrayList<>();
    /**
     * Pool of reusable frames, guarded by its own lock; where both lists are locked, pendingFrames
     * is taken first.
     */
    private ArrayList<RecordFrame> freeFrames = new ArrayList<>();

    /**
     * Besides converting, the converter object is the lock that keeps the record thread's readback
     * apart from onOutputSizeChanged replacing the offscreen context.
     */
    ColorFormatConverter converter = null;
    OffscreenEglContext eglHelper = null;

    /**
     * Set under the converter lock when a new offscreen context is created, so the record thread
     * makes it current before its next draw.
     */
    boolean surfaceChanged = false;

    private RecordThread recordThread = null;

    /**
     * Wake-up signal for the record thread; onDraw keeps at most one permit pending because each
     * wake-up drains the whole queue.
     */
    Semaphore frameSignal = new Semaphore(0);
    private Semaphore spareSignal = new Semaphore(0);
    /**
     * Released by the record thread once it has detached its context; stopRecording waits on it.
     */
    Semaphore stopSignal = new Semaphore(0,false);

    /**
     * Read on the GL thread in onDraw; pauseRecording clears it without stopping the thread.
     */
    private volatile boolean recording = false;
    /**
     * True only between onOutputSizeChanged and onDestroy; startRecording does nothing while it is
     * false.
     */
    private boolean ready = false;

    float frameRate = 15;

    private long startTime = 0;
    /**
     * Frames accepted since recording or the frame rate was last reset; zero makes the next
     * accepted frame the new startTime.
     */
    long frameCount = 0;
    /**
     * Incremented by each record thread as it starts and stamped on every frame queued afterwards.
     */
    int frameIndex = 0;

    private int transLocation = -1;

    public interface FrameCallback {
        void onFrame(byte[] I420, int width, int height, VPGPUImageColorFormat.OutputFormat outFormat, long timestamp);

        void onFinished();
    }

    /**
     * The vertex shader scales texture coordinates by trans.zw and then adds trans.xy, so the same
     * program can draw the display output and the recorded output with different crops.
     */
    public VPGPUImageRecorder(FrameCallback callback, VPGPUImageColorFormat.OutputFormat fmt) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nuniform vec4 trans;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy * trans.zw; textureCoordinate += trans.xy;\n}",
                "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
        frameCallback = callback;
        textureBuffer = TextureUtil.toFloatBuffer(TextureUtil.TEXTURE_NO_ROTATION);
        outputFormat = fmt;
    }

    /**
     * With a thread already present this only resumes after pauseRecording; otherwise it returns
     * leftover queued frames to the pool, resets the rate counter and starts a new record thread.
     */
    public final void startRecording() {
        Logger.debug("VPGPUImageRecorder", "start record");
        if (!ready) {
            Logger.error("VPGPUImageRecorder", "rerorder未初始化！请先执行addFilter(recorder)添加到滤镜！");
            return;
        }

        synchronized (this) {
            if (recordThread != null) {
                recording = true;
                return;
            }
            synchronized (pendingFrames) {
                synchronized (freeFrames) {
                    for (int i = 0; i < pendingFrames.size(); i++) {
                        recycleFrame(pendingFrames.get(i));
                    }
                    pendingFrames.clear();
                }
            }

            recording = true;
            frameCount = 0;
            if (recordThread == null) {
                recordThread = new RecordThread() {
                    int currentFrameIndex;

                    @Override
                    public void prepare() {
                        Logger.debug("VPGPUImageRecorder", "===== 录制线程: " + Thread.currentThread().getName() + " =====");
                        frameIndex++;
                        // A failed makeCurrent marks the thread so processFrame only consumes
                        // signals and never touches GL.
                        if (!eglHelper.makeCurrent()) {
                            initFailed = true;
                            return;
                        }
                    }

                    @Override
                    public void processFrame() {
                        try {
                            // Blocks until onDraw queues a frame or stopRecording releases a
                            // permit to wake the thread.
                            frameSignal.acquire();

                            if (initFailed || stopRequested) {
                                Logger.debug("VPGPUImageRecorder", "空跑");
                                return;
                            }

                            while (true) {
                                synchronized (converter) {
                                    // The GL thread may have replaced eglHelper after a size
                                    // change; the new context must be current here before drawing.
                                    if (surfaceChanged) {
                                        eglHelper.makeCurrent();
                                        surfaceChanged = false;
                                    }
                                }

                                // Drains every queued frame per wake-up; an empty queue returns to
                                // waiting on frameSignal.
                                RecordFrame frame = pollPendingFrame();
                                if (frame == null) {
                                    return;
                                }

                                byte[] outputBuffer;
                                synchronized (converter) {
                                    ColorFormatConverter conv = converter;
                                    int textureId = frame.buffer.textureId[0];

                                    VPOpenGlUtils.pushState();
                                    // Draws the recorded texture through the color filter into
                                    // this thread's offscreen surface at the converter's size.
                                    GLES20.glViewport(0, 0, conv.colorFilter.getWidth(), conv.colorFilter.getHeight());
                                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                                    conv.colorFilter.onDraw(textureId, conv.cubeBuffer, textureBuffer);
                                    // Allocated once and reused, so the callback receives the same
                                    // array for every frame and the next readback overwrites it.
                                    if (conv.outputBuffer == null) {
                                        conv.outputBuffer = new byte[conv.colorFilter.getByteSize()];
                                    }
                                    // only 4 bytes per pixel can be read back
                                    switch (conv.colorFilter.getByteSize() / conv.colorFilter.getWidth() / conv.colorFilter.getHeight()) {
                                        // The switch value is bytes per pixel: a 640x480 target
                                        // with a byte size of 1,228,800 gives 4 and is read back
                                        // as RGBA.
                                        case 4:
                                            GLES20.glReadPixels(0, 0, conv.colorFilter.getWidth(), conv.colorFilter.getHeight(), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(conv.outputBuffer));
                                            VPOpenGlUtils.popState();
                                            outputBuffer = conv.outputBuffer;
                                            break;
                                        default:
                                            throw new RuntimeException("error");
                                    }
                                }

                                currentFrameIndex = frame.frameIndex;

                                // Runs on the record thread, with this filter's output size and
                                // the color filter's format.
                                frameCallback.onFrame(outputBuffer, getOutputWidth(), getOutputHeight(), converter.colorFilter.getOutputFormat(), frame.timestamp);

                                // The buffer goes back to the pool only after the callback has
                                // returned.
                                recycleFrame(frame);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void release() {
                        Logger.debug("VPGPUImageRecorder", "===== record线程终止！=====");

                        EGL10 egl = (EGL10) EGLContext.getEGL();

                        // Detaching the context from this thread lets the GL thread release the
                        // offscreen context afterwards.
                        egl.eglMakeCurrent(egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY), EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);

                        // stopRecording is unblocked before onFinished runs, so onFinished may
                        // still be executing when stopRecording returns.
                        stopSignal.release();
                        frameCallback.onFinished();
                    }
                };
                if (!recordThread.isAlive())
                    recordThread.start();
            }
        }
    }

    /**
     * Stops onDraw from queuing new frames but keeps the record thread and its context; frames
     * already queued are still delivered.
     */
    public final void pauseRecording() {
        synchronized (this) {
            recording = false;
        }
    }

    /**
     * Sets stopRequested and releases a permit so the blocked thread wakes, sees the flag and
     * leaves its loop; clearing recordThread lets the next startRecording create a fresh thread.
     * The caller blocks until release() has run.
     */
    public final void stopRecording() {
        synchronized (this) {
            recording = false;

            if (recordThread != null) {
                recordThread.stopRequested = true;
                frameSignal.release();
                recordThread = null;
                try {
                    Logger.debug("VPGPUImageRecorder", "等待录制线程结束...");
                    stopSignal.acquire();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Discards any permit left by a concurrent onDraw so a later record thread starts
                // without a stale wake-up.
                frameSignal.drainPermits();
            }
        }
    }

    public FrameCallback frameCallback = null;

    final FloatBuffer textureBuffer;
    VPGPUImageColorFormat.OutputFormat outputFormat;

    /**
     * Applied through runOnDraw, so the change takes effect on the GL thread before a draw;
     * resetting frameCount restarts the rate schedule from the next accepted frame.
     */
    public final void setFrameRate(float frameRate) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                VPGPUImageRecorder.this.frameRate = frameRate;
                VPGPUImageRecorder.this.frameCount = 0;
            }
        });
    }

    /**
     * Offset (x, y) then scale (z, w) for texture coordinates, where {0,0,1,1} changes nothing;
     * for example {0.25,0,0.5,1} maps x from 0..1 to 0.25..0.75, the middle half.
     */
    public final float[] defaultTransform = {0,0,1,1};
    /**
     * Used for the normal draw in onDraw.
     */
    public float[] transform = defaultTransform;
    /**
     * Used only for the extra draw into a recorded frame.
     */
    public float[] recordTransform = defaultTransform;

    @Override
    public final void onInit() {
        super.onInit();
        transLocation = GLES20.glGetUniformLocation(getProgram(), "trans");
    }

    /**
     * Clears ready first so startRecording is refused, then stops the record thread before
     * releasing the frame buffers and the context it uses.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();

        ready = false;

        stopRecording();

        for (int i = 0; i < pendingFrames.size(); i++)
        {
            pendingFrames.get(i).buffer.release();
        }
        pendingFrames.clear();
        for (int i = 0; i < freeFrames.size(); i++) {
            freeFrames.get(i).buffer.release();
        }
        freeFrames.clear();
        // Lets obtainFrame allocate a full pool again after the filter is reinitialized.
        allocatedCount = 0;

        if (converter != null) {
            ColorFormatConverter conv = converter;
            if (conv.colorFilter != null) {
                conv.colorFilter.destroy();
                conv.colorFilter = null;
            }
            if (conv.gpuImage != null) {
                conv.gpuImage.release();
                conv.gpuImage = null;
            }
            converter = null;
        }

        VPOpenGlUtils.saveBindings();
        if (eglHelper != null) {
            eglHelper.release();
            eglHelper = null;
        }
        VPOpenGlUtils.restoreBindings();
    }

    @Override
    public final void onOutputSizeChanged(final int width, final int height) {
        // Compared before super.onOutputSizeChanged, which stores the new size.
        boolean changed = true;
        if (getOutputWidth() == width && getOutputHeight() == height)
            changed = false;

        super.onOutputSizeChanged(width, height);

        // Created once; every later call only resizes it.
        if (converter == null) {
            converter = new ColorFormatConverter(outputFormat);
            converter.colorFilter.init();
        }
        converter.setSize(width, height);

        // A new offscreen context is built on the first call or when the size differs; an
        // unchanged size keeps the existing one.
        if (eglHelper == null || changed) {
            VPOpenGlUtils.saveBindings();
            synchronized (converter) {
                EGL10 egl;

                egl = (EGL10) EGLContext.getEGL();
                // The offscreen context is built from the one current on this GL thread; with none
                // current, an exception is thrown.
                EGLContext context = egl.eglGetCurrentContext();
                if (context != EGL10.EGL_NO_CONTEXT) {
                    if (eglHelper != null) {
                        // release() leaves no context current on this thread, so the GL thread's
                        // own context and surfaces are made current again.
                        EGLDisplay display = egl.eglGetCurrentDisplay();
                        EGLSurface drawSurface = egl.eglGetCurrentSurface(EGL10.EGL_DRAW);
                        EGLSurface readSurface = egl.eglGetCurrentSurface(EGL10.EGL_READ);
                        eglHelper.release();
                        egl.eglMakeCurrent(display, drawSurface, readSurface, context);
                    }
                    eglHelper = new OffscreenEglContext(context, width, height);
                    surfaceChanged = true;
                }
                else {
                    throw new RuntimeException("无法获取上下文！");
                }
            }
            VPOpenGlUtils.restoreBindings();
        }

        ready = true;
    }

    @Override
    public final void onDraw(int textureId,  FloatBuffer cubeBuffer,  FloatBuffer textureBuffer) {
        setFloatVec4(transLocation, transform);

        super.onDraw(textureId, cubeBuffer, textureBuffer);

        if (recording) {
            long currentTime = getCurrentFrameTimeMillis();
            boolean shouldRecord = true;
            // skip frames that arrive faster than the target frame rate
            if (frameCount == 0) {
                startTime = currentTime;
            } else {
                // Frame n is due at startTime plus n whole-millisecond intervals; at 15 fps the
                // interval truncates from 66.67 to 66, so with frameCount 3 any frame before
                // startTime + 198 is skipped.
                long expectedTime = startTime + (long) (1.0f / frameRate * 1000) * frameCount;
                if (currentTime < expectedTime) {
                    shouldRecord = false;
                }
            }

            if (shouldRecord) {
                // Counted even if obtainFrame then finds no buffer, so a dropped frame does not
                // shift the schedule.
                frameCount++;
            }

            if (shouldRecord) {
                RecordFrame frame = obtainFrame();
                if (frame != null) {
                    frame.timestamp = getCurrentFrameTimeMillis();
                    frame.frameIndex = frameIndex;

                    Logger.debug("VPGPUImageRecorder", "准备录制帧" + frame.timestamp);

                    VPOpenGlUtils.pushState();
                    frame.buffer.activate();

                    setFloatVec4(transLocation, recordTransform);
                    super.onDraw(textureId, cubeBuffer, textureBuffer);

                    VPOpenGlUtils.popState();

                    // Waits for rendering to complete so the record thread, in another context,
                    // reads a finished texture.
                    GLES20.glFinish();

                    synchronized (pendingFrames) {
                        // Inserted at the front; pollPendingFrame takes from the end.
                        pendingFrames.add(0, frame);
                    }

                    // Draining before releasing leaves exactly one permit, however many frames
                    // were queued since the last wake-up.
                    frameSignal.drainPermits();
                    frameSignal.release();
                }
            }
        }
    }

    /**
     * Pairs a FrameBuffer, sized to the output when allocated, with the capture time and the
     * record-thread index of the image drawn into it.
     */
    static final class RecordFrame {
        public long timestamp = 0;
        public int frameIndex;
        public FrameBuffer buffer;

        public RecordFrame(int width, int height, TextureParams params) {
            buffer = new FrameBuffer(width, height, params, false);
        }
    }

    /**
     * run calls prepare once, processFrame repeatedly until stopRequested is set, then release
     * once; the anonymous subclass in startRecording fills in the three hooks.
     */
    class RecordThread extends Thread {
        /**
         * Both flags are written on one thread and read on another.
         */
        volatile boolean stopRequested = false;
        volatile boolean initFailed = false;

        public void prepare()
        {

        }

        public void processFrame()
        {

        }

        public void release()
        {

        }

        @Override
        public void run() {
            prepare();
            while (!stopRequested) {
                processFrame();
            }
            release();
        }
    }

    /**
     * Runs on the GL thread, where a new buffer can be initialized. It takes the last frame in
     * freeFrames, which recycleFrame fills from the front, or allocates one while fewer than
     * maxBufferCount exist; null means the pool is exhausted.
     */
    private RecordFrame obtainFrame() {
        RecordFrame frame = null;

        synchronized (freeFrames) {
            if (freeFrames.size() > 0) {
                frame = freeFrames.get(freeFrames.size() - 1);
                freeFrames.remove(frame);
            } else if (allocatedCount < maxBufferCount) {
                frame = new RecordFrame(getOutputWidth(), getOutputHeight(), TextureParams.createDefault());
                frame.buffer.initialize();

                allocatedCount++;
            }
        }

        return frame;
    }

    final void recycleFrame(RecordFrame frame) {
        synchronized (freeFrames) {
            freeFrames.add(0, frame);
        }
    }

    /**
     * Returns the oldest queued frame, or null when the queue is empty.
     */
    final RecordFrame pollPendingFrame() {
        RecordFrame frame = null;
        synchronized (pendingFrames) {
            if (pendingFrames.size() > 0) {
                frame = pendingFrames.get(pendingFrames.size() - 1);
                pendingFrames.remove(frame);
            }
        }
        return frame;
    }
}
