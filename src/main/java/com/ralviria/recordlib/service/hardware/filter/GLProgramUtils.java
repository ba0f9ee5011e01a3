package com.ralviria.recordlib.service.hardware.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;

/**
 * Loads pictures into 2D textures. Each loader reuses textureId when it is not -1 and returns the
 * id the picture is in.
 */
public final class GLProgramUtils {

    private static int prepare(int textureId) {
        if (textureId == -1) {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            textureId = ids[0];
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textureId;
    }

    public static int loadTexture(Bitmap bitmap, int textureId) {
        return loadBitmapTexture(bitmap, textureId, false);
    }

    /** Loads bitmap, recycling it afterwards when recycle is set. */
    public static int loadBitmapTexture(Bitmap bitmap, int textureId, boolean recycle) {
        textureId = prepare(textureId);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        if (recycle) {
            bitmap.recycle();
        }
        return textureId;
    }

    /** Loads length bytes of RGBA pixels of a width x height picture. */
    public static int loadImageTexture(byte[] data, int width, int height, int length, int textureId) {
        textureId = prepare(textureId);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(data, 0, length));
        return textureId;
    }

    /** Loads one byte a pixel, such as the Y plane of a YUV frame. */
    public static int read(ByteBuffer plane, int width, int height, int textureId) {
        textureId = prepare(textureId);
        plane.position(0);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0, GLES20.GL_LUMINANCE,
                GLES20.GL_UNSIGNED_BYTE, plane);
        return textureId;
    }

    /** Loads two bytes a pixel, such as the interleaved UV plane of a YUV frame. */
    public static int readUV(ByteBuffer plane, int width, int height, int textureId) {
        textureId = prepare(textureId);
        plane.position(0);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE_ALPHA, width, height, 0,
                GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE, plane);
        return textureId;
    }
}
