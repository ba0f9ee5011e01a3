/*
 * Extends the disc-warp filter with shaders supplied as strings. These draw using a mask plus a
 * blurred image on unit 2 and a background texture on unit 3. vertexSource and fragmentSource must
 * be assigned before init, and init clears them afterwards whether or not it succeeds.
 * drawBlendedFace draws only when both the blur pyramid and the background texture are present.
 */
package org.wysaid.facefilter;

import android.opengl.GLES20;

import org.wysaid.gl.TextureUtil;

//Maskblend: 以遮罩混合原图, 模糊图与背景纹理
public final class MaskBlendFilter extends FaceWarpFilter
{
    public int backgroundTexture;
    public PyramidBlur blurPyramid;

    int maskCoordLocation;
    int maskUpDirLocation;
    int maskFaceStepLocation;
    public int radiusLocation;

    @Override
    protected final String getVertexShader()
    {
        // Returns null if the source was never assigned or init has already run.
        return vertexSource;
    }

    @Override
    protected final String getFragmentShader()
    {
        return fragmentSource;
    }

    @Override
    public final void release() {
        if(blurPyramid != null)
        {
            blurPyramid.release();
            blurPyramid = null;
        }

        if(backgroundTexture != 0)
        {
            TextureUtil.deleteTexture(backgroundTexture);
            backgroundTexture = 0;
        }

        // The superclass then frees the vertex buffer, any owned mask and the program.
        super.release();
    }

    @Override
    public final boolean init(int pointCount)
    {
        boolean ret = super.init(pointCount);

        if(ret)
        {
            GLES20.glUseProgram(program.programId);

            // Sampler units here must match the units bound in drawFace and drawBlendedFace.
            program.sendUniformi("maskTexture", 1);
            program.sendUniformi("blurredOriginTexture", 2);
            program.sendUniformi("backgroundTexture", 3);

            // Locations are cached so setMask can upload by location instead of by name.
            maskCoordLocation = program.getUniformLocation("uMaskCoord");
            maskUpDirLocation = program.getUniformLocation("maskUpDir");
            maskFaceStepLocation = program.getUniformLocation("maskFaceStep");

            radiusLocation = program.getUniformLocation("radius");
            // The supplied shader is expected to declare radius as a uniform; it starts at 1.
            GLES20.glUniform1f(radiusLocation, 1f);
        }

        // Cleared even on failure, so calling init again would pass null sources.
        fragmentSource = null;
        vertexSource = null;
        return ret;
    }

    @Override
    public final void setMask(int maskTexture, float upDirX, float upDirY, float offsetX, float offsetY, float scaleX, float scaleY)
    {
        // Unlike the base method, the previous mask is not deleted here. The sampler unit was
        // already fixed in init.
        this.maskTexture = maskTexture;

        GLES20.glUseProgram(program.programId);
        GLES20.glUniform2f(maskCoordLocation, offsetX, offsetY);
        GLES20.glUniform2f(maskUpDirLocation, upDirX, upDirY);
        GLES20.glUniform2f(maskFaceStepLocation, 1f / scaleX, 1f / scaleY);
    }

    public final void drawBlendedFace(int faceTexture, float srcCoordX, float srcCoordY, float posX, float posY)
    {
        // If either input is missing, nothing is drawn and no error is reported.
        if(blurPyramid != null && backgroundTexture != 0)
        {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            // Level 0 is the last level written by PyramidBlur.blur's upward pass.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, blurPyramid.textures.get(0).textureId);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, backgroundTexture);
            super.drawFace(faceTexture, srcCoordX, srcCoordY, posX, posY);
        }
    }

    // shader sources are assigned from outside and cleared after init
    public String vertexSource;

    public String fragmentSource;

}
