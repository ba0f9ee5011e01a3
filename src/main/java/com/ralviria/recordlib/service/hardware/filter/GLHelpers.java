package com.ralviria.recordlib.service.hardware.filter;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import timber.log.Timber;

/**
 * GL helpers of the screen encoder, on the thread whose context is current.
 */
public final class GLHelpers {
    private GLHelpers() {
    }

    /**
     * Makes an external (OES) texture for a SurfaceTexture to fill, and returns its id.
     */
    public static int createExternalTexture() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, ids[0]);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return ids[0];
    }

    /**
     * Logs which GL implementation the current context runs on.
     */
    public static void logGlInfo() {
        Timber.d("GL vendor %s, renderer %s, version %s", GLES20.glGetString(GLES20.GL_VENDOR),
                GLES20.glGetString(GLES20.GL_RENDERER), GLES20.glGetString(GLES20.GL_VERSION));
    }
}
