// Stand-in for the CGE library's framebuffer object (org.wysaid.gl): one GL framebuffer that
// renders into the texture last attached to it.
package org.wysaid.gl;

import android.opengl.GLES20;

public class FrameBuffer {
    public int framebufferId;

    public FrameBuffer() {
        int[] ids = new int[1];
        GLES20.glGenFramebuffers(1, ids, 0);
        framebufferId = ids[0];
    }

    /** Binds the framebuffer and attaches the texture as its colour target. */
    public void bindTexture(int textureId) {
        bind();
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
    }

    public void bind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
    }

    public void release() {
        if (framebufferId != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{framebufferId}, 0);
            framebufferId = 0;
        }
    }
}
