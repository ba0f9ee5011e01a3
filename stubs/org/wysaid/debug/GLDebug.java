// Stand-in for the CGE library's GL debug helper (org.wysaid.debug): logs pending GL errors.
package org.wysaid.debug;

import android.opengl.GLES20;
import android.util.Log;

public final class GLDebug {
    private GLDebug() {
    }

    /** Logs each pending GL error; true when there was none. */
    public static boolean checkGLError() {
        boolean clean = true;
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e("GLDebug", "GL error 0x" + Integer.toHexString(error));
            clean = false;
        }
        return clean;
    }
}
