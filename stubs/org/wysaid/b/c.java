// Stand-in for the CGE library's shader program object, under its obfuscated name (org.wysaid.b.c).
package org.wysaid.b;

import android.opengl.GLES20;

import java.util.HashMap;
import java.util.Map;

import org.wysaid.gl.ShaderProgram;

public class c {
    /** The GL program, 0 until linked. */
    public int a;
    private final Map<String, Integer> attribLocations = new HashMap<>();

    /** Attribute location bound at link time. */
    public void b(String name, int location) {
        attribLocations.put(name, location);
    }

    /** Compiles and links; false when either shader fails. */
    public boolean a(String vertexShader, String fragmentShader) {
        a();
        a = ShaderProgram.link(vertexShader, fragmentShader, attribLocations);
        return a != 0;
    }

    public int a(String uniformName) {
        return GLES20.glGetUniformLocation(a, uniformName);
    }

    /** Sets an int uniform (a sampler's texture unit) of the program in use. */
    public void a(String uniformName, int value) {
        GLES20.glUniform1i(a(uniformName), value);
    }

    /** Deletes the program. */
    public void a() {
        if (a != 0) {
            GLES20.glDeleteProgram(a);
            a = 0;
        }
    }
}
