package com.velbeno.plugin.magicemoji.filter.morph;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.velbeno.gifshow.magicemoji.listener.EffectSettings;
import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Runs a face shader over the frame (eyes, pixels, searchlight). The first face's 101 points go to
 * the shader as uniforms location0 to location100 in texture coordinates, with hasFace telling
 * whether there is a face and RATIO the frame's width over height.
 */
public final class FaceMorphFilter extends GPUImageFilter implements EffectSettings {
    private static final int POINT_COUNT = 101;
    private int width;
    private int height;
    private final int[] pointLocations = new int[POINT_COUNT];
    private int hasFaceLocation;

    public FaceMorphFilter(int width, int height, String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        this.width = width;
        this.height = height;
    }

    @Override
    public void onInit() {
        super.onInit();
        for (int i = 0; i < POINT_COUNT; i++) {
            pointLocations[i] = GLES20.glGetUniformLocation(getProgram(), "location" + i);
        }
        hasFaceLocation = GLES20.glGetUniformLocation(getProgram(), "hasFace");
        setFloatVec2(GLES20.glGetUniformLocation(getProgram(), "RATIO"), new float[]{(float) width / height, 1.0f});
    }

    @Override
    public void setSegments(FaceDetectResult[] faces) {
        if (faces == null || faces.length == 0 || faces[0].contourPoints == null) {
            setInteger(hasFaceLocation, 0);
            return;
        }
        final PointF[] points = faces[0].contourPoints;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1i(hasFaceLocation, 1);
                for (int i = 0; i < POINT_COUNT && i < points.length; i++) {
                    // texture coordinates, y up: (360, 320) in 720x1280 gives (0.5, 0.75)
                    GLES20.glUniform2f(pointLocations[i], points[i].x / width, 1.0f - points[i].y / height);
                }
            }
        });
    }

    @Override
    public void setEnabled(boolean front) {
    }

    @Override
    public void setRange(final int width, final int height) {
        this.width = width;
        this.height = height;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform2f(GLES20.glGetUniformLocation(getProgram(), "RATIO"), (float) width / height, 1.0f);
            }
        });
    }

    @Override
    public void setLevel(int degrees) {
    }
}
