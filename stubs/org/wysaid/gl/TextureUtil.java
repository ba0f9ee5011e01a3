// Stand-in for the CGE library's texture helpers (org.wysaid.gl): creates, sets up and deletes
// GL textures.
package org.wysaid.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public final class TextureUtil {
    private TextureUtil() {
    }

    /** Filter and wrap mode of the texture bound to GL_TEXTURE_2D. */
    public static void setTexParams(int filter, int wrap) {
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, filter);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, filter);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrap);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrap);
    }

    public static void deleteTexture(int textureId) {
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
    }

    /** A linear, edge-clamped texture of the bitmap; 0 for a missing or recycled bitmap. */
    public static int createTexture(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return 0;
        }
        int textureId = genTexture();
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return textureId;
    }

    /** An empty RGBA texture of the size, for rendering into. */
    public static int createTexture(int width, int height) {
        int textureId = genTexture();
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        return textureId;
    }

    private static int genTexture() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        setTexParams(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
        return ids[0];
    }
}
