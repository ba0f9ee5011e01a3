/*
 * Draws the camera frame through a VirtualFace deformation step and then blends a CNN-produced
 * mask over it. VirtualFace is set up once in onInit with the stored size, storage paths, data
 * directory and AR config file, and is driven on every frame by onDraw. onDraw feeds it device
 * rotation angles derived from the matrix given to setValues. The mirrored flag and rotation, set
 * through setEnabled and setLevel, decide how updateTransforms rotates the quad held in the direct
 * float buffers that onDraw draws with. arConfigFile stays null until applyOptions runs, and
 * onInit passes whatever value it holds at that time.
 */
package com.velbeno.plugin.magicemoji.filter;

import android.content.Context;
import android.graphics.Matrix;
import android.hardware.SensorManager;
import android.opengl.GLES20;
import android.os.Environment;

import com.velbeno.gifshow.magicemoji.listener.EffectSettings;
import com.velbeno.gifshow.magicemoji.listener.Settings;
import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;
import com.velbeno.gifshow.magicemoji.model.MagicEmojiConfig;
import com.velbeno.plugin.magicemoji.virtualface.VirtualFace;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class FakeArBodyClipFilter extends CnnMaskFilter implements EffectSettings, Settings {
    /**
     * Both paths default to the external storage root and are read only by onInit's one-time
     * VirtualFace setup, so setStoragePaths affects only instances initialized after the call.
     */
    private static String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static void setStoragePaths(String basePath, String dataPath) {
        sdCardPath = basePath;
        externalPath = dataPath;
    }

    /**
     * Full-screen quad in triangle-strip order: top-left, bottom-left, top-right, bottom-right.
     * updateTransforms rotates copies of it for both the position buffer and the texture buffer.
     */
    static final float[] vertexCoords = new float[]{
            -1, 1,
            -1, -1,
            1,  1,
            1, -1
    };

    /**
     * Three Euler angles, recomputed on each draw from transform and mirrored and passed to
     * VirtualFace.setDeviceRotation.
     */
    private float[] deviceRotation = new float[3];
    private String dataDir;
    private String arConfigFile;
    private String basePath = "";
    /**
     * 16-float matrix that setValues replaces with a copy; onDraw turns it into deviceRotation.
     */
    private float[] transform = new float[16];
    private SensorManager sensorManager = null;
    private Context context3 = null;
    /**
     * Context handle passed as the first argument of every VirtualFace call.
     */
    private int mVFCtx = 0;
    private boolean mirrored = false;
    private VirtualFace mVF = new VirtualFace();
    /**
     * width and height are read only by the myinit call in onInit, so setRange has no effect once
     * inited is true, until onDestroy clears it.
     */
    private int width = 320;
    private int height = 640;
    private int rotation = 270;
    /**
     * Guards the one-time VirtualFace setup in onInit; onDestroy resets it so a later onInit
     * repeats the setup.
     */
    private boolean inited = false;

    public static FakeArBodyClipFilter create(Context aContext, String path, MagicEmojiConfig config) {
        FakeArBodyClipFilter instance =
                new FakeArBodyClipFilter(
                        aContext, config.mFakeARConfig, path);
        instance.dataDir = path;
        instance.mVFCtx = 0;
        return instance;

    }

    private FakeArBodyClipFilter(Context aContext, com.google.gson.JsonElement config, String path) {
        super(aContext, config, path);

        this.basePath = path;
        // Each buffer holds 8 floats, which is 32 bytes in native order; GL reads client-side
        // vertex arrays from direct buffers like these.
        positionBuffer = ByteBuffer.allocateDirect(vertexCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        textureBuffer = ByteBuffer.allocateDirect(vertexCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.context3 = aContext;
    }

    protected FloatBuffer positionBuffer;
    protected FloatBuffer textureBuffer;

    @Override
    public void onInit() {
        super.onInit();
        if (!this.inited) {
            this.mVF.myinit(mVFCtx, this.width, this.height, sdCardPath, externalPath, this.dataDir, "");
            this.mVF.set2DFaceName(mVFCtx, 0, "");
            this.mVF.set3DFaceName(mVFCtx, 0, "");
            this.mVF.setFakeARConfigFile(mVFCtx, arConfigFile);
            this.inited = true;
            // Unbinds any array buffer so the FloatBuffers handed to glVertexAttribPointer in
            // onDraw are read as client memory and not as offsets into a bound buffer.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        }

        // Runs on every onInit, so both buffers are filled even if no setter has been called.
        this.updateTransforms();
    }

    private void updateTransforms() {
        float[] point = new float[vertexCoords.length];
        System.arraycopy(vertexCoords, 0, point, 0, vertexCoords.length);
        Matrix matrix = new Matrix();
        // Android's Matrix rotation by 90 maps (x, y) to (-y, x). For example, (-1, 1) becomes
        // (-1, -1) and (1, 1) becomes (-1, 1). The mirrored case with rotation 90 turns the other
        // way.
        if (mirrored) {
            if (rotation == 90) {
                matrix.postRotate(-90);
            } else {
                matrix.postRotate(90);
            }
        } else {
            matrix.postRotate(90);
        }
        matrix.mapPoints(point);
        // Rewinding after put matters because each call writes 8 floats into a buffer of capacity
        // 8. Without position(0), the next put would overflow.
        positionBuffer.put(point).position(0);

        // Clears the position rotation so the texture transform starts from identity.
        matrix.reset();
        point = new float[vertexCoords.length];
        System.arraycopy(vertexCoords, 0, point, 0, vertexCoords.length);
        // In the non-mirrored case, rotating by 180 and then scaling y by -1 gives (-x, y), a
        // horizontal flip: (-1, 1) becomes (1, 1). In the mirrored case, rotation 90 turns by 180,
        // and any other rotation leaves the coordinates unchanged.
        if (mirrored) {
            if (rotation == 90) {
                matrix.postRotate(180);
            }
        } else {
            matrix.postRotate(180);
            matrix.postScale(1, -1);
        }
        matrix.mapPoints(point);
        textureBuffer.put(point).position(0);
    }

    @Override
    public void onOutputSizeChanged(int w, int h) {
        super.onOutputSizeChanged(w, h);
        // Keeps the mask framebuffers the same size as the filter output.
        maskRenderer.setSize(w, h);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        maskRenderer.release();
        this.inited = false;
    }

    @Override
    public void applyOptions(com.google.gson.JsonObject options) {
        super.applyOptions(options);
        options.get("elements");
        com.google.gson.JsonElement arcfgfile = options.get("arcfgfile");
        // The options must contain arcfgfile, otherwise getAsString is called on null and throws.
        // For example, basePath "/x" and arcfgfile "a.cfg" give "/x/fakear/a.cfg".
        arConfigFile = basePath + "/fakear/" + arcfgfile.getAsString();
    }

    @Override
    public String getKey() {
        return "fake-ar-bodyclip";
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if (!mIsInitialized) {
            return;
        }

        if (cnnRender == null) {
            return;
        }

        if (textureId > 0) {
            // Saves the caller's framebuffer so that the deformed frame is drawn back into it
            // after renderCNNMask.
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, savedFramebuffer, 0);
            // A result of 0 means there is no mask, and drawMask is skipped further down.
            final int maskTextureInput = cnnRender.renderCNNMask(textureId, this.mOutputWidth, this.mOutputHeight, maskParam);

            // first step: render texture into framebuffer
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, savedFramebuffer[0]);
            GLES20.glViewport(0, 0, this.mOutputWidth, this.mOutputHeight);
            this.deviceRotation = VirtualFace.computeEulerAngles(this.transform, this.mirrored);

            this.mVF.setDeviceRotation(this.mVFCtx, this.deviceRotation[0], this.deviceRotation[1], this.deviceRotation[2]);

            // step reads the camera texture. A -1 result skips the texture bind below.
            int deformationTextureInput = this.mVF.step(this.mVFCtx, textureId, this.mirrored, this.mOutputWidth, this.mOutputHeight);
            // The rotated quad from updateTransforms is used as vertex positions.
            FloatBuffer deformationTextureBuffer = positionBuffer;

            GLES20.glUseProgram(this.mGLProgId);
            GLES20.glViewport(0, 0, this.mOutputWidth, this.mOutputHeight);
            if (this.isInitialized()) {
                // draw
                deformationTextureBuffer.position(0);
                GLES20.glVertexAttribPointer(this.mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, deformationTextureBuffer);
                GLES20.glEnableVertexAttribArray(this.mGLAttribPosition);
                // This textureBuffer is the method parameter, which shadows the field, so the
                // caller's texture coordinates are used here.
                textureBuffer.position(0);

                GLES20.glVertexAttribPointer(this.mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0,
                        textureBuffer);
                GLES20.glEnableVertexAttribArray(this.mGLAttribTextureCoordinate);
                // When step returns -1, the draw still runs, sampling whatever texture unit 0
                // already holds.
                if(deformationTextureInput!=-1) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, deformationTextureInput);
                    GLES20.glUniform1i(this.mGLUniformTexture, 0);
                }
                this.onDrawArraysPre();
                // Four strip vertices form two triangles covering the viewport.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                GLES20.glDisableVertexAttribArray(this.mGLAttribPosition);
                GLES20.glDisableVertexAttribArray(this.mGLAttribTextureCoordinate);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            }

            GLES20.glEnable(GLES20.GL_BLEND);
            // ONE and ONE_MINUS_SRC_ALPHA composite the mask over the frame as premultiplied-alpha
            // colour.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            if (maskTextureInput != 0) {
                this.drawMask(textureId, maskTextureInput);
            }

            // Turns blending off again so later filters do not inherit it.
            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        }
    }

    @Override
    public float[] getValues() {
        // Returns the live array and not a copy, so a caller's writes change the next frame's
        // angles.
        return this.transform;
    }

    @Override
    public void setSegments(FaceDetectResult[] results) {
    }

    @Override
    public void setValues(float[] values) {
        // A null array is ignored and the previous matrix is kept.
        if (values != null) {
            this.transform = values.clone();
        }
    }

    /**
     * Sized by onOutputSizeChanged and released by onDestroy.
     */
    private FramebufferPair maskRenderer = new FramebufferPair(2);

    @Override
    public void setEnabled(boolean x) {
        // The flag is stored as mirrored, and the quad buffers are rebuilt at once.
        this.mirrored = x;
        this.updateTransforms();
    }

    @Override
    public void setRange(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void setLevel(int level) {
        // The level is stored as rotation. updateTransforms only checks it for the value 90, and
        // only when mirrored is set.
        this.rotation = level;
        this.updateTransforms();
    }
}
