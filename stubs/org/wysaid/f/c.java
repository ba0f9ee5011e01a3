// Stand-in for the CGE face sprite renderer, under its obfuscated name (org.wysaid.f.c): draws the
// camera face into a sprite frame's face area, moving the face centre onto the area's centre and
// scaling the face size to the area's, through an optional mask.
package org.wysaid.f;

import android.opengl.GLES20;

public class c {
    private static final String VERTEX_SHADER = "attribute vec2 vPosition;\nvarying vec2 texCoord;\nvarying vec2 maskCoord;\nuniform vec2 srcCenter;\nuniform vec2 dstCenter;\nuniform vec2 dstSize;\nuniform vec2 srcSize;\nuniform vec2 canvasSize;\nuniform vec2 maskCenter;\nuniform vec2 maskScale;\nvoid main()\n{\n    vec2 p = dstCenter + vPosition * dstSize * 0.5;\n    gl_Position = vec4(p / canvasSize * 2.0 - 1.0, 0.0, 1.0);\n    texCoord = srcCenter + vPosition * srcSize * 0.5 / canvasSize;\n    maskCoord = maskCenter + vPosition * maskScale * 0.5;\n}";
    private static final String FRAGMENT_SHADER = "precision mediump float;\nvarying vec2 texCoord;\nvarying vec2 maskCoord;\nuniform sampler2D inputImageTexture;\nuniform sampler2D maskTexture;\nuniform float useMask;\nvoid main()\n{\n    vec4 color = texture2D(inputImageTexture, texCoord);\n    float alpha = mix(1.0, texture2D(maskTexture, maskCoord).a, useMask);\n    gl_FragColor = color * alpha;\n}";

    private final org.wysaid.b.c program = new org.wysaid.b.c();
    private int vertexBuffer;
    private int maskTexture;
    private final float[] canvasSize = {1.0f, 1.0f};
    private final float[] faceScale = {1.0f, 1.0f};
    private final float[] srcSize = {1.0f, 1.0f};
    private final float[] dstSize = {1.0f, 1.0f};
    private final float[] maskCenter = {0.5f, 0.5f};
    private final float[] maskScale = {1.0f, 1.0f};

    /** A renderer, or null when its program does not link. */
    public static c d() {
        c renderer = new c();
        renderer.program.b("vPosition", 0);
        if (!renderer.program.a(VERTEX_SHADER, FRAGMENT_SHADER)) {
            return null;
        }
        renderer.vertexBuffer = org.wysaid.b.a_2.b();
        return renderer;
    }

    public void c(int width, int height) {
        canvasSize[0] = width;
        canvasSize[1] = height;
    }

    /** Scale from sprite frame units to canvas units. */
    public void d(float x, float y) {
        faceScale[0] = x;
        faceScale[1] = y;
    }

    /** The mask: its texture, the face area in it and where its centre lies, as fractions of the image. */
    public void a(int texture, float maskWidth, float maskHeight, float centerX, float centerY, int imageWidth, int imageHeight) {
        maskTexture = texture;
        maskCenter[0] = centerX;
        maskCenter[1] = centerY;
        maskScale[0] = maskWidth / imageWidth;
        maskScale[1] = maskHeight / imageHeight;
    }

    /** Size of the camera face, in pixels. */
    public void a(float width, float height) {
        srcSize[0] = width;
        srcSize[1] = height;
    }

    /** Size of the frame's face area, in frame units (scaled by the face scale). */
    public void b(float width, float height) {
        dstSize[0] = Math.abs(width);
        dstSize[1] = Math.abs(height);
    }

    /** Draws the face of the texture centred at (srcX, srcY), fractions of the canvas, onto the area centred at (dstX, dstY). */
    public void b(int texture, float srcX, float srcY, float dstX, float dstY) {
        GLES20.glUseProgram(program.a);
        GLES20.glUniform2f(program.a("srcCenter"), srcX, srcY);
        GLES20.glUniform2f(program.a("dstCenter"), dstX * faceScale[0], dstY * faceScale[1]);
        GLES20.glUniform2f(program.a("dstSize"), dstSize[0], dstSize[1]);
        GLES20.glUniform2f(program.a("srcSize"), srcSize[0], srcSize[1]);
        GLES20.glUniform2f(program.a("canvasSize"), canvasSize[0], canvasSize[1]);
        GLES20.glUniform2f(program.a("maskCenter"), maskCenter[0], maskCenter[1]);
        GLES20.glUniform2f(program.a("maskScale"), maskScale[0], maskScale[1]);
        GLES20.glUniform1f(program.a("useMask"), maskTexture != 0 ? 1.0f : 0.0f);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture);
        program.a("maskTexture", 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        program.a("inputImageTexture", 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer);
        GLES20.glEnableVertexAttribArray(0);
        GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
    }

    /** Deletes the program, the quad and the mask texture. */
    public void c() {
        program.a();
        GLES20.glDeleteBuffers(1, new int[]{vertexBuffer}, 0);
        if (maskTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{maskTexture}, 0);
        }
    }
}
