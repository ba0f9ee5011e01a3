// Stand-in for the CGE library's shader program object (org.wysaid.gl): compiles and links a
// vertex and a fragment shader with GLES20 and sends uniforms by name.
package org.wysaid.gl;

import android.opengl.GLES20;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ShaderProgram {
    public int programId;
    private final Map<String, Integer> attribLocations = new HashMap<>();

    /** Takes effect at the next init, which binds the locations before linking. */
    public void bindAttribLocation(String name, int location) {
        attribLocations.put(name, location);
        if (programId != 0) {
            GLES20.glBindAttribLocation(programId, location, name);
        }
    }

    public boolean init(String vertexShader, String fragmentShader) {
        release();
        programId = link(vertexShader, fragmentShader, attribLocations);
        return programId != 0;
    }

    public int getUniformLocation(String name) {
        return GLES20.glGetUniformLocation(programId, name);
    }

    public void sendUniformf(String name, float x, float y) {
        GLES20.glUniform2f(getUniformLocation(name), x, y);
    }

    public void sendUniformi(String name, int value) {
        GLES20.glUniform1i(getUniformLocation(name), value);
    }

    public void release() {
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
    }

    /** The linked program, or 0 when a shader does not compile or the program does not link. */
    public static int link(String vertexShader, String fragmentShader, Map<String, Integer> attribLocations) {
        int vertex = compile(GLES20.GL_VERTEX_SHADER, vertexShader);
        int fragment = compile(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        if (vertex == 0 || fragment == 0) {
            GLES20.glDeleteShader(vertex);
            GLES20.glDeleteShader(fragment);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program == 0) {
            return 0;
        }
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        for (Map.Entry<String, Integer> entry : attribLocations.entrySet()) {
            GLES20.glBindAttribLocation(program, entry.getValue(), entry.getKey());
        }
        GLES20.glLinkProgram(program);
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e("ShaderProgram", "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int compile(int type, String source) {
        if (source == null) {
            return 0;
        }
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e("ShaderProgram", "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
