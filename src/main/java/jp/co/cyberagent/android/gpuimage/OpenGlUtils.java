/*
 * Static helpers for OpenGL ES 2.0 that compile and link shader programs and upload a Bitmap to a
 * texture. Every method issues GL calls and needs a current GL context on the calling thread.
 * Shader and program helpers report failure by returning 0 and delete any objects they created on
 * that path.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public class OpenGlUtils {
    /**
     * loadTexture checks for this value to decide between creating a texture and updating one.
     */
    public static final int NO_TEXTURE = -1;

    /**
     * On a compile error the shader is deleted and 0 is returned, and 0 is what linkProgram tests
     * for.
     */
    private static int compileShader(String source, int type) {
        int compileStatus[] = new int[1];
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] == 0) {
            StringBuilder sb = new StringBuilder("Compilation\n");
            sb.append(GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * With textureId -1 a new texture is created with linear filtering and clamped edges and sized
     * to the bitmap; otherwise the bitmap is copied into the existing texture at offset 0,0, so it
     * must fit that texture's storage. Returns the texture id used.
     */
    public static int loadTexture(Bitmap bitmap, int textureId, boolean recycle) {
        int[] textures = new int[1];
        if (textureId == -1) {
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap);
            textures[0] = textureId;
        }
        // Recycling happens only after the upload, so the bitmap must not be used again when
        // recycle is true.
        if (recycle) {
            bitmap.recycle();
        }
        return textures[0];
    }

    public static int linkProgram(String vertexSource, String fragmentSource) {
        int[] linkStatus = new int[1];
        // The vertex source is compiled first; if it fails nothing else has been created yet.
        int vertexShader = compileShader(vertexSource, 35633);
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = compileShader(fragmentSource, 35632);
        if (fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        int glCreateProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(glCreateProgram, vertexShader);
        GLES20.glAttachShader(glCreateProgram, fragmentShader);
        GLES20.glLinkProgram(glCreateProgram);
        GLES20.glGetProgramiv(glCreateProgram, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // A failed link deletes the program and both shaders, leaving no GL objects behind.
        if (linkStatus[0] <= 0) {
            GLES20.glDeleteProgram(glCreateProgram);
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
            return 0;
        }
        // After a successful link the shaders are deleted here; the attached program still holds
        // them.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return glCreateProgram;
    }

}
