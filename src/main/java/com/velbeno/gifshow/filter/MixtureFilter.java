/*
 * GPUImage filter that runs a given fragment shader with up to four extra map textures taken from
 * the bitmaps it is built with. onInit looks up the uniform locations and queues the upload of
 * each bitmap into texture units 3 to 6, to run on the next draw. Before every draw,
 * onDrawArraysPre binds each texture to the same unit and sets its sampler uniform. onDestroy
 * deletes the uploaded textures. After initialization, uMixtureSrc is set to 1 - mixtureStrength.
 */
package com.velbeno.gifshow.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.util.LinkedList;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.OpenGlUtils;

public final class MixtureFilter extends GPUImageFilter
{
    /**
     * Only read in onInitialized, so a change made later has no effect on the shader. Example: 0.8
     * gives uMixtureSrc 0.2, a mix that is 80% filtered and 20% source.
     */
    public float mixtureStrength = 0.5f;
    public int mixtureLocation = -1;

    /**
     * Stays -1 when the shader has no uniform of that name. The FilterFactory shaders declare only
     * uSampTex1 and uSampTex2, so locations 3 and 4 stay -1 and are skipped when drawing.
     */
    private int mapTexture1Location = -1;
    private int mapTexture2Location = -1;
    private int mapTexture3Location = -1;
    private int mapTexture4Location = -1;
    int mapTexture1Id = -1;
    int mapTexture2Id = -1;
    int mapTexture3Id = -1;
    int mapTexture4Id = -1;

    /**
     * List entry i is uploaded as map texture i+1; entries beyond the fourth are never used.
     */
    LinkedList<Bitmap> mapBitmaps = null;

    public MixtureFilter(String fragmentShader, LinkedList<Bitmap> bitmaps)
    {
        // Pass-through vertex shader that supplies the textureCoordinate varying the fragment
        // shaders read.
        super("attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " \n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}"
                , fragmentShader);
        mapBitmaps = new LinkedList<Bitmap>(bitmaps);
    }

    @Override
    public final void onInit()
    {
        super.onInit();
        mixtureLocation = GLES20.glGetUniformLocation(getProgram(), "uMixtureSrc");
        mapTexture1Location = GLES20.glGetUniformLocation(getProgram(), "uSampTex1");
        mapTexture2Location = GLES20.glGetUniformLocation(getProgram(), "uSampTex2");
        mapTexture3Location = GLES20.glGetUniformLocation(getProgram(), "uSampTex3");
        mapTexture4Location = GLES20.glGetUniformLocation(getProgram(), "uSampTex4");
        // Deferred with runOnDraw so the upload happens on the GL thread at the next draw.
        runOnDraw(new Runnable()
        {
            @Override
            public final void run()
            {
                if (mapBitmaps.size() > 0)
                {
                    // Units 3 to 6 here must match the units bound in onDrawArraysPre. The false
                    // argument keeps the bitmap from being recycled after upload.
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                    mapTexture1Id = OpenGlUtils.loadTexture(mapBitmaps.get(0), OpenGlUtils.NO_TEXTURE, false);
                }
                if (mapBitmaps.size() > 1)
                {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
                    mapTexture2Id = OpenGlUtils.loadTexture(mapBitmaps.get(1), OpenGlUtils.NO_TEXTURE, false);
                }
                if (mapBitmaps.size() > 2)
                {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
                    mapTexture3Id = OpenGlUtils.loadTexture(mapBitmaps.get(2), OpenGlUtils.NO_TEXTURE, false);
                }
                if (mapBitmaps.size() > 3)
                {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE6);
                    mapTexture4Id = OpenGlUtils.loadTexture(mapBitmaps.get(3), OpenGlUtils.NO_TEXTURE, false);
                }
            }
        });
    }

    @Override
    public final void onInitialized()
    {
        super.onInitialized();
        // The shader mixes toward the source by this amount, so a larger mixtureStrength gives a
        // stronger filter.
        setFloat(mixtureLocation, 1.0f - mixtureStrength);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // Each id is deleted only if it was uploaded, then reset, so calling onDestroy again
        // deletes nothing twice.
        if (mapTexture1Id != OpenGlUtils.NO_TEXTURE)
        {
            GLES20.glDeleteTextures(1,
                    new int[]{mapTexture1Id}, 0);
            mapTexture1Id = OpenGlUtils.NO_TEXTURE;
        }
        if (mapTexture2Id != OpenGlUtils.NO_TEXTURE)
        {
            GLES20.glDeleteTextures(1,
                    new int[]{mapTexture2Id}, 0);
            mapTexture2Id = OpenGlUtils.NO_TEXTURE;
        }
        if (mapTexture3Id != OpenGlUtils.NO_TEXTURE)
        {
            GLES20.glDeleteTextures(1,
                    new int[]{mapTexture3Id}, 0);
            mapTexture3Id = OpenGlUtils.NO_TEXTURE;
        }
        if (mapTexture4Id != OpenGlUtils.NO_TEXTURE)
        {
            GLES20.glDeleteTextures(1,
                    new int[]{mapTexture4Id}, 0);
            mapTexture4Id = OpenGlUtils.NO_TEXTURE;
        }
    }

    @Override
    protected final void onDrawArraysPre()
    {
        // glUniform1i takes the unit index (3), not the GL_TEXTURE3 constant; each index matches
        // the unit activated just above.
        if (mapTexture1Location >= 0)
        {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mapTexture1Id);
            GLES20.glUniform1i(mapTexture1Location, 3);
        }
        if (mapTexture2Location >= 0)
        {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mapTexture2Id);
            GLES20.glUniform1i(mapTexture2Location, 4);
        }
        if (mapTexture3Location >= 0)
        {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mapTexture3Id);
            GLES20.glUniform1i(mapTexture3Location, 5);
        }
        if (mapTexture4Location >= 0)
        {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE6);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mapTexture4Id);
            GLES20.glUniform1i(mapTexture4Location, 6);
        }
    }
}
