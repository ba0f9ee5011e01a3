/*
 * Renders camera preview frames or a bitmap through a GPUImage filter, optionally into an
 * offscreen frame buffer of a requested size. Camera frames arrive in onPreviewFrame, are copied
 * and queued as a named task; on the GL thread that task decodes the NV21 bytes with a YUV shader
 * into yuvBuffer, whose texture becomes glTextureId, and sets drawPending. onDrawFrame first runs
 * queued work, then, while drawPending is set and an offscreen size exists, renders the filter
 * into frameBuffer (plus an optional flip pass) and clears drawPending. The screen then gets
 * either the source texture drawn directly (pending texture, no offscreen size) or frameBuffer's
 * texture through outputFilter. Offscreen buffers are created lazily on the GL thread and released
 * when the size changes or the renderer is destroyed.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.color.ColorFormatConverter;
import jp.co.cyberagent.android.gpuimage.color.VPGPUImageColorFormat;
import jp.co.cyberagent.android.gpuimage.color.YuvDecoderHolder;
import jp.co.cyberagent.android.gpuimage.color.decoder.PlanarYuvDecoder;
import jp.co.cyberagent.android.gpuimage.color.decoder.SemiPlanarYuvDecoder;
import jp.co.cyberagent.android.gpuimage.color.decoder.VPGPUImageYUVDecoder;
import jp.co.cyberagent.android.gpuimage.util.CameraInterface;
import jp.co.cyberagent.android.gpuimage.util.TextureUtil;

@SuppressWarnings("deprecation")
public final class VPGPUImageRenderer extends BaseRenderer {
    static EventQueue.Token pendingEvent = null;

    private String debugName() {
        return "VPGPUImage(" + this + ")";
    }

    public VPGPUImageRenderer() {
        this(null);
    }

    /**
     * The decoder holder and the outputFilter are created here, but their GL programs are built
     * later on the GL thread: outputFilter in onDrawFrame, the decoder shaders in decodeYuv.
     */
    public VPGPUImageRenderer(final GPUImageFilter filter) {
        super(filter);
        yuvConverter = new YuvDecoderHolder();
        outputFilter = new GPUImageFilter();
    }

    @Override
    protected final void finalize() {
        if (yuvBuffer != null) debugName();
        if (frameBuffer != null) debugName();
        if (flipBuffer != null) debugName();
        if (outputFilter != null) debugName();
        if (yuvConverter != null) debugName();
        if (yuvBuffer == null && frameBuffer == null && flipBuffer == null && outputFilter == null && yuvConverter == null) {
            debugName();
        }
    }

    /**
     * Set when a new texture is ready to render into frameBuffer; onDrawFrame clears it after one
     * offscreen pass, so later frames redraw frameBuffer until a new preview frame or bitmap sets
     * it again.
     */
    boolean drawPending = true;
    private boolean destroyed = false;

    // ================ 离屏缓冲区 =========================
    private FrameBuffer yuvBuffer = null;
    /**
     * Offscreen target the filter renders into, sized offscreenWidth x offscreenHeight and created
     * on first use in onDrawFrame.
     */
    private FrameBuffer frameBuffer = null;
    /**
     * Target of the optional flip pass, sized to the source image rather than to the offscreen
     * size.
     */
    private FrameBuffer flipBuffer = null;
    /**
     * A zero width or height means offscreen mode is off; see hasOffscreenSize.
     */
    private int offscreenWidth = 0;
    private int offscreenHeight = 0;
    /**
     * Set on the caller's thread as soon as setOutputSize queues its task, before the size is
     * applied; with requireSize on, onPreviewFrame drops frames until this is true.
     */
    private boolean sizeRequested = false;

    // ================ Camera ===================
    private CameraInterface frameSource;
    /**
     * Monitor for the handoff between attachSource and onPreviewFrame; previewReady, camera and
     * pendingRunnable change under it.
     */
    byte[] previewLock = new byte[0];
    /**
     * Set by attachSource; the first frame accepted afterwards records its camera and clears this
     * flag.
     */
    private boolean previewReady = false;
    private Camera camera = null;
    // ================ SurfaceTexture ==================
    private final byte[] surfaceLock = new byte[0];
    public PreviewCallback previewCallback = null;
    public ReadyListener drawListener = null;
    private boolean requireSize = false;
    private float scaleFactor = 0.0f;
    // ========= FrameTime相关内容 =========
    private long frameTimestamp = 0;
    /**
     * Callback given to attachSource; the first accepted frame moves it to postRunnable, so it
     * runs on the GL thread just before that frame is decoded.
     */
    private Runnable pendingRunnable = null;

    // ================ YUV Buffer ================
    private ByteBuffer previewBuffer = null;
    /**
     * Copy of the latest camera frame, reused while the frame length stays the same; the queued
     * task reads this copy after onPreviewFrame has returned.
     */
    private byte[] previewData = null;
    private final byte[] frameLock = new byte[0];
    Runnable postRunnable = null;

    private ColorFormatConverter colorProcessor = null;
    /**
     * When true, onDrawFrame adds a pass drawing frameBuffer's texture into flipBuffer with
     * mirroring and rotation applied.
     */
    private boolean flipped = false;
    private YuvDecoderHolder yuvConverter;
    // ================ 渲染相关 ====================
    int textureId = -1;
    private GPUImage.ScaleType scaleType = GPUImage.ScaleType.CENTER_CROP;

    /**
     * Full-screen quad used for the YUV decode pass and for showing frameBuffer on screen.
     */
    private final FloatBuffer cubeBuffer = TextureUtil.toFloatBuffer(CUBE);
    private final FloatBuffer textureBuffer = TextureUtil.toFloatBuffer(TextureUtil.TEXTURE_NO_ROTATION);
    /**
     * Texture coordinates rotated by 90 degrees, used only when frameBuffer's texture is drawn to
     * the screen.
     */
    private final FloatBuffer flippedTextureBuffer = TextureUtil.toFloatBuffer(TextureUtil.TEXTURE_ROTATED_90);

    /**
     * Plain GPUImageFilter that copies a texture with no effect; it shows frameBuffer and draws
     * the flip pass.
     */
    private GPUImageFilter outputFilter;

    /**
     * 设置离屏尺寸
     * 可在任意线程调用，调用后，onDrawFrame()之前生效
     */
    public final void setOutputSize(int width, int height) {
        debugName();
        new StringBuilder("请求离屏尺寸: ").append(width).append(",").append(height);
        final int w = width;
        final int h = height;
        // The change runs as the named task ChangeOffsetFrameSize on the GL thread because it
        // releases GL frame buffers; flushTasks runs this name ahead of the base class's queued
        // work.
        putTask("ChangeOffsetFrameSize", new Runnable() {
            @Override
            public final void run() {
                // Non-positive sizes and an unchanged size are ignored; calling with 1280,720
                // twice releases buffers only the first time.
                if (w > 0
                        && h > 0
                        && (offscreenWidth != w
                        || offscreenHeight != h)) {
                    offscreenWidth = w;
                    offscreenHeight = h;
                    // All three buffers are released and nulled so onDrawFrame and decodeYuv
                    // recreate them on next use.
                    if (frameBuffer != null) {
                        frameBuffer.release();
                        frameBuffer = null;
                        debugName();
                    }
                    if (yuvBuffer != null) {
                        yuvBuffer.release();
                        yuvBuffer = null;
                        debugName();
                    }
                    if (flipBuffer != null) {
                        flipBuffer.release();
                        flipBuffer = null;
                        debugName();
                    }
                    debugName();
                    new StringBuilder("变更离屏尺寸 ").append(offscreenWidth).append(",").append(offscreenHeight);
                    outputWidth = offscreenWidth;
                    outputHeight = offscreenHeight;
                    adjustTextureCoords();
                    if (filter != null) {
                        // The filter's program is bound first so any uniforms it sets for the new
                        // size go to that program.
                        GLES20.glUseProgram(filter.getProgram());
                        filter.onOutputSizeChanged(outputWidth, outputHeight);
                    }
                } else {
                    debugName();
                    new StringBuilder("无变更离屏尺寸需求: ").append(w).append(",").append(h)
                            .append(" 当前:").append(offscreenWidth).append(",").append(offscreenHeight);
                }
            }
        });
        sizeRequested = true;
    }

    /**
     * 离屏模式已开启标志
     */
    private boolean hasOffscreenSize() {
        return offscreenWidth != 0 && offscreenHeight != 0;
    }

    @Override
    public final void onSurfaceChanged(final GL10 gl, final int width, final int height) {
        // In offscreen mode the filter is told the offscreen size, while the viewport still covers
        // the real surface.
        int surfaceWidth, surfaceHeight;
        if (!hasOffscreenSize()) {
            surfaceWidth = width;
            surfaceHeight = height;
        } else {
            surfaceWidth = offscreenWidth;
            surfaceHeight = offscreenHeight;
            new StringBuilder("变更视图尺寸 ").append(width).append(",").append(height).append(" => ")
                    .append(offscreenWidth).append(",").append(offscreenHeight);
        }
        outputWidth = surfaceWidth;
        outputHeight = surfaceHeight;
        GLES20.glViewport(0, 0, width, height);
        if (filter != null) {
            GLES20.glUseProgram(filter.getProgram());
            filter.onOutputSizeChanged(surfaceWidth, surfaceHeight);
        }
        adjustTextureCoords();

        // Wakes any thread waiting on surfaceChangedLock for the surface size to be set.
        synchronized (surfaceChangedLock) {
            surfaceChangedLock.notifyAll();
        }
    }

    @Override
    public final void destroy() {
        debugName();
        // Set first so onPreviewFrame drops new frames and onDrawFrame stops offscreen passes
        // during teardown.
        destroyed = true;
        super.destroy();
        releaseSurface();
        // Frame buffers, the output filter and the decoder hold GL objects, so they are freed in a
        // runnable on the GL thread; once yuvConverter is null, decodeYuv returns 0.
        runOnGLThread(new Runnable() {
            @Override
            public final void run() {
                if (frameBuffer != null) {
                    frameBuffer.release();
                    frameBuffer = null;
                    debugName();
                }
                if (yuvBuffer != null) {
                    yuvBuffer.release();
                    yuvBuffer = null;
                    debugName();
                }
                if (flipBuffer != null) {
                    flipBuffer.release();
                    flipBuffer = null;
                    debugName();
                }
                if (outputFilter != null) {
                    outputFilter.destroy();
                    outputFilter = null;
                    debugName();
                }
                if (yuvConverter != null) {
                    yuvConverter.decoder.destroy();
                    yuvConverter = null;
                    debugName();
                }
                debugName();

            }
        });
    }

    @Override
    protected final void flushTasks() {
        // The three named tasks run in fixed order before super.flushTasks(), so buffers are
        // released and a new offscreen size applied before the rest of the queued work in the same
        // pass.
        synchronized (pendingTasks) {
            runTask("setupSurfaceTexture");
            runTask("DestroyOffScreenBuffer");
            runTask("ChangeOffsetFrameSize");
        }
        super.flushTasks();
    }

    /**
     * Runs pending work in the same order as onDrawFrame (draw-start runnables, named tasks,
     * draw-end runnables) without drawing.
     */
    public final void refresh() {
        runAll(runOnDraw);
        flushTasks();
        runAll(runOnDrawEnd);
    }

    private void updateFrameTime() {
        if (previewCallback != null) {
            filter.getCurrentFrameTimeMillis();
        }

    }

    @Override
    public final void onDrawFrame(final GL10 gl) {
        boolean frameAvailable = false;
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        runAll(runOnDraw);
        flushTasks();

        // 离屏条件不满足时直接绘制纹理到屏幕
        boolean drawDirectly;
        // The offscreen pass needs a pending texture, no destroy, a loaded texture id and an
        // offscreen size; with a pending texture but no offscreen size, the texture goes straight
        // to the screen.
        if (drawPending && !destroyed) {
            if (glTextureId != -1 && hasOffscreenSize()) {
                if (!hasOffscreenSize()) throw new RuntimeException("未设置离屏缓冲区尺寸！");
                // Paired with popState below; everything between them renders into offscreen
                // buffers.
                VPOpenGlUtils.pushState();
                // Created at the current offscreen size on first use and again after setOutputSize
                // released it.
                if (frameBuffer == null) {
                    frameBuffer = new FrameBuffer(offscreenWidth, offscreenHeight, TextureParams.createDefault(), false);
                    frameBuffer.initialize();
                }
                if (!outputFilter.isInitialized()) {
                    outputFilter.init();
                }
                if (frameBuffer != null) {
                    frameBuffer.activate();
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    // The filter renders the source texture into frameBuffer using the quad scaled
                    // by adjustTextureCoords and unrotated texture coordinates.
                    if (filter != null) {
                        updateFrameTime();
                        filter.onDraw(glTextureId, glCubeBuffer, textureBuffer);
                    }
                }
                if (flipped) {
                    if (flipBuffer == null) {
                        flipBuffer = new FrameBuffer(imageWidth, imageHeight, TextureParams.createDefault(), false);
                        flipBuffer.initialize();
                    }
                    flipBuffer.activate();
                    // Mirrored coordinates are rotated by the inverse angle unless flipVertical is
                    // set, then flipped vertically; rotation 90 gives flipRotation 270.
                    Rotation flipRotation = Rotation.fromInt(360 - rotation.asInt());
                    FloatBuffer tBuffer = TextureUtil.rotateTextureBuffer(
                            TextureUtil.createTextureBuffer(Rotation.NORMAL), Rotation.NORMAL, flipHorizontal, flipVertical);
                    FloatBuffer flippedBuffer = TextureUtil.rotateTextureBuffer(tBuffer,
                            (flipVertical) ? rotation : flipRotation, false, true);
                    outputFilter.onDraw(frameBuffer.textureId[0], glCubeBuffer, flippedBuffer);
                }

                // The listener runs before popState, while the setup for the offscreen passes is
                // still in effect.
                if (drawListener != null) {
                    drawListener.onReady();
                }
                VPOpenGlUtils.popState();
                // Clearing this makes the filter run once per new texture; later frames only
                // redraw frameBuffer.
                drawPending = false;
                drawDirectly = false;
            } else {
                drawDirectly = true;
            }
        } else {
            drawDirectly = false;
        }
        if (drawDirectly) {
            // Full-screen quad used instead of glCubeBuffer, so the direct draw ignores the
            // scaling from adjustTextureCoords.
            float[] maxCube = new float[]{
                    -1.0f, 1.0f,
                    1.0f, 1.0f,
                    -1.0f, -1.0f,
                    1.0f, -1.0f};

            if (glTextureId != -1) {
                updateFrameTime();
                filter.onDraw(glTextureId, TextureUtil.toFloatBuffer(maxCube), textureBuffer);
                frameAvailable = true;
            }
        } else if (frameBuffer != null && frameBuffer.textureId[0] != 0) {
            // Shows the last offscreen result; this also happens when drawPending is false or
            // after destroy, as long as frameBuffer exists.
            outputFilter.onDraw(frameBuffer.textureId[0], cubeBuffer, flippedTextureBuffer);
            frameAvailable = true;
        }

        // 完成本次循环
        runAll(runOnDrawEnd);
        // updateTexImage runs only after something was drawn this frame, and under surfaceLock so
        // attachSource or releaseSurface cannot swap or release the texture during the call.
        synchronized (surfaceLock) {
            if (surfaceTexture != null && frameAvailable) {
                surfaceTexture.updateTexImage();
            }
        }
    }

    /**
     * Converts one YUV frame into yuvBuffer's texture on the GL thread and returns that texture
     * id, or 0 once the decoder has been destroyed.
     */
    protected final int decodeYuv(ByteBuffer buffer, int w, int h, VPGPUImageColorFormat.InputFormat fmt) {
        if (yuvConverter == null) return 0;
        int width, height;
        // With an offscreen size set, the target takes that size, so a 640x480 frame with a
        // 1280x720 offscreen size is drawn into a 1280x720 buffer; otherwise it matches the frame.
        if (!hasOffscreenSize()) {
            width = w;
            height = h;
        } else {
            width = offscreenWidth;
            height = offscreenHeight;
        }

        VPOpenGlUtils.pushState();
        // Created once and reused; a size change releases it through setOutputSize's task so it is
        // rebuilt here.
        if (yuvBuffer == null) {
            System.out.println("GL_RENDERER=" + GLES20.glGetString(GLES20.GL_RENDERER)
                    + ",GL_VENDOR=" + GLES20.glGetString(GLES20.GL_VENDOR)
                    + ",GL_VERSION=" + GLES20.glGetString(GLES20.GL_VERSION));
            yuvBuffer = new FrameBuffer(width, height, TextureParams.createDefault(), false);
            yuvBuffer.initialize();

        }
        YuvDecoderHolder holder = yuvConverter;
        // Only YUV420P and NV21 are accepted; any other format throws.
        switch (fmt) {
            case YUV420P:
                holder.decoder.decode(buffer, w, h, VPGPUImageYUVDecoder.FORMAT.YUV420P);
                break;
            case NV21:
                holder.decoder.decode(buffer, w, h, VPGPUImageYUVDecoder.FORMAT.NV21);
                break;
            default:
                throw new RuntimeException("不支持的数据格式!");
        }
        VPGPUImageYUVDecoder decoder = yuvConverter.decoder;
        VPOpenGlUtils.pushState();
        yuvBuffer.activate();
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // The branch reads decoder.format, not fmt; NV21 draws the Y texture with the interleaved
        // UV texture, planar input draws Y with separate U and V textures, and each shader is
        // built on first use.
        if (decoder.format == VPGPUImageYUVDecoder.FORMAT.NV21) {
            if (decoder.semiPlanarDecoder == null) {
                decoder.semiPlanarDecoder = new SemiPlanarYuvDecoder();
                decoder.semiPlanarDecoder.init();
            }
            decoder.semiPlanarDecoder.textureId = decoder.uvTextureId;
            decoder.semiPlanarDecoder.onDraw(decoder.yTextureId, cubeBuffer, glTextureBuffer);
        } else {
            if (decoder.planarDecoder == null) {
                decoder.planarDecoder = new PlanarYuvDecoder();
                decoder.planarDecoder.init();
            }
            decoder.planarDecoder.texture1Id = decoder.uTextureId;
            decoder.planarDecoder.texture2Id = decoder.vTextureId;
            decoder.planarDecoder.onDraw(decoder.yTextureId, cubeBuffer, glTextureBuffer);
        }
        VPOpenGlUtils.popState();
        // The two pops match the two pushes above.
        VPOpenGlUtils.popState();
        return yuvBuffer.textureId[0];
    }


    /**
     * Points the camera at a new SurfaceTexture and registers this renderer for preview frames; cb
     * runs on the GL thread before the first frame accepted afterwards is decoded.
     */
    public final void attachSource(CameraInterface camera,
                                   Runnable cb
    ) {
        SurfaceTexture oldTexture;
        synchronized (surfaceLock) {
            oldTexture = surfaceTexture;
            // The swap happens under surfaceLock, so onDrawFrame's updateTexImage sees either the
            // old or the new texture.
            surfaceTexture = new SurfaceTexture(0);
        }
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.setPreviewTexture(surfaceTexture);
                camera.addPreviewCallback(this);
                // glTextureId -1 and drawPending false stop onDrawFrame from using the old source
                // until the new camera's first frame is decoded; camera is nulled so that first
                // frame is accepted and recorded.
                synchronized (previewLock) {
                    previewReady = true;
                    this.camera = null;
                    drawPending = false;
                    glTextureId = -1;
                    pendingRunnable = cb;
                }
                this.frameSource = camera;
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            System.out.println("camera fail");
        }
        // The old texture is released once the camera no longer draws into it.
        if (oldTexture != null) oldTexture.release();
    }


    /**
     * 清空所有Surface相关缓存
     */
    public final void releaseSurface() {
        // Puts null under both task names and releases the SurfaceTexture under surfaceLock; with
        // the field null, onDrawFrame skips updateTexImage.
        putTask("setupSurfaceTexture", null);
        putTask("onPreviewFrame", null);
        synchronized (surfaceLock) {
            if (surfaceTexture != null) surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    @Override
    public final void onPreviewFrame(byte[] fdata, final Camera frameCamera) {
        // Frames are dropped while any task is still queued, so a slow GL thread skips frames
        // instead of piling them up; frames also stop after destroy and, with requireSize on,
        // until setOutputSize has been called.
        if (!pendingTasks.isEmpty()) return;
        if (destroyed) return;
        if (fdata == null) return;
        if (requireSize && !sizeRequested) return;

        final long timestamp = System.currentTimeMillis();
        if (frameSource != null) {
            CameraInterface.Size2 size = frameSource.getPreviewSize();
            if (size == null) return;
            final int w = size.width;
            final int h = size.height;
            // Accepts only frames whose length is w*h*3/2 bytes, the NV21 size; 640x480 needs
            // 640*480*4*3/8 = 460800.
            if (w * h * 4 * 3 / 8 != fdata.length) return;
            synchronized (previewLock) {
                // A frame from the already recorded camera is dropped while previewReady is set;
                // otherwise the frame's camera is recorded, previewReady cleared and any
                // attachSource callback moved to postRunnable.
                if (previewReady && camera != null && camera == frameCamera) return;
                camera = frameCamera;
                previewReady = false;
                if (pendingRunnable != null) {
                    postRunnable = pendingRunnable;
                    pendingRunnable = null;
                }
            }
            if (previewData == null || previewData.length != fdata.length) {
                previewData = new byte[fdata.length];
            }
            System.arraycopy(fdata, 0, previewData, 0, fdata.length);
            // The queued task reads the shared previewData copy and the captured size and
            // timestamp, not fdata.
            putTask("onPreviewFrame", new Runnable() {
                @Override
                public final void run() {
                    boolean frameAvailable = false;
                    if (postRunnable != null) {
                        postRunnable.run();
                        postRunnable = null;
                    }
                    if (filter != null) {
                        filter.setCurrentFrameTimeMillis(timestamp);
                    }

                    if (previewCallback != null) {
                        previewCallback.onFrame(previewData, frameCamera, timestamp);
                    }
                    // The direct buffer is reallocated only when the frame length changes.
                    if (previewBuffer == null || previewBuffer.limit() != previewData.length) {
                        previewBuffer = ByteBuffer.allocateDirect(previewData.length);
                    }
                    previewBuffer.position(0);
                    previewBuffer.put(previewData);

                    // A width or height change triggers recomputing the coordinates.
                    if (imageWidth != w || imageHeight != h) {
                        imageWidth = w;
                        imageHeight = h;
                        adjustTextureCoords();
                    }

                    // The bytes are always decoded as NV21, matching the length check above.
                    glTextureId = decodeYuv(previewBuffer, w, h, VPGPUImageColorFormat.InputFormat.NV21);
                    // drawPending becomes true only if decoding produced a non-zero texture id.
                    drawPending = glTextureId != 0 ? true : frameAvailable;
                }
            });
        }

    }

    @Override
    protected final void onSetup() {
    }

    @Override
    protected final void adjustTextureCoords() {
        // A 90 or 270 rotation swaps the frame's width and height before the ratios are computed.
        float displayW = getFrameWidth();
        float displayH = getFrameHeight();
        if (rotation == Rotation.ROTATION_270
                || rotation == Rotation.ROTATION_90) {
            displayW = getFrameHeight();
            displayH = getFrameWidth();
        }
        float scaleW = displayW / (float) imageWidth;
        float scaleH = displayH / (float) imageHeight;
        // Taking the larger ratio makes the scaled image cover the frame, so ww and hh are at
        // least 1 up to rounding; frame 1080x1080, image 640x480, no rotation: ratios 1.6875 and
        // 2.25, max 2.25, scaled 1440x1080, ww 1.333, hh 1.
        float max = Math.max(scaleW, scaleH);
        int sw = Math.round((float) imageWidth * max);
        int sh = Math.round((float) imageHeight * max);
        float ww = (float) sw / displayW;
        float hh = (float) sh / displayH;
        float[] tmpCube = CUBE;
        float[] tmpTexture = TextureUtil.getRotatedCoords(TextureUtil.TEXTURE_NO_ROTATION, rotation, flipHorizontal, flipVertical);
        // Center crop trims the texture instead of the quad: with ww 1.333, distHorizontal is (1 -
        // 0.75)/2 = 0.125, so x runs from 0.125 to 0.875, and distVertical is 0.
        if (scaleType == GPUImage.ScaleType.CENTER_CROP) {
            float distHorizontal = (1 - 1 / ww) / 2;
            float distVertical = (1 - 1 / hh) / 2;
            tmpTexture = new float[]{
                    flipCoordinate(tmpTexture[0], distHorizontal), flipCoordinate(tmpTexture[1], distVertical),
                    flipCoordinate(tmpTexture[2], distHorizontal), flipCoordinate(tmpTexture[3], distVertical),
                    flipCoordinate(tmpTexture[4], distHorizontal), flipCoordinate(tmpTexture[5], distVertical),
                    flipCoordinate(tmpTexture[6], distHorizontal), flipCoordinate(tmpTexture[7], distVertical),
            };
        } else {
            // Other scale types keep the full texture and shrink the quad, dividing x coordinates
            // by hh and y coordinates by ww.
            tmpCube = new float[]{
                    CUBE[0] / hh, CUBE[1] / ww,
                    CUBE[2] / hh, CUBE[3] / ww,
                    CUBE[4] / hh, CUBE[5] / ww,
                    CUBE[6] / hh, CUBE[7] / ww,
            };
        }

        // Results go into the base buffers used by the filter's offscreen pass and the YUV decode
        // pass.
        TextureUtil.fillBuffer(glCubeBuffer, tmpCube);
        TextureUtil.fillBuffer(glTextureBuffer, tmpTexture);
    }

    @Override
    public final void setScaleType(GPUImage.ScaleType scaleType) {
        super.setScaleType(scaleType);
        // Kept here because adjustTextureCoords reads this copy.
        this.scaleType = scaleType;
    }

    /**
     * Moves a 0 or 1 texture coordinate inward by foo: 0 becomes foo and any other value 1 - foo,
     * so with 0.125, 0 gives 0.125 and 1 gives 0.875.
     */
    private static float flipCoordinate(float f, float foo) {
        if (f == 0.0f)
            return foo;
        else
            return 1.0f - foo;
    }

    @Override
    public final void setImageBitmap(final Bitmap bmp) {
        if (bmp == null) return;

        // A texture of a different size is deleted first so the upload creates a new one instead
        // of reusing the old id.
        if (glTextureId != -1) {
            if (imageWidth != bmp.getWidth()
                    || imageHeight != bmp.getHeight()) deleteImage();
        }
        putTask("setupBitmap", new Runnable() {
            @Override
            public final void run() {
                Bitmap bmpToLoad;
                // Odd widths get one transparent column on the right, so 301 pixels become 302,
                // and addedPadding records it; imageWidth still stores the bitmap's own width.
                if (bmp.getWidth() % 2 == 1) {
                    bmpToLoad = Bitmap.createBitmap(bmp.getWidth() + 1, bmp.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bmpToLoad);
                    canvas.drawARGB(0x00, 0x00, 0x00, 0x00);
                    canvas.drawBitmap(bmp, 0, 0, null);
                    addedPadding = 1;
                } else {
                    bmpToLoad = null;
                    addedPadding = 0;
                }
                // The existing id is passed so a same-sized texture can be reused; the padded copy
                // is recycled right after the upload.
                glTextureId = OpenGlUtils.loadTexture(bmpToLoad != null ? bmpToLoad : bmp, glTextureId, false);
                if (bmpToLoad != null) {
                    bmpToLoad.recycle();
                }
                imageWidth = bmp.getWidth();
                imageHeight = bmp.getHeight();
                adjustTextureCoords();
                drawPending = glTextureId != 0;
            }
        });
    }

    /**
     * Receives each accepted preview frame from the queued task, with the copied bytes and the
     * time onPreviewFrame received it.
     */
    public interface PreviewCallback {
        public void onFrame(byte[] fdata, Camera camera, long timestamp);
    }

    /**
     * Notified after each offscreen pass, before drawPending is cleared.
     */
    public interface ReadyListener {
        public void onReady();
    }
}
