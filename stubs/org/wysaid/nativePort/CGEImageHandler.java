// Stand-in for the CGE library's native image handler (org.wysaid.nativePort). The native CGE
// library cannot be had: this keeps the handler's target and buffer textures and its framebuffer,
// and draws the target out; filter rules cannot run, so processing leaves the image as it is.
package org.wysaid.nativePort;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import org.wysaid.gl.FrameBuffer;
import org.wysaid.gl.TextureUtil;

public class CGEImageHandler {
    private FrameBuffer frameBuffer;
    private int targetTexture;
    private int bufferTexture;
    private int width;
    private int height;
    private org.wysaid.b.f drawer;

    public boolean initWithSize(int width, int height, boolean unused) {
        release();
        this.width = width;
        this.height = height;
        targetTexture = TextureUtil.createTexture(width, height);
        bufferTexture = TextureUtil.createTexture(width, height);
        frameBuffer = new FrameBuffer();
        return true;
    }

    /** Starts with the bitmap as the image; false for a missing bitmap. */
    public boolean initWidthBitmap(Bitmap bitmap, boolean unused) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        initWithSize(bitmap.getWidth(), bitmap.getHeight(), false);
        TextureUtil.deleteTexture(targetTexture);
        targetTexture = TextureUtil.createTexture(bitmap);
        return true;
    }

    public void setFilterWithConfig(String config) {
        setFilterWithConfig(config, true, false);
    }

    /** Filter rules need the native engine; without it the image stays as it is. */
    public void setFilterWithConfig(String config, boolean shouldClearOlder, boolean shouldProcess) {
    }

    public void setFilterIntensity(float intensity, boolean shouldProcess) {
    }

    /** Renders into the target texture from now on, over the whole image. */
    public void setAsTarget() {
        bindTargetFBO();
        GLES20.glViewport(0, 0, width, height);
    }

    public void bindTargetFBO() {
        if (frameBuffer != null) {
            frameBuffer.bindTexture(targetTexture);
        }
    }

    /** Exchanges the target and the buffer texture, keeping the framebuffer on the target. */
    public void swapBufferFBO() {
        int texture = targetTexture;
        targetTexture = bufferTexture;
        bufferTexture = texture;
        bindTargetFBO();
    }

    /** Runs the filter rules; without the native engine the target stays as it is. */
    public void processingFilters() {
    }

    /** Draws the target texture into the bound framebuffer. */
    public void drawResult() {
        if (drawer == null) {
            drawer = org.wysaid.b.f.a();
        }
        if (drawer != null) {
            drawer.a(targetTexture);
        }
    }

    public int getTargetTextureID() {
        return targetTexture;
    }

    public int getBufferTextureID() {
        return bufferTexture;
    }

    public int getFrameBufferID() {
        return frameBuffer == null ? 0 : frameBuffer.framebufferId;
    }

    /** Hands the image's texture to the caller and releases the rest. */
    public int getResultTextureAndClearHandler() {
        int texture = targetTexture;
        targetTexture = 0;
        release();
        return texture;
    }

    public void release() {
        TextureUtil.deleteTexture(targetTexture);
        TextureUtil.deleteTexture(bufferTexture);
        targetTexture = 0;
        bufferTexture = 0;
        if (frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = null;
        }
        if (drawer != null) {
            drawer.b();
            drawer = null;
        }
    }
}
