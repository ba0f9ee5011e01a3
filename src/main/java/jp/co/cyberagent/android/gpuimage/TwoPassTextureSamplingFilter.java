/*
 * Two-pass filter whose passes sample neighbouring texels through the texelWidthOffset and
 * texelHeightOffset uniforms. The first pass steps only along the width and the second only along
 * the height, each one texel scaled by an overridable factor. The offsets depend on output size,
 * so they are set after init and again whenever the size changes.
 */
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

public class TwoPassTextureSamplingFilter extends TwoPassFilter {
    /**
     * Both scale hooks return 1, meaning one texel per step; subclasses may override them to widen
     * the step.
     */
    public float getTexelHeightScale() {
        return 1.0f;
    }

    public float getTexelWidthScale() {
        return 1.0f;
    }

    public TwoPassTextureSamplingFilter(String vertexShader1, String fragmentShader1, String vertexShader2, String fragmentShader2) {
        super(vertexShader1, fragmentShader1, vertexShader2, fragmentShader2);
    }

    @Override
    public void onInit() {
        super.onInit();
        updateTexelOffsets();
    }

    /**
     * First pass: width offset = scale / outputWidth, height offset 0; e.g. width 720 gives 1/720,
     * about 0.00139. Second pass: height offset = scale / outputHeight, width offset 0.
     */
    protected void updateTexelOffsets() {
        float texelScale = getTexelWidthScale();
        GPUImageFilter verticalFilter = this.filters.get(0);
        int verticalTexelWidthOffsetLocation = GLES20.glGetUniformLocation(verticalFilter.getProgram(), "texelWidthOffset");
        int verticalTexelHeightOffsetLocation = GLES20.glGetUniformLocation(verticalFilter.getProgram(), "texelHeightOffset");
        verticalFilter.setFloat(verticalTexelWidthOffsetLocation, texelScale / ((float) this.mOutputWidth));
        verticalFilter.setFloat(verticalTexelHeightOffsetLocation, 0.0f);
        float texelScale2 = getTexelHeightScale();
        GPUImageFilter horizontalFilter = this.filters.get(1);
        int horizontalTexelWidthOffsetLocation = GLES20.glGetUniformLocation(horizontalFilter.getProgram(), "texelWidthOffset");
        int horizontalTexelHeightOffsetLocation = GLES20.glGetUniformLocation(horizontalFilter.getProgram(), "texelHeightOffset");
        horizontalFilter.setFloat(horizontalTexelWidthOffsetLocation, 0.0f);
        horizontalFilter.setFloat(horizontalTexelHeightOffsetLocation, texelScale2 / ((float) this.mOutputHeight));
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        // The superclass runs first so mOutputWidth and mOutputHeight hold the new size before the
        // offsets are computed from them.
        super.onOutputSizeChanged(width, height);
        updateTexelOffsets();
    }
}
