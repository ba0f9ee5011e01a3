/*
 * Overlays a clip onto the camera image inside a rectangle set by an ImitateConfig; the clip is
 * either a playing video or one still frame taken by a frame extractor. create builds the filter
 * from a directory and a config. onInit then picks the renderer, initialises it and sizes the
 * rectangle from its frame size, and onDraw draws the incoming frame before the renderer draws the
 * clip into that rectangle. Geometry changes are queued with runOnDraw, so vertex buffers are
 * swapped only on the GL thread. One static FrameExtractor is shared by every instance, and taps
 * inside the rectangle resume a paused video.
 */
package com.velbeno.plugin.magicemoji.filter.beauty;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import com.velbeno.gifshow.magicemoji.PlaybackControl;
import com.velbeno.gifshow.magicemoji.listener.EffectSettings;
import com.velbeno.gifshow.magicemoji.listener.TouchHandler;
import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;
import com.velbeno.gifshow.magicemoji.model.MagicEmojiConfig;
import com.velbeno.plugin.magicemoji.morphing.FrameExtractor;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.OpenGlUtils;

public final class ImitateFilter extends GPUImageFilter implements View.OnTouchListener, EffectSettings, TouchHandler, PlaybackControl {
    private static String TAG = "VideoRender";
    /**
     * External OES target, the kind of texture a SurfaceTexture fills; the video renderer binds
     * and samples through it.
     */
    private static int textureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    /**
     * Full-screen quad in triangle-strip order: bottom-left, bottom-right, top-left, top-right. It
     * fills vertexBuffer until updateCropRect replaces it with the clip rectangle.
     */
    static final float[] VERTEX_COORDS = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    public static final float[] TEXTURE_COORDS = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};
    private MagicEmojiConfig.ImitateConfig config;
    /**
     * View width divided by height, set by setRange; onInit uses it to keep the clip's own
     * proportions when the config gives only one side.
     */
    private float aspectRatio = 0.75f;
    public String path;
    /**
     * Created in onInit, so onDraw and onDestroy need onInit to have run first.
     */
    public Renderer renderer;
    /**
     * Replaced by a fresh buffer in updateBuffers; onDraw passes this buffer to the renderer, not
     * the caller's.
     */
    protected FloatBuffer vertexBuffer;
    private int orientation;
    private float[] vertexCoords;
    /**
     * Fixed full-frame texture coordinates; in bitmap mode updateBuffers overwrites them in place
     * with a flipped set.
     */
    protected final FloatBuffer textureBuffer;
    private boolean isBitmapMode = false;
    private boolean visible = true;
    /**
     * Wall-clock milliseconds of the last ACTION_DOWN inside touchRect; starts at 0.
     */
    private long lastTouchTime = 0;
    private RectF touchRect = new RectF();

    private ImitateFilter(String path) {
        this.path = path;
        vertexBuffer = ByteBuffer
                .allocateDirect(VERTEX_COORDS.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        vertexBuffer.put(VERTEX_COORDS).position(0);

        textureBuffer = ByteBuffer
                .allocateDirect(TEXTURE_COORDS.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        textureBuffer.put(TEXTURE_COORDS).position(0);
    }

    /**
     * config must be non-null, because onInit and getName read it without a check. The clip file
     * is config.mFileName inside the given directory.
     */
    public static ImitateFilter create(String path, MagicEmojiConfig.ImitateConfig config) {
        ImitateFilter filter = new ImitateFilter(path + "/" + config.mFileName);
        filter.config = config;
        return filter;
    }


    @Override
    public final void onDraw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // The base filter first draws the incoming frame with the caller's buffers. The renderer
        // then overlays the clip using this filter's own crop-rectangle and texture buffers.
        super.onDraw(textureId, vertexBuffer, textureBuffer);
        renderer.draw(this.vertexBuffer, this.textureBuffer);
    }

    /**
     * Static, so setController on any instance replaces the extractor for all of them, including
     * renderers created later.
     */
    private static FrameExtractor controller = new FrameExtractor.RetrieverFrameExtractor();

    @Override
    public void setController(FrameExtractor controller) {
        ImitateFilter.controller = controller;
    }

    @Override
    public FrameExtractor getController() {
        return controller;
    }

    @Override
    public void onInit() {
        super.onInit();
        if (isBitmapMode) {
            renderer = new BitmapRenderer(path);
            // Must come before init, so the extractor is at this timestamp when init fills the
            // bitmap.
            renderer.setLevel(level);
        } else {
            // setLevel is not called here, so seekPosition stays -1 and init starts playback from
            // the beginning without muting.
            renderer = new VideoRenderer(path);
        }
        // Has to run before the size queries below, because the video size comes from the player
        // that init prepares.
        renderer.init();
        // Size mode 0 uses the configured width and height as given. Mode 1 derives the height
        // from the width, and any other value derives the width from the height; both keep the
        // clip's height-to-width ratio on a view whose width/height is aspectRatio. Example for
        // mode 1: a 480x640 clip gives scale 640 / 480 = 1.333, and width 0.5 with aspectRatio
        // 0.75 gives height 1.333 * 0.5 * 0.75 = 0.5.
        if (config.mSizeMode == 0.0) {
            updateCropRect(config.mPositionX, config.mPotisionY, config.mWidth, config.mHeight);
        } else if (config.mSizeMode == 1.0) {
            float scale = ((float) renderer.getHeight()) / ((float) renderer.getWidth());
            updateCropRect(config.mPositionX, config.mPotisionY, config.mWidth, scale * config.mWidth * aspectRatio);
        } else {
            float scale = ((float) renderer.getHeight()) / ((float) renderer.getWidth());
            // Example: height 0.5, scale 1.333 and aspectRatio 0.75 give width 0.5 / 1.333 / 0.75
            // = 0.5.
            updateCropRect(config.mPositionX, config.mPotisionY, config.mHeight / scale / aspectRatio, config.mHeight);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        renderer.release();
        if (!isBitmapMode && controller != null) {
            controller.release();
        }
    }

    /**
     * xPos, yPos, width and height are fractions of the view, with y counted from the bottom as in
     * GL. The work is queued with runOnDraw, so the buffers are swapped on the GL thread just
     * before a draw.
     */
    private void updateCropRect(final float xPos, final float yPos, final float width, final float height) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // touchRect uses view fractions with y measured from the top, matching the
                // normalized touch position in onTouch.
                touchRect.set(xPos, 1 - yPos - height, xPos + width, 1 - yPos);
                // Maps each fraction f to clip space as f * 2 - 1, in the same strip order as
                // VERTEX_COORDS. Example: x 0.1, y 0.2, width 0.3 and height 0.4 span x -0.8..-0.2
                // and y -0.6..0.2, and touchRect becomes left 0.1, top 0.4, right 0.4, bottom 0.8.
                vertexCoords = new float[]{xPos * 2 - 1, yPos * 2 - 1, xPos * 2 - 1 + width * 2, yPos * 2 - 1, xPos * 2 - 1, yPos * 2 - 1 + height * 2, xPos * 2 - 1 + width * 2, yPos * 2 - 1 + height * 2};
                updateBuffers();
            }
        });
    }

    /**
     * Queues a rebuild of the buffers from the current vertexCoords on the GL thread; it changes
     * nothing until updateCropRect has supplied coordinates.
     */
    private void refreshTextureCoords() {
        runOnDraw(new Runnable() {
            public void run() {
                updateBuffers();
            }
        });
    }

    private void updateBuffers() {
        // Null until the first updateCropRect runnable runs; until then the full-screen buffer
        // from the constructor stays in use.
        if (ImitateFilter.this.vertexCoords != null) {
            float[] coords = new float[ImitateFilter.this.vertexCoords.length];
            System.arraycopy(vertexCoords, 0, coords, 0, vertexCoords.length);
            if (isBitmapMode) {
                // bitmap frames are drawn with vertically flipped texture coordinates
                textureBuffer.put(new float[]{
                        0.0f, 1.0f,
                        1.0f, 1.0f,
                        0.0f, 0.0f,
                        1.0f, 0.0f,
                }).position(0);
            }
            // Direct and in native byte order, since glVertexAttribPointer reads the vertex data
            // from native memory.
            vertexBuffer = ByteBuffer
                    .allocateDirect(coords.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            vertexBuffer.put(coords).position(0);
        }
    }

    @Override
    public void setSegments(FaceDetectResult[] segments) {
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.visible = enabled;
        refreshTextureCoords();
    }

    @Override
    public void setRange(int width, int height) {
        // Takes effect only at a later onInit, whose crop size uses the value current then.
        this.aspectRatio = ((float) width) / ((float) height);
    }

    @Override
    public void setLevel(int lev) {
        // Stores the instance field orientation; the timestamp BitmapRenderer uses comes from the
        // static level instead.
        orientation = lev;
        refreshTextureCoords();
    }

    @Override
    public final String getName() {
        // Looks up the title in mLocaleLines by language-COUNTRY, then by language alone, then by
        // zh, stopping at the first non-empty entry; for an en_US locale the keys are en-US, en
        // and zh. Returns null when mLocaleLines is null, and when all three lookups are empty it
        // returns the zh result, which may itself be null or empty.
        String lan = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry().toUpperCase();
        String title = null;
        if (config.mLocaleLines != null) {
            title = config.mLocaleLines.get(lan + "-" + country);
            if (TextUtils.isEmpty(title)) {
                title = config.mLocaleLines.get(lan);
            }
            if (TextUtils.isEmpty(title)) {
                title = config.mLocaleLines.get("zh");
            }
        }
        return title;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touch positions are divided by the view size so they can be compared with touchRect's
        // fractions.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (touchRect.contains(event.getX() / v.getWidth(), event.getY() / v.getHeight())) {
                    lastTouchTime = System.currentTimeMillis();
                    // Returning true on ACTION_DOWN claims the gesture, so the matching ACTION_UP
                    // comes to this listener.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // An ACTION_UP resumes playback only if it lands inside the rectangle and more
                // than 10 ms have passed since lastTouchTime.
                if (System.currentTimeMillis() - lastTouchTime > 10 && touchRect.contains(event.getX() / v.getWidth(), event.getY() / v.getHeight())) {
                    resumeIfPaused();
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Private and assigned only here, so BitmapRenderer is always moved to timestamp 0.
     */
    private static int level = 0;

    @Override
    public void reset() {
        // Resumes a paused video and does nothing for a still frame.
        resumeIfPaused();
    }

    /**
     * Acts only on a VideoRenderer. If the player's state rejects start, the exception is
     * swallowed. Because looping is off, start after playback has completed begins the clip again
     * from its start.
     */
    private void resumeIfPaused() {
        if (renderer instanceof VideoRenderer) {
            VideoRenderer v = (VideoRenderer) renderer;
            if (!v.mediaPlayer.isPlaying()) {
                try {
                    v.mediaPlayer.start();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Pauses the video player, and stop below starts it again; exceptions from a player in the
     * wrong state are swallowed.
     */
    @Override
    public void start() {
        if (renderer instanceof VideoRenderer) {
            VideoRenderer v = (VideoRenderer) renderer;
            try {
                v.mediaPlayer.pause();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void stop() {
        if (renderer instanceof VideoRenderer) {
            VideoRenderer v = (VideoRenderer) renderer;
            try {
                v.mediaPlayer.start();
            } catch (Exception e) {
            }
        }
    }

    /**
     * pause, resume and release do nothing here; playback is driven through start and
     * stop.
     */
    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void release() {
    }

    /**
     * Shows a still frame from the shared extractor. The constructor points the extractor at the
     * file and allocates an ARGB_8888 bitmap of its frame size; init uploads the first frame to a
     * 2D texture, and draw keeps refilling and re-uploading it.
     */
    private final class BitmapRenderer implements Renderer {
        private Bitmap bitmap;
        private int textureId = 0;
        /**
         * Plain pass-through filter, used only to draw the uploaded texture.
         */
        private GPUImageFilter filter = new GPUImageFilter();

        public BitmapRenderer(String path) {
            if (controller != null) {
                controller.setDataSource(new File(path));
                bitmap = Bitmap.createBitmap(controller.getWidth(), controller.getHeight(), Bitmap.Config.ARGB_8888);
            }
        }

        @Override
        public void setLevel(int lev) {
            if (controller != null) {
                controller.setTimestamp(lev);
            }
        }

        @Override
        public void init() {

            // Compiles the pass-through program, which must exist before the first draw.
            filter.init();
            if (controller != null) {
                controller.fillBitmap(bitmap);
            }

            // NO_TEXTURE makes loadTexture create a new texture, and false keeps the bitmap alive
            // for later refills.
            textureId = OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, false);
        }

        @Override
        public void release() {
            filter.destroy();
            bitmap.recycle();
        }

        @Override
        public void draw(FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
            // Draws the texture uploaded last time, then refills the bitmap and uploads it into
            // the same texture id, so each draw shows the frame fetched during the previous one.
            filter.onDraw(textureId, vertexBuffer, textureBuffer);
            if (controller != null) {
                controller.fillBitmap(bitmap);
            }
            textureId = OpenGlUtils.loadTexture(bitmap, textureId, false);
        }

        @Override
        public int getHeight() {
            return bitmap.getHeight();
        }

        @Override
        public int getWidth() {
            return bitmap.getWidth();
        }
    }

    /**
     * Plays the file through MediaPlayer into a SurfaceTexture backed by an external OES texture,
     * and draws the latest frame with its own shader program. The frame callback can arrive on
     * another thread, so newFrame is read and written under this object's lock.
     */
    public final class VideoRenderer implements SurfaceTexture.OnFrameAvailableListener, Renderer {

        /**
         * uSTMatrix is the SurfaceTexture's transform for texture coordinates. uMVPMatrix is set
         * to identity in draw, so positions are used as given.
         */
        private final String VERTEX_SHADER =
                "uniform mat4 uMVPMatrix;\n" +
                        "uniform mat4 uSTMatrix;\n" +
                        "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "varying vec2 vTextureCoord;\n" +
                        "void main() {\n" +
                        "  gl_Position = uMVPMatrix * aPosition;\n" +
                        "  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
                        "}\n";

        /**
         * An external texture can only be sampled through samplerExternalOES, which needs this
         * extension.
         */
        private final String FRAGMENT_SHADER =
                "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;\n" +
                        "varying vec2 vTextureCoord;\n" +
                        "uniform samplerExternalOES sTexture;\n" +
                        "void main() {\n" +
                        "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
                        "}\n";

        private int programId;
        private SurfaceTexture surfaceTexture;
        private int textureId;
        private int positionHandle;
        private int texCoordHandle;
        private int mvpHandle;
        private int stHandle;
        private float[] mvpMatrix = new float[16];
        private float[] stMatrix = new float[16];
        /**
         * newFrame marks a frame not yet latched into the texture. ready turns true at the first
         * frame and never goes back, and draw does nothing before then.
         */
        private boolean newFrame = false;
        private boolean ready = false;
        /**
         * Milliseconds to seek to before starting; -1 means play from the beginning.
         */
        private int seekPosition = -1;
        private MediaPlayer mediaPlayer;


        public VideoRenderer(String path) {
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                // If setDataSource throws an IOException, the error is only printed and the
                // unconfigured player is kept.
                mediaPlayer.setDataSource(path);
                // Looping is off, so playback stops at the end of the clip until a touch or reset
                // starts it again.
                mediaPlayer.setLooping(false);
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.mediaPlayer = mediaPlayer;
            // Identity until the first frame supplies the real transform.
            Matrix.setIdentityM(stMatrix, 0);
        }

        @Override
        public void setLevel(int lev) {
            seekPosition = lev;
        }

        @Override
        public void release() {
            GLES20.glDeleteProgram(programId);
            // stop may throw for a player that was never started; that is ignored, so the player
            // is still released.
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
            }
            mediaPlayer.release();
            // surfaceTexture and its texture exist only if init got past shader and program setup.
            if (surfaceTexture != null) {
                surfaceTexture.release();
                GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            }
        }

        @Override
        public int getHeight() {
            return mediaPlayer.getVideoHeight();
        }

        @Override
        public int getWidth() {
            return mediaPlayer.getVideoWidth();
        }

        @Override
        public void init() {
            // Each stage runs only when the previous one succeeded, so a failed compile or link
            // leaves programId 0 and skips the rest of init. In that case no SurfaceTexture is
            // made, ready never turns true and draw stays a no-op.
            final int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
            final int fragmentShader = vertexShader != 0 ? compileShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER) : 0;
            final int program = fragmentShader != 0 ? GLES20.glCreateProgram() : 0;
            if (program != 0) {
                GLES20.glAttachShader(program, vertexShader);
                checkGlError("glAttachShader");
                GLES20.glAttachShader(program, fragmentShader);
                checkGlError("glAttachShader");
                GLES20.glLinkProgram(program);
                int[] linkStatus = new int[1];
                GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
                if (linkStatus[0] != GLES20.GL_TRUE) {
                    GLES20.glGetProgramInfoLog(program);
                    GLES20.glDeleteProgram(program);
                    programId = 0;
                } else {
                    programId = program;
                }
            } else {
                programId = program;
            }
            // After linking, or when the fragment shader failed, the program no longer needs the
            // shader objects; GL defers their deletion while they are attached and ignores 0.
            if (vertexShader != 0) {
                GLES20.glDeleteShader(vertexShader);
                GLES20.glDeleteShader(fragmentShader);
            }

            if (programId != 0) {
                positionHandle = GLES20.glGetAttribLocation(programId, "aPosition");
                checkGlError("glGetAttribLocation aPosition");
                // The shaders are constants, so a missing attribute or uniform aborts init with an
                // exception.
                if (positionHandle == -1) {
                    throw new RuntimeException("Could not get attrib location for aPosition");
                }
                texCoordHandle = GLES20.glGetAttribLocation(programId, "aTextureCoord");
                checkGlError("glGetAttribLocation aTextureCoord");
                if (texCoordHandle == -1) {
                    throw new RuntimeException("Could not get attrib location for aTextureCoord");
                }
                mvpHandle = GLES20.glGetUniformLocation(programId, "uMVPMatrix");
                checkGlError("glGetUniformLocation uMVPMatrix");
                if (mvpHandle == -1) {
                    throw new RuntimeException("Could not get attrib location for uMVPMatrix");
                }
                stHandle = GLES20.glGetUniformLocation(programId, "uSTMatrix");
                checkGlError("glGetUniformLocation uSTMatrix");
                if (stHandle == -1) {
                    throw new RuntimeException("Could not get attrib location for uSTMatrix");
                }
                int[] textures = new int[1];
                GLES20.glGenTextures(1, textures, 0);
                textureId = textures[0];
                GLES20.glBindTexture(textureTarget, textureId);
                checkGlError("glBindTexture mTextureID");
                // Nearest filtering when the frame is minified, linear when it is magnified.
                GLES20.glTexParameterf(textureTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
                GLES20.glTexParameterf(textureTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                // The SurfaceTexture writes decoded frames into textureId and calls
                // onFrameAvailable as each one arrives.
                surfaceTexture = new SurfaceTexture(textureId);
                surfaceTexture.setOnFrameAvailableListener(this);
                Surface surface = new Surface(surfaceTexture);
                mediaPlayer.setSurface(surface);
                // The Surface handle is only needed to hand to the player and is released right
                // after.
                surface.release();
                try {
                    // Synchronous prepare; a failure is ignored here, and the seek and start below
                    // are wrapped the same way.
                    mediaPlayer.prepare();
                } catch (Exception t) {
                }
                // Cleared under the same lock onFrameAvailable takes, before playback can produce
                // frames.
                synchronized (this) {
                    newFrame = false;
                }
                try {
                    // When a seek position is set, the player is muted and seeks to that position
                    // in milliseconds before starting.
                    if (seekPosition != -1) {
                        mediaPlayer.setVolume(0, 0);
                        mediaPlayer.seekTo(seekPosition);
                    }
                    // Start playing
                    mediaPlayer.start();
                } catch (Exception e) {
                }
            }
        }

        /**
         * Can run on a thread other than the GL thread, so it only sets flags; the texture itself
         * is updated in draw.
         */
        @Override
        public synchronized void onFrameAvailable(SurfaceTexture st) {
            newFrame = true;
            ready = true;
        }

        @Override
        public void draw(FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
            if (ready) {
                synchronized (this) {
                    if (newFrame) {
                        // updateTexImage needs the GL context current, which is why the frame is
                        // latched here and not in the callback; the transform is read along with
                        // it.
                        surfaceTexture.updateTexImage();
                        surfaceTexture.getTransformMatrix(stMatrix);
                        newFrame = false;
                    }
                }
                GLES20.glUseProgram(programId);
                checkGlError("glUseProgram");
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(textureTarget, textureId);
                // The positions are ImitateFilter's crop rectangle, already in clip space, with
                // two floats per vertex.
                GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
                GLES20.glEnableVertexAttribArray(positionHandle);
                // Rewound because glVertexAttribPointer reads from the buffer's current position.
                textureBuffer.position(0);
                GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
                GLES20.glEnableVertexAttribArray(texCoordHandle);
                Matrix.setIdentityM(mvpMatrix, 0);
                GLES20.glUniformMatrix4fv(mvpHandle, 1, false, mvpMatrix, 0);
                GLES20.glUniformMatrix4fv(stHandle, 1, false, stMatrix, 0);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                checkGlError("glDrawArrays");
                GLES20.glFinish();
            }
        }

        /**
         * Returns 0 if the shader cannot be created or fails to compile; in the second case the
         * shader is deleted first.
         */
        private int compileShader(int type, String shaderCode) {
            final int shader = GLES20.glCreateShader(type);
            if (shader != 0) {
                GLES20.glShaderSource(shader, shaderCode);
                GLES20.glCompileShader(shader);
                int[] compileStatus = new int[1];
                GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
                if (compileStatus[0] == 0) {
                    GLES20.glGetShaderInfoLog(shader);
                    GLES20.glDeleteShader(shader);
                    return 0;
                }
            }
            return shader;
        }

        /**
         * Throws with the operation name and the GL error code whenever glGetError reports one.
         */
        private void checkGlError(String op) {
            int error = GLES20.glGetError();
            if (error != GLES20.GL_NO_ERROR) {
                throw new RuntimeException(op + ": glError " + error);
            }
        }
    }

    /**
     * init runs on the GL thread before draw, and before getWidth and getHeight are used for
     * sizing; release frees what init and the constructor created.
     */
    public interface Renderer {
        void init();

        void setLevel(int level);

        void release();

        void draw(FloatBuffer vertexBuffer, FloatBuffer textureBuffer);

        int getHeight();

        int getWidth();
    }
}
