// Stand-in for the CGE library's framebuffer object, under its obfuscated name (org.wysaid.b.b_2).
package org.wysaid.b;

import org.wysaid.gl.FrameBuffer;

public class b_2 extends FrameBuffer {
    /** Binds and attaches the texture as the colour target. */
    public void a(int textureId) {
        bindTexture(textureId);
    }

    /** Binds the framebuffer. */
    public void b() {
        bind();
    }

    /** Deletes the framebuffer. */
    public void a() {
        release();
    }
}
