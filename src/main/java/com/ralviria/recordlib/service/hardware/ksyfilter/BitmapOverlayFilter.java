package com.ralviria.recordlib.service.hardware.ksyfilter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.ralviria.recordlib.service.hardware.filter.GLProgramUtils;

/**
 * Draws a bitmap over the whole viewport on the GL thread. A blended one (a logo, or a picture
 * shown over the stream) lets the frame show through its transparent pixels; an unblended one
 * covers the frame. The bitmap is loaded into a texture on the first draw.
 */
public class BitmapOverlayFilter extends KSYImageFilter {
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform sampler2D sTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
            + "}\n";

    private final Bitmap bitmap;
    private final boolean blend;
    private final float[] flipMatrix = new float[16];
    private int textureId = -1;

    public BitmapOverlayFilter(Bitmap bitmap) {
        this(bitmap, false);
    }

    public BitmapOverlayFilter(Bitmap bitmap, boolean blend) {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
        this.bitmap = bitmap;
        this.blend = blend;
        mTextureTarget = GLES20.GL_TEXTURE_2D;
        // Bitmap rows run top down, texture rows bottom up.
        Matrix.setIdentityM(flipMatrix, 0);
        Matrix.translateM(flipMatrix, 0, 0, 1, 0);
        Matrix.scaleM(flipMatrix, 0, 1, -1, 1);
    }

    public void draw() {
        if (textureId == -1) {
            textureId = GLProgramUtils.loadTexture(bitmap, -1);
        }
        if (blend) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
        draw(textureId, flipMatrix);
        if (blend) {
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    /** Frees the program and the texture; the bitmap stays with its owner. */
    public void release() {
        if (mIsInitialized) {
            destroy();
        }
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = -1;
        }
    }
}
