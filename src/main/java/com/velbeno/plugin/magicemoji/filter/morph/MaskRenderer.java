package com.velbeno.plugin.magicemoji.filter.morph;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Draws an offscreen texture of the given size into the bound framebuffer through a mask fragment
 * shader (which smooths the strokes' edges).
 */
public final class MaskRenderer extends GPUImageFilter {
    public MaskRenderer(int textureWidth, int textureHeight, String fragmentShader) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
        onOutputSizeChanged(textureWidth, textureHeight);
    }
}
