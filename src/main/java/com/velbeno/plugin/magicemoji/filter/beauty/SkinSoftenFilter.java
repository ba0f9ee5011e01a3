/*
 * Draws through the skin smoother base class while soften or bright is above 0, and otherwise
 * hands the texture to skinFilter instead of the base drawing. The setters pass values on to the
 * base class and keep copies that choose between the two paths.
 */
package com.velbeno.plugin.magicemoji.filter.beauty;

import android.opengl.GLES20;

import com.viktorpih.VPCFiltersPlatform.android.SkinSmootherFilter.KSImageSkinSmootherFilter4;

import java.nio.FloatBuffer;

public final class SkinSoftenFilter extends KSImageSkinSmootherFilter4 {

    private org.wysaid.b.f skinFilter;
    private float soften = 0;
    private float bright = 0;

    @Override
    public final void onInit() {
        super.onInit();
        skinFilter = org.wysaid.b.f.a();
        // Unbinds any array buffer, so later glVertexAttribPointer calls read client-side
        // FloatBuffers.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    @Override
    public final void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureCubeBuffer) {
        if ((soften > 0) || (bright > 0)) {
            super.onDraw(textureId, cubeBuffer, textureCubeBuffer);
        } else if (skinFilter != null) {
            skinFilter.a(textureId);
            // Same unbinding after skinFilter has drawn.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        }
    }

    @Override
    public final void setBright(float percent) {
        super.setBright(percent);
        this.bright = percent;
    }

    @Override
    public final void setSoften(float percent) {
        super.setSoften(percent);
        this.soften = percent;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (skinFilter != null) {
            skinFilter.b();
        }
    }
}
