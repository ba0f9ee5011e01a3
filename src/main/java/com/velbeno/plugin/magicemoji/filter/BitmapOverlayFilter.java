/*
 * Draws a bitmap as a blended quad over the camera frame for a limited time, hiding it once enough
 * faces are detected. onInit uploads the bitmap to a GL texture, recycles it and starts the timer,
 * and setSegments latches whether enough faces appeared. onDraw first draws the input frame and
 * then overlays the texture while it is not disabled, no faces are latched and durationMs has not
 * passed. onDestroy deletes the texture.
 */
package com.velbeno.plugin.magicemoji.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.velbeno.gifshow.magicemoji.listener.EffectSettings;
import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.OpenGlUtils;

public final class BitmapOverlayFilter extends GPUImageFilter implements EffectSettings {
    private float aspectRatio;
    private Bitmap bitmap;
    FloatBuffer textureBuffer;
    private int textureId;
    FloatBuffer vertexBuffer;
    /**
     * v is 1 at the two bottom vertices and 0 at the top two, so the bitmap's first row appears at
     * the top of the quad.
     */
    float[] TEXTURE_COORDS = new float[]{0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};
    private long durationMs = 3000;
    private boolean disabled = false;
    private int minFaces;
    private boolean faceDetected = false;
    private long startTime = 0;

    public BitmapOverlayFilter(Bitmap bitmap, int minFaces, long durationMs) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
        this.bitmap = bitmap;
        this.minFaces = minFaces;
        this.durationMs = durationMs;
        // 32 bytes hold 8 floats: x and y for the 4 strip vertices, refilled on every draw.
        this.vertexBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.textureBuffer = ByteBuffer.allocateDirect(this.TEXTURE_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.textureBuffer.put(this.TEXTURE_COORDS).position(0);
    }

    @Override
    public final void onInit() {
        super.onInit();
        // -1 asks for a new texture; the bitmap is recycled right after upload, so a second onInit
        // on the same instance would load a recycled bitmap.
        this.textureId = OpenGlUtils.loadTexture(this.bitmap, -1, true);
        this.bitmap.recycle();
        // The display window is timed from GL initialization, not from construction.
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // -1 marks a texture that was never created or was already deleted, so destroy can run
        // more than once.
        if (this.textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{this.textureId}, 0);
            this.textureId = -1;
        }
    }

    @Override
    public final void setEnabled(boolean enabled) {
    }

    @Override
    public final void setRange(int width, int height) {
    }

    @Override
    public final void setSegments(FaceDetectResult[] vaildSegments) {
        // A latch that nothing in this class resets; a null array never counts, while an empty
        // array counts when minFaces is 0.
        if (vaildSegments != null && vaildSegments.length >= this.minFaces) {
            this.faceDetected = true;
        }
    }

    @Override
    public final void setLevel(int degrees) {
    }

    @Override
    public final void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        super.onDraw(textureId, cubeBuffer, textureBuffer);
        // The ratio comes from the v coordinates of the first two input vertices; the standard
        // (0,1),(1,1) pair gives 0, which falls back to 1.0.
        this.aspectRatio = Math.abs(textureBuffer.get(1) - textureBuffer.get(3));
        if (this.aspectRatio < 0.01f) {
            this.aspectRatio = 1.0f;
        }
        // The overlay is shown until enough faces are found or the duration has passed
        if (!(!this.disabled && !this.faceDetected && System.currentTimeMillis() - this.startTime < this.durationMs) || this.textureId == -1) {
            return;
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        // GL_ONE with GL_ONE_MINUS_SRC_ALPHA composites a premultiplied-alpha texture over the
        // frame.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        float ar = 1.0f / this.aspectRatio;
        // Example: a ratio of 0.75 gives ar of about 1.333, so the quad spans x from -1.333 to
        // 1.333 and its sides are clipped off screen.
        this.vertexBuffer.put(new float[]{-ar, -1.0f, ar, -1.0f, -ar, 1.0f, ar, 1.0f}).position(0);
        this.vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(this.mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.mGLAttribPosition);
        this.textureBuffer.position(0);
        GLES20.glVertexAttribPointer(this.mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, this.textureBuffer);
        GLES20.glEnableVertexAttribArray(this.mGLAttribTextureCoordinate);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
        GLES20.glUniform1i(this.mGLUniformTexture, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisable(GLES20.GL_BLEND);
    }
}
