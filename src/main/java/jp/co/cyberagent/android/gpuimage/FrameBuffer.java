/*
 * Wraps one OpenGL ES 2.0 texture, usually attached as the colour target of its own framebuffer,
 * for rendering at a fixed width and height. Construction touches no GL state; initialize must run
 * on a thread with a current GL context before activate or release. initialize creates the GL
 * objects and marks which ones exist, activate binds them for drawing, and release deletes only
 * the objects marked as created with a non-zero id.
 */
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

public final class FrameBuffer {
    private int[] framebufferId = new int[1];
    private boolean framebufferReady;
    private int height;
    private TextureParams options;
    public int[] textureId = new int[1];
    private boolean textureReady;
    private boolean textureReused;
    private int width;

    public FrameBuffer(int width, int height, TextureParams textureParams) {
        this(width, height, textureParams, false);
    }

    /**
     * With reuseTexture true, initialize creates a texture but no framebuffer, so framebufferId
     * stays 0 and activate binds the default framebuffer.
     */
    public FrameBuffer(int width, int height, TextureParams textureParams, boolean reuseTexture) {
        this.options = textureParams;
        this.width = width;
        this.height = height;
        this.textureReused = reuseTexture;
        this.textureId[0] = 0;
    }

    /**
     * Opens with VPOpenGlUtils.saveBindings and closes with restoreBindings, so every bind in
     * between happens inside that pair.
     */
    public final void initialize() {
        VPOpenGlUtils.saveBindings();
        // The reuse path only generates the texture and sets its parameters; it never calls
        // glTexImage2D, so no storage is allocated for it here.
        if (this.textureReused) {
            createTexture();
            this.framebufferId[0] = 0;
        } else {
            GLES20.glGenFramebuffers(1, this.framebufferId, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferId[0]);
            createTexture();
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId[0]);
            // Passing null allocates width x height storage in the format and type from options
            // without uploading pixels; the framebuffer then renders into it.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, this.options.internalFormat, this.width, this.height, 0, this.options.format, this.options.type, null);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.textureId[0], 0);
            this.framebufferReady = true;
            this.textureReady = true;
        }
        VPOpenGlUtils.restoreBindings();
    }

    public final void activate() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferId[0]);
        GLES20.glViewport(0, 0, this.width, this.height);
    }

    /**
     * Uses the ready flags and non-zero ids together, so a never-initialized buffer, or the
     * missing framebuffer of a reuse buffer, is skipped.
     */
    public final void release() {
        if (this.framebufferReady && this.framebufferId[0] != 0) {
            GLES20.glDeleteFramebuffers(1, this.framebufferId, 0);
        }
        if (this.textureReady && this.textureId[0] != 0) {
            GLES20.glDeleteTextures(1, this.textureId, 0);
        }
    }

    /**
     * Selects texture unit 1 and leaves the new texture bound there; filter and wrap modes come
     * straight from options.
     */
    private void createTexture() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glGenTextures(1, this.textureId, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, this.options.minFilter);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, this.options.magFilter);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, this.options.wrapS);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, this.options.wrapT);
        this.textureReady = true;
    }
}
