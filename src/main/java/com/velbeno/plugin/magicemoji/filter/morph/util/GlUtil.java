package com.velbeno.plugin.magicemoji.filter.morph.util;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.OpenGlUtils;

/** GL helpers of the morph filters. */
public final class GlUtil {
    private GlUtil() {
    }

    /** Logs any pending GL error with the operation's name. */
    public static void checkGlError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            LogUtil.ERR.log(op + ": glError " + error);
        }
    }

    /** A linked program, or 0 when a source is missing (null) or does not compile or link. */
    public static int createProgram(String vertexSource, String fragmentSource) {
        if (vertexSource == null || fragmentSource == null) {
            LogUtil.ERR.log("createProgram: missing shader source");
            return 0;
        }
        return OpenGlUtils.linkProgram(vertexSource, fragmentSource);
    }

    public static void setUniformFloat(int program, String name, float value) {
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, name), value);
    }

    private static int newTexture(int minFilter) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    /** An empty RGBA texture of the size. */
    public static int createTexture(int width, int height) {
        int texture = newTexture(GLES20.GL_LINEAR);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        return texture;
    }

    /** A texture of the bitmap; the bitmap is kept. */
    public static int loadTexture(Bitmap bitmap) {
        int texture = newTexture(GLES20.GL_LINEAR);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return texture;
    }

    public static int loadMipmapTexture(Bitmap bitmap) {
        int texture = newTexture(GLES20.GL_LINEAR_MIPMAP_LINEAR);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        return texture;
    }

    /** A glBlendFunc factor by its GL name, with or without "GL_" (e.g. "ONE_MINUS_SRC_ALPHA"); ONE when unknown. */
    public static int parseBlendFactor(String name) {
        if (name == null) {
            return GLES20.GL_ONE;
        }
        String key = name.toUpperCase(Locale.US);
        if (key.startsWith("GL_")) {
            key = key.substring(3);
        }
        switch (key) {
            case "ZERO":
                return GLES20.GL_ZERO;
            case "SRC_COLOR":
                return GLES20.GL_SRC_COLOR;
            case "ONE_MINUS_SRC_COLOR":
                return GLES20.GL_ONE_MINUS_SRC_COLOR;
            case "SRC_ALPHA":
                return GLES20.GL_SRC_ALPHA;
            case "ONE_MINUS_SRC_ALPHA":
                return GLES20.GL_ONE_MINUS_SRC_ALPHA;
            case "DST_ALPHA":
                return GLES20.GL_DST_ALPHA;
            case "ONE_MINUS_DST_ALPHA":
                return GLES20.GL_ONE_MINUS_DST_ALPHA;
            case "DST_COLOR":
                return GLES20.GL_DST_COLOR;
            case "ONE_MINUS_DST_COLOR":
                return GLES20.GL_ONE_MINUS_DST_COLOR;
            default:
                return GLES20.GL_ONE;
        }
    }
}
