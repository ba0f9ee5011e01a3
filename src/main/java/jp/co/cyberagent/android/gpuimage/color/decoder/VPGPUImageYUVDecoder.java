package jp.co.cyberagent.android.gpuimage.color.decoder;

import android.opengl.GLES20;

import java.nio.ByteBuffer;

/**
 * Uploads the planes of a YUV frame to textures: NV21 as a Y texture plus an interleaved VU
 * texture (luminance-alpha), YUV420P as Y, U and V textures. The decoder filters turn them into
 * RGB.
 */
public final class VPGPUImageYUVDecoder {
    public enum FORMAT {
        NV21, YUV420P
    }

    public FORMAT format;
    public SemiPlanarYuvDecoder semiPlanarDecoder;
    public PlanarYuvDecoder planarDecoder;
    public int yTextureId = -1;
    public int uvTextureId = -1;
    public int uTextureId = -1;
    public int vTextureId = -1;
    private int width;
    private int height;

    /** Needs the GL thread. The buffer holds width x height luma bytes followed by the chroma. */
    public final void decode(ByteBuffer buffer, int width, int height, FORMAT format) {
        if (this.format != format || this.width != width || this.height != height) {
            deleteTextures();
            this.format = format;
            this.width = width;
            this.height = height;
        }
        int lumaSize = width * height;
        int chromaWidth = width / 2;
        int chromaHeight = height / 2;
        buffer.position(0);
        yTextureId = upload(yTextureId, buffer, width, height, GLES20.GL_LUMINANCE);
        buffer.position(lumaSize);
        if (format == FORMAT.NV21) {
            uvTextureId = upload(uvTextureId, buffer.slice(), chromaWidth, chromaHeight, GLES20.GL_LUMINANCE_ALPHA);
        } else {
            uTextureId = upload(uTextureId, buffer.slice(), chromaWidth, chromaHeight, GLES20.GL_LUMINANCE);
            buffer.position(lumaSize + chromaWidth * chromaHeight);
            vTextureId = upload(vTextureId, buffer.slice(), chromaWidth, chromaHeight, GLES20.GL_LUMINANCE);
        }
        buffer.position(0);
    }

    private static int upload(int textureId, ByteBuffer data, int width, int height, int glFormat) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        if (textureId == -1) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            textureId = textures[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, glFormat, width, height, 0, glFormat, GLES20.GL_UNSIGNED_BYTE, data);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, width, height, glFormat, GLES20.GL_UNSIGNED_BYTE, data);
        }
        return textureId;
    }

    private void deleteTextures() {
        int[] textures = {yTextureId, uvTextureId, uTextureId, vTextureId};
        for (int texture : textures) {
            if (texture != -1) {
                GLES20.glDeleteTextures(1, new int[]{texture}, 0);
            }
        }
        yTextureId = uvTextureId = uTextureId = vTextureId = -1;
    }

    /** Needs the GL thread: deletes the plane textures and the decoder programs. */
    public final void destroy() {
        deleteTextures();
        if (semiPlanarDecoder != null) {
            semiPlanarDecoder.destroy();
            semiPlanarDecoder = null;
        }
        if (planarDecoder != null) {
            planarDecoder.destroy();
            planarDecoder = null;
        }
    }
}
