/*
 * Draws each incoming texture like its GPUImage parent and, while recording, draws it again onto a
 * hardware video encoder's input surface. startRecording queues a StartRecordingRunnable on the
 * draw thread, which sets up the session, the encoder and the quad geometry. onDraw uses elapsed,
 * speed-scaled time to work out how many frames the output is behind. It draws that many copies
 * into the encoder surface with evenly spaced presentation times, then switches back to the
 * preview EGL context captured in onInit. stopRecording clears the recording flag, waits out any
 * draw in progress, stops the session's encoders and queues release of the encoder EGL objects.
 */
package com.velbeno.gifshow.camera.recorder.writer;

import android.annotation.TargetApi;
import android.opengl.EGL14;
import android.opengl.GLES20;

import com.velbeno.gifshow.camera.recorder.encoder.AvcEncoder;
import com.velbeno.gifshow.camera.recorder.encoder.BaseEncoder;
import com.velbeno.gifshow.camera.recorder.writer.encoder.EglCore;
import com.velbeno.gifshow.camera.recorder.encoder.RecordSession;
import com.velbeno.gifshow.camera.recorder.encoder.SurfaceEncoder;
import com.velbeno.gifshow.magicemoji.listener.EffectSettings;
import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;
import com.velbeno.gifshow.media.util.VPLog;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.TextureUtil;

