/*
 * Runs a blur across a chain of textures of decreasing size. It renders each level into the next
 * smaller one, then back up to level 0, through a framebuffer. blur only sets the target texture,
 * viewport and source texture. The caller must therefore have bound a program and a four-vertex
 * quad, and filled textures with at least levelCount levels.
 */
package org.wysaid.facefilter;

import android.opengl.GLES20;

import org.wysaid.gl.FrameBuffer;
import org.wysaid.gl.ShaderProgram;

import java.util.Vector;

//用于实现金字塔模糊
public final class PyramidBlur
{
    public FrameBuffer renderer;

    public ShaderProgram program;

    public boolean initialized;

    public int bufferId;

    public int baseWidth, baseHeight;

    public static final class Level
    {
        public int textureId;
        public int width, height;

    }

    public Vector<Level> textures;

    /**
     * Levels 0 to 7 are used by blur.
     */
    int levelCount = 8;

    public final void release()
    {
        // Textures are deleted before the buffer.
        releaseTextures();

        if(bufferId != 0)
        {
            int[] buffers = new int[1];
            buffers[0] = bufferId;
            GLES20.glDeleteBuffers(1, buffers, 0);
            bufferId = 0;
        }
    }

    public void releaseTextures()
    {
        if(textures != null && !textures.isEmpty())
        {
            int[] tex = new int[textures.size()];

            for(int i = 0; i != textures.size(); ++i)
                tex[i] = textures.get(i).textureId;

            GLES20.glDeleteTextures(tex.length, tex, 0);
        }

        // Set to null even when already empty, so a later blur needs the list rebuilt.
        textures = null;
    }

    public static int scaleForLevel(int width, int level)
    {
        float scaleTable[] = {
                2f, 3f, 5f, 7f, 10f, 14f, 19f, 26f, 35f
        };

        // Divides the width by the table entry for the level. For example, width 700 at level 3
        // gives 700 / 7 = 100. Valid levels are 0 to 8; any other level throws
        // ArrayIndexOutOfBoundsException.
        return (int)(width / scaleTable[level]);
    }

    public void blur()
    {
        //down stream
        for(int i = 1; i < levelCount; ++i)
        {
            Level pl = textures.get(i);
            renderer.bindTexture(pl.textureId);
            GLES20.glViewport(0, 0, pl.width, pl.height);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures.get(i - 1).textureId);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
            GLES20.glFlush();
        }

        //up stream
        for(int i = levelCount - 1; i > 0; --i)
        {
            Level pl = textures.get(i - 1);
            renderer.bindTexture(pl.textureId);
            GLES20.glViewport(0, 0, pl.width, pl.height);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures.get(i).textureId);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
            GLES20.glFlush();
        }
    }

}
