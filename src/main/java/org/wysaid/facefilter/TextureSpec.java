/*
 * Plain holder for a texture id, its width and height, and an enabled flag. The no-argument and
 * size-only constructors leave the id at 0 and the flag set to true.
 */
package org.wysaid.facefilter;

public final class TextureSpec {

    public boolean enabled
            ;
    public int
    textureId,
    width,
    height;

    public TextureSpec() {

        textureId = 0;
        width = 0;
        height = 0;
        enabled = true;
    }

    public TextureSpec(int textureId, int width, int height, boolean enabled) {

        this.height = height;
        this.width = width;
        this.enabled = enabled;
        this.textureId = textureId;
    }

    public TextureSpec(int width, int height) {
        this(0, width, height, true);
    }
}