@TargetApi(value=18)
public final class GpuRecordWriter
extends GPUImageFilter
implements EffectSettings {
    /**
     * Both arrays hold four floats for the shader's uTrimRange uniform: trimRange is uploaded
     * before each preview draw, trimRangeDraw before each encoder draw.
     */
    public float[] trimRange = new float[]{-1.0f, -1.0f, 1.0f, 1.0f};
    public float[] trimRangeDraw = new float[]{-1.0f, -1.0f, 1.0f, 1.0f};
    /**
     * A unit quad as four x,y pairs; StartRecordingRunnable divides these by its aspect ratios to
     * build the vertices actually drawn into the encoder.
     */
    static final float[] VERTEX_COORDS = new float[]{-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    AvcEncoder videoEncoder;
    RecordSession recordSession;
    private EGL10 egl;
    private EGLDisplay eglDisplay;
    private EGLContext eglContext;
    private EGLSurface eglSurface;
    private EglCore eglCore;
    private SurfaceEncoder encodeSurface;
    int encodeWidth;
    int encodeHeight;
    volatile boolean isRecording = false;
    private volatile boolean isDrawing = false;
    String outputPath = "";
    float speed = 1.0f;
    BaseEncoder.EncoderConfig frameListener = new BaseEncoder.EncoderConfig(){};
    private int overrideTexture = 0;
    FloatBuffer vertexBuffer;
    FloatBuffer texCoordBuffer;
    private int trimRangeLocation;
    /**
     * StartRecordingRunnable resets this timing state for each recording; pts values are
     * System.nanoTime divided by speed, and -1 marks that no frame has been seen yet.
     */
    long frameIntervalNs;
    long firstFramePts = -1L;
    long lastFramePts = -1L;
    /**
     * Counts the frames beyond the first emitted in a single draw; those are still encoded, as
     * repeats of the same texture.
     */
    AtomicInteger droppedFrames = new AtomicInteger(0);
    volatile int frameCount = 0;
    volatile long encodeTimeMs = 0L;
    /**
     * Set by StartRecordingRunnable; while it is true, a later start request only runs its
     * callback.
     */
    boolean encodeStarted;

    /**
     * Subtracts the repeated frames from all frames submitted, e.g. 90 submitted with 6 repeats
     * gives 84.
     */
    public final int getEncodedFrameCount() {
        return this.frameCount - this.droppedFrames.get();
    }

    /**
     * encodeTimeMs sums whole onDraw durations, counting only draws that encoded something, and is
     * divided here by all frames submitted, repeats included; before any frame the result is 0.
     */
    public final long getAverageEncodeTimeMs() {
        int count = this.frameCount;
        return count > 0 ? this.encodeTimeMs / (long)count : 0L;
    }

    @Override
    public final void setSegments(FaceDetectResult[] faceDetectResults) {
    }

    @Override
    public final void setEnabled(boolean enabled) {
    }

    @Override
    public final void setRange(int start, int end) {
    }

    @Override
    public final void setLevel(int level) {
    }

    public GpuRecordWriter() {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\nvarying vec2 posVertex;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n    posVertex = position.xy;\n}", "precision mediump float;\nvarying vec2 textureCoordinate;\nvarying vec2 posVertex;\n \nuniform sampler2D inputImageTexture;\n \nuniform vec4 uTrimRange;\nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n     //if (posVertex.y < 0.0 && posVertex.x<0.0) gl_FragColor = vec4(1.0,0.0,0.0,1.0);\n      //if (posVertex.x < uTrimRange.x || posVertex.y < uTrimRange.y ||      //  posVertex.x > uTrimRange.z || posVertex.y > uTrimRange.w ){ \n       //gl_FragColor = vec4(244.0/255.0,244.0/255.0,244.0/255.0,1.0);\n       //gl_FragColor = vec4(244.0/255.0,0.0,0.0,1.0);\n     //  gl_FragColor = gl_FragColor/3.0;\n     //} \n     \n     \n}");
    }

    @Override
    public final void onInit() {
        super.onInit();
        // Captures the display, context and draw surface current at init, which belong to the
        // preview, so onDraw and releaseEncodeSurface can switch back to them after using the
        // encoder surface.
        this.egl = (EGL10)EGLContext.getEGL();
        this.eglDisplay = this.egl.eglGetCurrentDisplay();
        this.eglContext = this.egl.eglGetCurrentContext();
        this.eglSurface = this.egl.eglGetCurrentSurface(12377);
        this.trimRangeLocation = GLES20.glGetUniformLocation(this.getProgram(), "uTrimRange");
        this.setFloatVec4(this.trimRangeLocation, this.trimRange);
        // Starts as the unit quad; StartRecordingRunnable overwrites it with the aspect-scaled
        // quad.
        this.vertexBuffer = ByteBuffer.allocateDirect(4 * VERTEX_COORDS.length).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer)this.vertexBuffer.put(VERTEX_COORDS)).position(0);
        // Only allocated here; StartRecordingRunnable fills it with rotated and flipped texture
        // coordinates after calling init.
        this.texCoordBuffer = ByteBuffer.allocateDirect(4 * TextureUtil.TEXTURE_NO_ROTATION.length).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    @Override
    public final void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureCubeBuffer) {
        // The preview draw goes first, through the parent with trimRange; the encoding below
        // reuses the same program and texture.
        this.setFloatVec4(this.trimRangeLocation, this.trimRange);
        super.onDraw(textureId, cubeBuffer, textureCubeBuffer);

        if (!this.isInitialized()) {
            return;
        }
        long drawStartMs = System.currentTimeMillis();
        this.isDrawing = true;
        // Dividing by speed rescales elapsed time: at speed 2.0 one real second spans 0.5 s of
        // pts, so at 30 fps about 15 frames are encoded and the output plays faster.
        long pts = (long)(System.nanoTime() / (double)this.speed);
        long framesToEncode;
        if (this.isRecording) {
            if (this.firstFramePts < 0L) {
                this.firstFramePts = pts;
                framesToEncode = 1L;
                VPLog.info("KSRecord", "onDraw called, first frame");
            } else {
                // Number of frames the output is behind the elapsed time since the first frame
                framesToEncode = (pts - this.firstFramePts) / this.frameIntervalNs - (long)this.frameCount;
                // With fps 30 (interval 33,333,333 ns) and one frame written, a draw 63 ms after
                // the first gives 1 - 1 = 0; the early check gives (63 + 6.67) / 33.33 = 2, minus
                // 1, so the frame is encoded about 3.7 ms before its 66.7 ms slot.
                if (framesToEncode == 0L) {
                    // Accept a frame that arrives up to a fifth of an interval early
                    framesToEncode = (pts - this.firstFramePts + this.frameIntervalNs / 5L) / this.frameIntervalNs - (long)this.frameCount;
                } else if (framesToEncode > 1L) {
                    // At 140 ms with two frames written, 4 - 2 = 2, so both frames are drawn from
                    // the same texture and one is counted as dropped; a negative result, when a
                    // draw comes too soon, encodes nothing.
                    this.droppedFrames.addAndGet((int)framesToEncode - 1);
                }
                long diffMs = (pts - this.lastFramePts) / 1000000L;
                // Integer division, e.g. diffMs 33 gives 1000 / 33 = 30, logged as 30.00; the
                // value only feeds the log.
                double fps = diffMs > 0L ? (double)(1000L / diffMs) : -1.0;
                VPLog.verbose("KSRecord", "onDraw called pts:" + pts / 1000000L + " lastFramePtsMs: " + this.lastFramePts / 1000000L + " diff:" + diffMs + " fps:" + String.format("%.2f", fps) + " output " + framesToEncode + " frames");
            }
        } else {
            framesToEncode = 0L;
        }
        this.lastFramePts = pts;
        // The viewport saved below is put back only when the loop changed it, that is, when at
        // least one frame was encoded.
        boolean restoreViewport = framesToEncode > 0L;
        IntBuffer framebufferBinding = IntBuffer.allocate(1);
        GLES20.glGetIntegerv(36006, framebufferBinding);
        int[] viewport = new int[4];
        GLES20.glGetIntegerv(2978, IntBuffer.wrap(viewport));
        int i = 0;
        while ((long)i < framesToEncode) {
            // An overrideTexture of 0 means the texture passed in is drawn.
            int texture = this.overrideTexture != 0 ? this.overrideTexture : textureId;
            // glFinish blocks until all earlier GL commands, including the preview draw, have
            // completed before the current surface changes.
            GLES20.glFinish();
            // The encoder's EGL objects are created lazily on the first encoded frame, from the
            // EGL14 context current on this thread, and wrap the encoder's input surface;
            // releaseEncodeSurface nulls them for the next recording.
            if (this.encodeSurface == null) {
                this.eglCore = new EglCore(EGL14.eglGetCurrentContext(), 1);
                this.encodeSurface = new SurfaceEncoder(this.eglCore, this.videoEncoder.inputSurface);
            }
            this.encodeSurface.makeCurrent();
            this.setFloatVec4(this.trimRangeLocation, this.trimRangeDraw);
            // The viewport is sized to the output file rather than the preview, so the scaled quad
            // maps onto the encoded frame.
            GLES20.glViewport(0, 0, this.encodeWidth, this.encodeHeight);
            GLES20.glUseProgram(this.mGLProgId);
            ((Buffer)this.vertexBuffer).position(0);
            GLES20.glVertexAttribPointer(this.mGLAttribPosition, 2, 5126, false, 0, this.vertexBuffer);
            GLES20.glEnableVertexAttribArray(this.mGLAttribPosition);
            ((Buffer)this.texCoordBuffer).position(0);
            GLES20.glVertexAttribPointer(this.mGLAttribTextureCoordinate, 2, 5126, false, 0, this.texCoordBuffer);
            GLES20.glEnableVertexAttribArray(this.mGLAttribTextureCoordinate);
            // With -1, no texture is bound and the sampler uniform is not set.
            if (texture != -1) {
                GLES20.glActiveTexture(33984);
                GLES20.glBindTexture(3553, texture);
                GLES20.glUniform1i(this.mGLUniformTexture, 0);
            }
            GLES20.glDrawArrays(5, 0, 4);
            GLES20.glDisableVertexAttribArray(this.mGLAttribPosition);
            GLES20.glDisableVertexAttribArray(this.mGLAttribTextureCoordinate);
            GLES20.glBindTexture(3553, 0);
            // Timestamps come from the frame index, not the clock: at 30 fps frame 0 gets 0 ns and
            // frame 1 gets 33,333,333 ns; the post-increment advances frameCount, which the next
            // draw's catch-up math reads.
            this.encodeSurface.setPresentationTime(this.frameIntervalNs * (long)this.frameCount++);
            this.encodeSurface.swapBuffers();
            // Pulls encoded output from the encoder after each swap, on this thread.
            this.videoEncoder.drainEncoder();
            GLES20.glFinish();
            ++i;
        }
        // Restores the preview's display, surface and context captured in onInit, even when no
        // frame was encoded.
        this.egl.eglMakeCurrent(this.eglDisplay, this.eglSurface, this.eglSurface, this.eglContext);
        if (restoreViewport) {
            GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
        }
        this.isDrawing = false;
        // Draws that encoded nothing do not add to encodeTimeMs.
        if (framesToEncode <= 0L) return;
        this.encodeTimeMs += System.currentTimeMillis() - drawStartMs;
    }

    public final void stopRecording() {
        VPLog.info("KSRecord", "Writer stopRecording 0");
        if (!this.isRecording) return;
        VPLog.info("KSRecord", "Writer stopRecording 1");
        // Clearing isRecording first makes any later onDraw compute zero frames to encode.
        this.isRecording = false;
        // Polls every 10 ms until a draw already in progress finishes, so the encoders are not
        // stopped in the middle of a frame.
        do {
            if (this.isDrawing) {
                try {
                    VPLog.info("KSRecord", "Writer stopRecording sleep 0");
                    Thread.sleep(10L);
                    VPLog.info("KSRecord", "Writer stopRecording sleep 1");
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }
            break;
        } while (true);
        VPLog.info("KSRecord", "Writer stopRecording 2");
        // Stamps the stop time, stops whichever encoders the session holds and drops its
        // references to them; recordSession itself is kept.
        if (this.recordSession != null) {
            RecordSession session = this.recordSession;
            session.stopTimeMs = System.currentTimeMillis();
            if (session.videoEncoder != null) {
                session.videoEncoder.stopRecording();
            }
            session.videoEncoder = null;
            if (session.audioEncoder != null) {
                session.audioEncoder.stopRecording();
            }
            session.audioEncoder = null;
        }
        VPLog.info("KSRecord", "Writer stopRecording 3");
        // Release of the encoder EGL objects is queued with runOnDraw, so it runs during a later
        // draw on the thread that issues GL calls.
        this.runOnDraw(new Runnable(){

            @Override
            public final void run() {
                VPLog.info("KSRecord", "Writer stopRecording 4");
                GpuRecordWriter.this.releaseEncodeSurface();
                VPLog.info("KSRecord", "Writer stopRecording 5");
            }
        });
    }

    /**
     * Unbinds everything before releasing eglCore, then releases the encoder's EGL surface, and
     * releases its Surface only when releaseSurface is set; it ends by making the preview context
     * current again, which is all it does when both fields are already null.
     */
    private void releaseEncodeSurface() {
        VPLog.debug("KSRecord", "releaseEncodeSurface 0");
        VPLog.info("KSRecord", "Writer releaseEncodeSurface 0");
        if (this.eglCore != null) {
            VPLog.info("KSRecord", "Writer releaseEncodeSurface 1");
            if (!EGL14.eglMakeCurrent(this.eglCore.display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)) {
                // If unbinding fails, this throws and leaves eglCore and encodeSurface set.
                throw new RuntimeException("eglMakeCurrent failed");
            }
            this.eglCore.release();
            this.eglCore = null;
            VPLog.info("KSRecord", "Writer releaseEncodeSurface 2");
        }
        VPLog.info("KSRecord", "Writer releaseEncodeSurface 3");
        if (this.encodeSurface != null) {
            VPLog.info("KSRecord", "Writer releaseEncodeSurface 4");
            SurfaceEncoder surfaceEncoder = this.encodeSurface;
            surfaceEncoder.releaseEglSurface();
            if (surfaceEncoder.surface != null) {
                if (surfaceEncoder.releaseSurface) {
                    surfaceEncoder.surface.release();
                }
                surfaceEncoder.surface = null;
            }
            this.encodeSurface = null;
            VPLog.info("KSRecord", "Writer releaseEncodeSurface 5");
        }
        VPLog.info("KSRecord", "Writer releaseEncodeSurface 6");
        this.egl.eglMakeCurrent(this.eglDisplay, this.eglSurface, this.eglSurface, this.eglContext);
        VPLog.info("KSRecord", "Writer releaseEncodeSurface 7");
        VPLog.debug("KSRecord", "releaseEncodeSurface 4");
    }

    @Override
    public final void onDestroy() {
        VPLog.info("KSRecord", "Writer onDestroy 0");
        // Encoder objects are released after the parent's teardown.
        super.onDestroy();
        VPLog.info("KSRecord", "Writer onDestroy 1");
        this.releaseEncodeSurface();
        VPLog.info("KSRecord", "Writer onDestroy 2");
    }

    public final void startRecording(String defaultFileName, float speed, int camWidth, int camHeight, int camRotation, int shootOrientation, int outputWidth, int outputHeight, int fps, int bitrate, final Runnable callback) {
        // A second start while recording only runs the callback.
        if (this.isRecording) {
            callback.run();
            return;
        }
        File outputFile = new File(defaultFileName);
        File outputDir = outputFile.getParentFile();
        outputDir.mkdirs();
        // If the directory exists after mkdirs, setup is queued; otherwise a RuntimeException is
        // thrown and the callback is not run.
        if (outputDir.exists()) {
            // Setup runs later on the draw thread; camRotation and shootOrientation become the
            // runnable's cameraRotation and deviceRotation, and the callback runs once recording
            // has started.
            this.runOnDraw(new StartRecordingRunnable(this, callback, fps, defaultFileName, speed, camWidth, camHeight, camRotation, shootOrientation, true, false, 0, outputWidth, outputHeight, bitrate));
            return;
        }
        throw new RuntimeException("File Not Found:" + defaultFileName);
    }
}
