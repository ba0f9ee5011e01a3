package com.ralviria.recordlib.service.streamer.gl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class GLHelper {
    /**
     * Throws when the last GL call left an error, naming the operation.
     */
    public static void checkGlError(String operation) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(operation + ": glError 0x" + Integer.toHexString(error));
        }
    }

    /** A direct buffer in native order holding values, as GL reads vertex arrays. */
    public static FloatBuffer createFloatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
