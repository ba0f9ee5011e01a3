package com.velbeno.plugin.magicemoji.filter.beauty;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.TwoPassTextureSamplingFilter;

/**
 * Edge-preserving (bilateral) skin smoothing in two passes, across then down. Each pixel averages
 * nine neighbours spaced texelSpacing texels apart, weighted by distance and by how close their
 * colour is to its own; a larger distance normalization factor keeps more edges.
 */
public final class SmoothFilter extends TwoPassTextureSamplingFilter {
    private static final String VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "uniform float texelWidthOffset;\n" +
            "uniform float texelHeightOffset;\n" +
            "varying vec2 blurCoordinates[9];\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    vec2 offset = vec2(texelWidthOffset, texelHeightOffset);\n" +
            "    for (int i = 0; i < 9; i++) {\n" +
            "        blurCoordinates[i] = inputTextureCoordinate.xy + offset * float(i - 4);\n" +
            "    }\n" +
            "}";
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float distanceNormalizationFactor;\n" +
            "varying vec2 blurCoordinates[9];\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 center = texture2D(inputImageTexture, blurCoordinates[4]);\n" +
            "    vec4 sum = center * 0.18;\n" +
            "    float norm = 0.18;\n" +
            "    for (int i = 0; i < 9; i++) {\n" +
            "        if (i == 4) continue;\n" +
            "        vec4 sample = texture2D(inputImageTexture, blurCoordinates[i]);\n" +
            "        float weight = (0.18 - 0.03 * abs(float(i - 4)))\n" +
            "                * (1.0 - min(distance(center, sample) * distanceNormalizationFactor, 1.0));\n" +
            "        norm += weight;\n" +
            "        sum += sample * weight;\n" +
            "    }\n" +
            "    gl_FragColor = sum / norm;\n" +
            "}";

    private float distanceNormalizationFactor = 8.0f;
    private float texelSpacing = 4.0f;

    public SmoothFilter() {
        super(VERTEX_SHADER, FRAGMENT_SHADER, VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setDistanceNormalizationFactor(distanceNormalizationFactor);
    }

    /** How strongly edges are kept; the same as the distance normalization factor. */
    public void setStrength(float strength) {
        setDistanceNormalizationFactor(strength);
    }

    public void setDistanceNormalizationFactor(float factor) {
        distanceNormalizationFactor = factor;
        if (isInitialized()) {
            for (GPUImageFilter pass : filters) {
                pass.setFloat(GLES20.glGetUniformLocation(pass.getProgram(), "distanceNormalizationFactor"), factor);
            }
        }
    }

    public void setTexelSpacing(float spacing) {
        texelSpacing = spacing;
        if (isInitialized()) {
            updateTexelOffsets();
        }
    }

    @Override
    public float getTexelWidthScale() {
        return texelSpacing;
    }

    @Override
    public float getTexelHeightScale() {
        return texelSpacing;
    }
}
