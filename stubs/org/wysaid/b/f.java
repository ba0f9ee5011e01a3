// Stand-in for the CGE library's texture drawer, under its obfuscated name (org.wysaid.b.f): draws
// a texture over the whole viewport.
package org.wysaid.b;

import android.opengl.GLES20;

public class f {
    private static final String VERTEX_SHADER = "attribute vec2 vPosition;\nvarying vec2 texCoord;\nvoid main()\n{\n   gl_Position = vec4(vPosition, 0.0, 1.0);\n   texCoord = vPosition / 2.0 + 0.5;\n}";
    private static final String FRAGMENT_SHADER = "precision mediump float;\nvarying vec2 texCoord;\nuniform sampler2D inputImageTexture;\nvoid main()\n{\n   gl_FragColor = texture2D(inputImageTexture, texCoord);\n}";

    private final c program = new c();
    private int vertexBuffer;

    /** A drawer, or null when its program does not link. */
    public static f a() {
        f drawer = new f();
        drawer.program.b("vPosition", 0);
        if (!drawer.program.a(VERTEX_SHADER, FRAGMENT_SHADER)) {
            return null;
        }
        drawer.vertexBuffer = a_2.b();
        return drawer;
    }

    /** Draws the texture into the bound framebuffer. */
    public void a(int textureId) {
        GLES20.glUseProgram(program.a);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer);
        GLES20.glEnableVertexAttribArray(0);
        GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
    }

    /** Deletes the program and the vertex buffer. */
    public void b() {
        program.a();
        if (vertexBuffer != 0) {
            GLES20.glDeleteBuffers(1, new int[]{vertexBuffer}, 0);
            vertexBuffer = 0;
        }
    }
}
