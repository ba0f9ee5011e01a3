// Stand-in for the CGE sprite library's 2D sprite, under its obfuscated name (org.wysaid.e.b_2):
// a textured quad of the sprite's size placed on a canvas by position, scale, rotation and hotspot,
// drawn with GLES20 into the bound framebuffer.
package org.wysaid.e;

import android.opengl.GLES20;

public abstract class b_2 {
    static final String VERTEX_SHADER = "attribute vec2 vPosition;\nvarying vec2 texCoord;\nuniform vec2 canvasSize;\nuniform vec2 spriteSize;\nuniform vec2 position;\nuniform vec2 scaling;\nuniform vec2 hotspot;\nuniform vec2 flip;\nuniform float rotation;\nuniform vec4 texRect;\nvoid main()\n{\n    vec2 p = (vPosition - hotspot) * spriteSize * scaling * 0.5;\n    float c = cos(rotation);\n    float s = sin(rotation);\n    p = vec2(p.x * c - p.y * s, p.x * s + p.y * c) + position;\n    gl_Position = vec4((p / canvasSize * 2.0 - 1.0) * flip, 0.0, 1.0);\n    texCoord = texRect.xy + (vec2(vPosition.x, -vPosition.y) * 0.5 + 0.5) * texRect.zw;\n}";
    static final String FRAGMENT_SHADER = "precision mediump float;\nvarying vec2 texCoord;\nuniform sampler2D inputImageTexture;\nvoid main()\n{\n    gl_FragColor = texture2D(inputImageTexture, texCoord);\n}";

    protected final org.wysaid.b.c program = new org.wysaid.b.c();
    private int vertexBuffer;
    protected float canvasWidth = 1.0f;
    protected float canvasHeight = 1.0f;
    protected float spriteWidth;
    protected float spriteHeight;
    protected float positionX;
    protected float positionY;
    protected float scaleX = 1.0f;
    protected float scaleY = 1.0f;
    protected float hotspotX;
    protected float hotspotY;
    protected float flipX = 1.0f;
    protected float flipY = 1.0f;
    protected float rotation;

    protected b_2(float width, float height, String vertexShader, String fragmentShader) {
        spriteWidth = width;
        spriteHeight = height;
        program.b("vPosition", 0);
        program.a(vertexShader != null ? vertexShader : VERTEX_SHADER, fragmentShader != null ? fragmentShader : FRAGMENT_SHADER);
        vertexBuffer = org.wysaid.b.a_2.b();
    }

    /** The texture and its part (u, v, width, height) to draw now; null draws nothing. */
    protected abstract float[] currentFrame(int[] texture);

    /** The canvas the sprite is placed on, in pixels. */
    public void a(int width, int height) {
        canvasWidth = width;
        canvasHeight = height;
    }

    /** The sprite point put at its position, from -1 to 1 on each axis; 0, 0 is its centre. */
    public void b(float x, float y) {
        hotspotX = x;
        hotspotY = y;
    }

    public void c(float radians) {
        rotation = radians;
    }

    public void c(float x, float y) {
        positionX = x;
        positionY = y;
    }

    public void e(float x, float y) {
        scaleX = x;
        scaleY = y;
    }

    /** Mirrors the canvas axes, e.g. (1, -1) for textures with y down. */
    public void f(float x, float y) {
        flipX = x;
        flipY = y;
    }

    /** Sets the program, texture and quad up for the frame shown; the caller draws four vertices. */
    public boolean k() {
        int[] texture = new int[1];
        float[] rect = currentFrame(texture);
        if (rect == null || program.a == 0) {
            return false;
        }
        GLES20.glUseProgram(program.a);
        GLES20.glUniform2f(program.a("canvasSize"), canvasWidth, canvasHeight);
        GLES20.glUniform2f(program.a("spriteSize"), spriteWidth, spriteHeight);
        GLES20.glUniform2f(program.a("position"), positionX, positionY);
        GLES20.glUniform2f(program.a("scaling"), scaleX, scaleY);
        GLES20.glUniform2f(program.a("hotspot"), hotspotX, hotspotY);
        GLES20.glUniform2f(program.a("flip"), flipX, flipY);
        GLES20.glUniform1f(program.a("rotation"), rotation);
        GLES20.glUniform4f(program.a("texRect"), rect[0], rect[1], rect[2], rect[3]);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        program.a("inputImageTexture", 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer);
        GLES20.glEnableVertexAttribArray(0);
        GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, 0, 0);
        return true;
    }

    /** Draws the frame shown. */
    public void f() {
        if (k()) {
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
        }
    }

    /** Deletes the program and the quad. */
    public void a() {
        program.a();
        if (vertexBuffer != 0) {
            GLES20.glDeleteBuffers(1, new int[]{vertexBuffer}, 0);
            vertexBuffer = 0;
        }
    }
}
