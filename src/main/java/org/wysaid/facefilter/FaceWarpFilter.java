/*
 * Draws a region of a source texture as a disc-shaped triangle fan onto the current render target,
 * rotated by "up" direction vectors, scaled by step sizes, and multiplied by the red channel of a
 * mask texture. init compiles the shader pair, caches uniform locations and uploads one angle
 * fraction per vertex into a vertex buffer. drawFace then sets the centre uniforms, binds the face
 * on unit 0 and the mask on unit 1, and draws. Every setter switches to the program before
 * uploading its uniform, so setters may be called in any order, but only after init has succeeded.
 */
package org.wysaid.facefilter;

import android.opengl.GLES20;

import org.wysaid.debug.GLDebug;
import org.wysaid.gl.ShaderProgram;
import org.wysaid.gl.TextureUtil;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class FaceWarpFilter
{

    /**
     * Null until init succeeds; every setter and drawFace dereference it.
     */
    public ShaderProgram program;

    int srcUpDirLocation;
    int dstUpDirLocation;

    int texCoordLocation;
    int positionLocation;

    /**
     * GL buffer holding pointCount floats, one per fan vertex, read as attribute 0.
     */
    int vertexBuffer;

    //额外提供
    int auxBuffer;

    int maskTexture;
    /**
     * True only when this object created the current mask, so release and setMask delete it only
     * in that case.
     */
    boolean ownsMaskTexture = true;

    /**
     * Number of fan vertices: one centre vertex plus pointCount - 1 rim vertices.
     */
    int pointCount;

    protected FaceWarpFilter()
    {

    }

    protected String getVertexShader()
    {
        // A negative vCoordPercent marks the centre vertex, which stays at the given coordinate.
        // Any other vertex rotates the up vector by 2π·vCoordPercent and moves out by step·radius.
        // gl_Position maps a [0,1] position to clip space [-1,1].
        return  "attribute float vCoordPercent;\n \n uniform vec2 uPosition;\n uniform vec2 uTexCoord;\n uniform vec2 uMaskCoord;\n \n" +
                " uniform vec2 srcUpDir; //双眼正中 - 鼻子中心点.\n uniform vec2 dstUpDir;\n uniform vec2 maskUpDir;\n \n" +
                " uniform vec2 srcFaceStep;\n uniform vec2 dstFaceStep;\n uniform vec2 maskFaceStep;\n \n" +
                " varying vec2 dstFaceTexCoord;\n varying vec2 maskTexCoord;\n \n" +
                " const float radius = 2.0;\n \n" +
                " mat2 mat2ZRotation(float rad)\n" +
                "{\n" +
                "    float cosRad = cos(rad);\n" +
                "    float sinRad = sin(rad);\n" +
                "    return mat2(cosRad, sinRad, -sinRad, cosRad);\n" +
                "}\n" +
                "\n#ifndef PI\n#define PI 3.14159\n#endif\n" +
                "\n void main()\n" +
                "{\n" +
                "    mat2 rot = mat2ZRotation(PI * 2.0 * vCoordPercent);\n" +
                "    vec2 srcPos = vCoordPercent < 0.0 ? uTexCoord : uTexCoord + (srcUpDir * rot) * (srcFaceStep * radius);\n    vec2 dstPos = vCoordPercent < 0.0 ? uPosition : uPosition + (dstUpDir * rot) * (dstFaceStep * radius);\n    vec2 maskPos = vCoordPercent < 0.0 ? uMaskCoord : uMaskCoord + (maskUpDir * rot) * (maskFaceStep * radius);\n    \n" +
                "    dstFaceTexCoord = srcPos;\n    maskTexCoord = maskPos;\n    gl_Position = vec4(dstPos * 2.0 - 1.0, 0.0, 1.0);\n}";
    }

    protected String getFragmentShader() {

        // Output colour is the face sample scaled by the mask's red value, so a mask value of 0
        // gives transparent black.
        return "precision mediump float;\n varying vec2 dstFaceTexCoord;\n varying vec2 maskTexCoord;\n" +
                " uniform sampler2D inputImageTexture;\n uniform sampler2D maskTexture;\n \n void main()\n" +
                "{\n    vec4 color = texture2D(inputImageTexture, dstFaceTexCoord);\n    color *= texture2D(maskTexture, maskTexCoord).r;\n    gl_FragColor = color;\n}";
    }

    public static FaceWarpFilter create()
    {
        FaceWarpFilter filter = new FaceWarpFilter();

        // With 32 points the fan has one centre and 31 rim vertices; on failure the partial GL
        // objects are freed and null is returned.
        if(!filter.init(32))
        {
            filter.release();
            filter = null;
        }
        return filter;
    }

    public void release() {

        // Both names go to one delete call, and GL ignores a zero name in that list.
        if(vertexBuffer != 0 || auxBuffer != 0)
        {
            GLES20.glDeleteBuffers(2, new int[]{vertexBuffer, auxBuffer}, 0);
        }

        // A caller-supplied mask is left alone; only a texture this object created is deleted.
        if(maskTexture != 0 && ownsMaskTexture) {
            TextureUtil.deleteTexture(maskTexture);
            maskTexture = 0;
        }

        if(program != null)
        {
            program.release();
            program = null;
        }
    }

    public boolean init(int pointCount) {
        boolean ret = false;
        this.pointCount = pointCount;
        program = new ShaderProgram();
        // The attribute location must be bound before program.init links the program; drawFace
        // relies on vCoordPercent being at location 0.
        program.bindAttribLocation("vCoordPercent", 0);
        if(program.init(getVertexShader(), getFragmentShader()) == false)
        {
            GLDebug.checkGLError();
            program.release();
            program = null;
        } else {
            GLES20.glUseProgram(program.programId);
            srcUpDirLocation = program.getUniformLocation("srcUpDir");
            dstUpDirLocation = program.getUniformLocation("dstUpDir");
            texCoordLocation = program.getUniformLocation("uTexCoord");
            positionLocation = program.getUniformLocation("uPosition");
            // Default up direction (0, 1) for both source and destination.
            setSrcUpDir(0, 1f);
            setDstUpDir(0, 1f);
            // Example with pointCount 32: arr[0] = -1 marks the centre, arr[1] = 0/30 = 0 and
            // arr[31] = 30/30 = 1. The last rim vertex therefore lands on the first and closes the
            // fan. pointCount must be at least 3, or the division is by zero.
            float[] arr = new float[pointCount];
            arr[0] = -1f;
            for(int i = 1; i < pointCount; ++i)
                arr[i] = (float)(i - 1) / (float)(pointCount - 2);
            int[] vbo = new int[1];
            GLES20.glGenBuffers(1, vbo, 0);
            vertexBuffer = vbo[0];
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer);
            // Size in bytes, at 4 bytes per float.
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, arr.length * 4, FloatBuffer.wrap(arr), GLES20.GL_STATIC_DRAW);
            ret = true;
        }

        return ret;
    }

    /**
     * draw specified face at the text coord
     * @param faceTextureId
     * @param srcCoordX [0 ~ 1]
     * @param srcCoordY [0 ~ 1]
     * @param posX [0 ~ 1]
     * @param posY [0 ~ 1]
     */
    public final void drawFace(final int faceTextureId, float srcCoordX, float srcCoordY, float posX, float posY) {
        // Texture 0 means there is nothing to draw, so the call returns silently.
        if(faceTextureId == 0)
            return;

        // If no mask was set, a 1×1 luminance texel of 0xff is created. It samples as red 1.0, so
        // the multiply in the fragment shader leaves the face unchanged.
        if(maskTexture == 0)
        {
            byte[] mask = new byte[1];
            mask[0] = (byte)0xff;
            int[] texId = new int[1];
            GLES20.glGenTextures(1, texId, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId[0]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, 1, 1, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(mask));
            maskTexture = texId[0];
            TextureUtil.setTexParams(GLES20.GL_NEAREST, GLES20.GL_CLAMP_TO_EDGE);
            // Uploads the mask uniforms with zero up vector and unit step. Because setMask may be
            // overridden, ownsMaskTexture is set again afterwards.
            setMask(maskTexture, 0, 0, 0, 0, 1f, 1f);
            ownsMaskTexture = true;
        }

        GLES20.glUseProgram(program.programId);
        GLES20.glUniform2f(texCoordLocation, srcCoordX, srcCoordY);
        // Y is flipped so callers pass a top-down position.
        GLES20.glUniform2f(positionLocation, posX, 1.0f-posY);
        // Unit 0 matches the default value 0 of the inputImageTexture sampler; unit 1 matches the
        // maskTexture sampler set in setMask.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, faceTextureId);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer);
        GLES20.glEnableVertexAttribArray(0);
        GLES20.glVertexAttribPointer(0, 1, GLES20.GL_FLOAT, false, 0, 0);
        // The fan draws every vertex uploaded in init.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, pointCount);
    }

    public final void setSrcUpDir(float x, float y)
    {
        GLES20.glUseProgram(program.programId);
        GLES20.glUniform2f(srcUpDirLocation, x, y);
    }

    public final void setDstUpDir(float x, float y)
    {
        GLES20.glUseProgram(program.programId);
        GLES20.glUniform2f(dstUpDirLocation, x, y);
    }

    public final void setSrcFaceStep(float x, float y)
    {
        GLES20.glUseProgram(program.programId);
        // The shader multiplies by the reciprocal of the step. For example, x = 200 sends 0.005. A
        // zero argument sends infinity.
        program.sendUniformf("srcFaceStep", 1f / x, 1f / y);
    }

    public final void setDstFaceStep(float x, float y)
    {
        GLES20.glUseProgram(program.programId);
        program.sendUniformf("dstFaceStep", 1f / x, 1f / y);
    }

    /**
     * Set Mask Texutre
     * @param texture
     * @param maskUpDirX
     * @param maskUpDirY
     * @param textCoordX
     * @param textCoordY
     * @param textStepX
     * @param textStepY
     */
    public void setMask(int texture, float maskUpDirX, float maskUpDirY, float textCoordX, float textCoordY, float textStepX, float textStepY) {
        // A different texture replaces the current mask; the old one is deleted only if this
        // object created it.
        if(maskTexture != 0 && maskTexture != texture && ownsMaskTexture)
            TextureUtil.deleteTexture(maskTexture);

        maskTexture = texture;
        GLES20.glUseProgram(program.programId);
        program.sendUniformf("uMaskCoord", textCoordX, textCoordY);
        program.sendUniformf("maskUpDir", maskUpDirX, maskUpDirY);
        program.sendUniformf("maskFaceStep", 1f / textStepX, 1f / textStepY);
        program.sendUniformi("maskTexture", 1);
    }

}
