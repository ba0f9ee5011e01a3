// Stand-in for the CGE library's client-buffer texture drawer, under its obfuscated name
// (org.wysaid.b.g): draws a texture with the caller's vertex and texture coordinates, as a
// four-vertex triangle strip like GPUImage's filters.
package org.wysaid.b;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class g {
    private static final String VERTEX_SHADER = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}";
    private static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}";

    private final c program = new c();

    /** A drawer, or null when its program does not link. */
    public static g a() {
        g drawer = new g();
        drawer.program.b("position", 0);
        drawer.program.b("inputTextureCoordinate", 1);
        return drawer.program.a(VERTEX_SHADER, FRAGMENT_SHADER) ? drawer : null;
    }

    /** Draws the texture into the bound framebuffer; program and attributes stay set afterwards. */
    public void a(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        GLES20.glUseProgram(program.a);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(0);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(1, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /** Deletes the program. */
    public void b() {
        program.a();
    }
}
