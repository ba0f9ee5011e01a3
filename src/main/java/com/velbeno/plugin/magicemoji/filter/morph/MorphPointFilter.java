/*
 * Runs a fragment shader loaded from the effect directory, feeding it selected face points as vec2
 * uniforms named location0 to location99 together with a hasFace flag and an aspect RATIO. create
 * reads the shader file, passes it through AesDecryptor, and pairs it with a fixed pass-through
 * vertex shader. The constructor parses the configured point indices and coordinate system.
 * setSegments converts the first detected face to morph points and queues the uniform updates
 * through runOnDraw. setEnabled and setLevel rebuild the vertex and texture coordinate buffers.
 */
package com.velbeno.plugin.magicemoji.filter.morph;

import android.graphics.Matrix;
import android.opengl.GLES20;

import com.velbeno.gifshow.magicemoji.listener.EffectSettings;
import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;
import com.velbeno.gifshow.magicemoji.model.MagicEmojiConfig;
import com.velbeno.plugin.magicemoji.filter.AnimationFilter;
import com.velbeno.plugin.magicemoji.filter.FramebufferPair;
import com.velbeno.plugin.magicemoji.filter.morph.geometry.Vec2;
import com.velbeno.plugin.magicemoji.filter.morph.util.LogUtil;
import com.velbeno.plugin.magicemoji.morphing.AesDecryptor;
import com.velbeno.plugin.magicemoji.morphing.IoUtils;
import com.velbeno.plugin.magicemoji.morphing.MorphHelper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public final class MorphPointFilter extends GPUImageFilter implements EffectSettings {
    /**
     * A full-screen quad as (x, y) pairs in triangle-strip order, the source of both coordinate
     * buffers.
     */
    static final float[] VERTICES = new float[]{-1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F, -1.0F};
    private final int locationCount = 100;
    private GPUImageFilter passthroughFilter = new GPUImageFilter();
    /**
     * Created with 1, resized with the output size and released in onDestroy.
     */
    private FramebufferPair framebuffers = new FramebufferPair(1);
    int[] pointLocations;
    int hasFaceLocation;
    /**
     * Configured landmark indices; position i in this list is sent to uniform location i.
     */
    List<Integer> pointIndices = null;
    int width = -1;
    int height = -1;
    /**
     * 0, the default, sends y measured from the top of the image; any other value sends y measured
     * from the bottom.
     */
    int coordinateSystem = 0;
    protected int level;
    protected boolean direct;
    protected boolean rotated;
    protected FloatBuffer vertexCoords;
    protected FloatBuffer textureCoords;

    private MorphPointFilter(int width, int height, String vertexShader, String fragmentShader, MagicEmojiConfig.MorphExConfig config) {
        super(vertexShader, fragmentShader);
        this.width = width;
        this.height = height;

        // A bad index string or a null list is logged and not rethrown; any indices parsed before
        // the error stay, and coordinateSystem stays 0.
        try {
            List pointsIndex = config.mPointsIndex;
            this.pointIndices = new ArrayList();

            for(int index = 0; index < pointsIndex.size(); ++index) {
                int pointIndex = Integer.parseInt((String)pointsIndex.get(index));
                this.pointIndices.add(Integer.valueOf(pointIndex));
            }

            if(config.mPointCoordinateSystem != null) {
                this.coordinateSystem = Integer.parseInt(config.mPointCoordinateSystem);
            }
        } catch (Throwable throwable) {
            LogUtil log = LogUtil.ERR;
            StringBuilder message = new StringBuilder("error construct morph ex filter:");
            log.log(message.append(throwable.getMessage()).toString());
        }

        // Each buffer holds 8 floats, 32 bytes, in native order as OpenGL requires.
        this.vertexCoords = ByteBuffer.allocateDirect(VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.textureCoords = ByteBuffer.allocateDirect(VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    @Override
    public final void onInit() {
        super.onInit();
        this.pointLocations = new int[100];

        // Every location uniform is looked up, even if fewer indices are configured.
        for(int index = 99; index >= 0; --index) {
            StringBuilder name = new StringBuilder("location");
            this.pointLocations[index] = GLES20.glGetUniformLocation(this.getProgram(), name.append(index).toString());
        }

        this.hasFaceLocation = GLES20.glGetUniformLocation(this.getProgram(), "hasFace");
        // Width over height is read only here, so setRange after init does not change it: 720 by
        // 1280 gives 0.5625.
        this.setFloatVec2(GLES20.glGetUniformLocation(this.getProgram(), "RATIO"), new float[]{(float)this.width / (float)this.height, 1.0F});
        this.passthroughFilter.init();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.passthroughFilter.destroy();
        this.framebuffers.release();
    }

    @Override
    public final void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        this.framebuffers.setSize(width, height);
    }

    private void updateCoords() {
        float[] coords = new float[VERTICES.length];
        System.arraycopy(VERTICES, 0, coords, 0, VERTICES.length);
        Matrix matrix = new Matrix();
        // Texture coordinates: direct and unrotated turns the quad 180 degrees, non-direct and
        // unrotated mirrors it horizontally, and any rotated case turns it 90 degrees.
        if(this.direct) {
            if(this.rotated) {
                matrix.postRotate(90.0F);
            } else {
                matrix.postRotate(180.0F);
            }
        } else if(this.rotated) {
            matrix.postRotate(90.0F);
        } else {
            matrix.postScale(-1.0F, 1.0F);
        }

        // put then position(0) leaves the buffer ready to read from its first float.
        matrix.mapPoints(coords);
        ((Buffer)this.textureCoords.put(coords)).position(0);
        matrix.reset();
        coords = new float[VERTICES.length];
        System.arraycopy(VERTICES, 0, coords, 0, VERTICES.length);
        if(this.direct) {
            if(this.rotated) {
                matrix.postRotate(90.0F);
            }
        } else if(this.rotated) {
            matrix.postRotate(90.0F);
        } else {
            // Rotating 180 degrees then negating y equals negating x: (-1, 1) goes to (1, -1) and
            // then to (1, 1).
            matrix.postRotate(180.0F);
            matrix.postScale(1.0F, -1.0F);
        }

        matrix.mapPoints(coords);
        ((Buffer)this.vertexCoords.put(coords)).position(0);
    }

    @Override
    public final void setSegments(FaceDetectResult[] results) {
        if(results != null && results.length != 0) {
            // Only the first face is used; an empty morph point list changes nothing, so hasFace
            // keeps its last value.
            List morphPoints = MorphHelper.toMorphPointsAlt(results[0]);
            if(morphPoints.size() != 0) {
                final List points = morphPoints;
                this.runOnDraw(new Runnable() {
                    @Override
                    public final void run() {
                        MorphPointFilter filter = MorphPointFilter.this;
                        int location = MorphPointFilter.this.hasFaceLocation;
                        filter.setInteger(location, 1);

                        for(int index = 0; index < MorphPointFilter.this.pointIndices.size(); ++index) {
                            int configured = MorphPointFilter.this.pointIndices.get(index).intValue();
                            int pointIndex = configured;
                            // When not direct, configured indices are translated through
                            // AnimationFilter.pointIndexOrder, as in MorphDistortionFilter.
                            if(!MorphPointFilter.this.direct) {
                                pointIndex = AnimationFilter.pointIndexOrder[configured];
                            }

                            // normalise the point to texture coordinates
                            Vec2 point = (Vec2)points.get(pointIndex);
                            // With width 720, height 1280 and a point at (360, 320), this gives
                            // (0.5, 0.75), and coordinate system 0 turns it back into (0.5, 0.25).
                            Vec2 normalized = new Vec2(point.x / (float)MorphPointFilter.this.width, 1.0F - point.y / (float)MorphPointFilter.this.height);
                            int uniform = MorphPointFilter.this.pointLocations[index];
                            if(MorphPointFilter.this.coordinateSystem == 0) {
                                normalized.y = 1.0F - normalized.y;
                            }

                            GLES20.glUniform2f(uniform, normalized.x, normalized.y);
                        }

                    }
                });
            }
        } else {
            // Without a face only the flag is cleared; the location uniforms keep their last
            // values.
            this.setInteger(this.hasFaceLocation, 0);
        }

    }

    @Override
    public final void setEnabled(boolean direct) {
        this.direct = direct;
        this.updateCoords();
    }

    @Override
    public final void setRange(int width, int height) {
        // Only the point normalisation in later setSegments calls uses the new values.
        this.width = width;
        this.height = height;
    }

    @Override
    public final void setLevel(int level) {
        this.level = level;
        this.updateCoords();
    }

    /**
     * Returns null when the shader file under directory/name is missing.
     */
    public static MorphPointFilter create(int width, int height, String directory, String name, MagicEmojiConfig.MorphExConfig config) {
        MorphPointFilter filter;
        try {
            String fragmentShader = AesDecryptor.decrypt(IoUtils.readStreamBytes(new FileInputStream(new StringBuilder()
                    .append(directory).append("/").append(name).append("/").append(config.mFragmentShaderName).toString())), AesDecryptor.ALT_KEY);
            filter = new MorphPointFilter(width, height, "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", fragmentShader, config);
        } catch (FileNotFoundException exception) {
            exception.printStackTrace();
            filter = null;
        }

        return filter;
    }
}
