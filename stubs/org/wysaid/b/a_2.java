// Stand-in for the CGE library's common GL helpers, under their obfuscated name (org.wysaid.b.a_2):
// textures, the full-screen vertex buffer and GL error checks.
package org.wysaid.b;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.wysaid.gl.TextureUtil;

public final class a_2 {
    /** The full-screen quad as a triangle fan of (x, y) pairs. */
    private static final float[] FULLSCREEN_VERTICES = {-1.0f, -1.0f, 1.0f, -1.0f, 1.0f, 1.0f, -1.0f, 1.0f};

    private a_2() {
    }

    /** A texture of the bitmap; 0 for a missing bitmap. */
    public static int a(Bitmap bitmap) {
        return TextureUtil.createTexture(bitmap);
    }

    /** An empty texture to render into. */
    public static int b(int width, int height) {
        return TextureUtil.createTexture(width, height);
    }

    /** A GL array buffer holding the full-screen quad. */
    public static int b() {
        int[] ids = new int[1];
        GLES20.glGenBuffers(1, ids, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, ids[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, FULLSCREEN_VERTICES.length * 4, toBuffer(FULLSCREEN_VERTICES), GLES20.GL_STATIC_DRAW);
        return ids[0];
    }

    /** Logs each pending GL error under the tag. */
    public static void a(String tag) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e("CGE", tag + ": GL error 0x" + Integer.toHexString(error));
        }
    }

    private static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
