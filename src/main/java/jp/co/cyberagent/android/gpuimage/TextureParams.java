/*
 * Holds the filtering, wrap and pixel format settings for creating a texture; createDefault gives
 * linear filtering, edge clamping and RGBA with one unsigned byte per channel, which are the
 * values the renderer passes to each FrameBuffer it creates.
 */
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

public final class TextureParams {
    public TextureParams() {
    }
    int minFilter;
    int magFilter;
    int wrapS;
    int wrapT;
    int internalFormat;
    int format;
    int type;

    public static TextureParams createDefault() {
        TextureParams v = new TextureParams();
        v.minFilter = GLES20.GL_LINEAR;
        v.magFilter = GLES20.GL_LINEAR;
        v.wrapS = GLES20.GL_CLAMP_TO_EDGE;
        v.wrapT = GLES20.GL_CLAMP_TO_EDGE;
        v.internalFormat = GLES20.GL_RGBA;
        v.format = GLES20.GL_RGBA;
        v.type = GLES20.GL_UNSIGNED_BYTE;
        return v;
    }
}
