package com.velbeno.plugin.magicemoji.filter.effect;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import com.velbeno.plugin.magicemoji.filter.beauty.SmoothFilter;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.OpenGlUtils;

/**
 * Smooths the frame with a bilateral filter and mixes the result back over the frame by weight.
 */
public final class SmoothingFilterGroup extends GPUImageFilterGroup {
    public final SmoothFilter bilateralFilter = new SmoothFilter();
    public final WeightBlendFilter blendFilter = new WeightBlendFilter();

    public SmoothingFilterGroup() {
        addFilter(bilateralFilter);
        addFilter(blendFilter);
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // the unsmoothed frame is the blend's second input, read with the caller's coordinates
        blendFilter.mFilterSourceTexture2 = textureId;
        ByteBuffer coordinates = ByteBuffer.allocateDirect(textureBuffer.capacity() * 4).order(ByteOrder.nativeOrder());
        textureBuffer.position(0);
        coordinates.asFloatBuffer().put(textureBuffer);
        textureBuffer.position(0);
        blendFilter.mTexture2CoordinatesBuffer = coordinates;
        super.onDraw(textureId, cubeBuffer, textureBuffer);
        // the frame is not the blend's own texture, so destroying the blend must not delete it
        blendFilter.mFilterSourceTexture2 = OpenGlUtils.NO_TEXTURE;
    }

    /** Mixes the smoothed image (first input) over the original (second input): 1 is fully smoothed. */
    public static final class WeightBlendFilter extends GPUImageTwoInputFilter {
        private float weight = 0.5f;

        public WeightBlendFilter() {
            super("varying highp vec2 textureCoordinate;\n" +
                    "varying highp vec2 textureCoordinate2;\n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    "uniform sampler2D inputImageTexture2;\n" +
                    "uniform lowp float weight;\n" +
                    "void main()\n" +
                    "{\n" +
                    "    gl_FragColor = mix(texture2D(inputImageTexture2, textureCoordinate2), texture2D(inputImageTexture, textureCoordinate), weight);\n" +
                    "}");
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            setWeight(weight);
        }

        public void setWeight(float weight) {
            this.weight = weight;
            if (isInitialized()) {
                setFloat(GLES20.glGetUniformLocation(getProgram(), "weight"), weight);
            }
        }
    }
}
