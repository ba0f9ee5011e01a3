package com.velbeno.plugin.magicemoji.filter.morph;

/**
 * The full-screen quad that the face filters copy whole frames with, as a triangle strip: vertices
 * in clip space and texture coordinates of an offscreen texture (not flipped).
 */
public final class FaceMesh {
    private FaceMesh() {
    }

    public static final float[] FULL_SCREEN_VERTICES = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    public static final float[] FULL_SCREEN_TEXTURE_COORDS = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};
    public static final float[] VERTICES = FULL_SCREEN_VERTICES;
    public static final float[] VERTEX_COORDS = FULL_SCREEN_VERTICES;
    public static final float[] TEXTURE_COORDS = FULL_SCREEN_TEXTURE_COORDS;
}
