/*
 * Renders a native virtual-face effect over the camera frame. Each frame the camera texture is
 * drawn into an offscreen framebuffer, passed to VirtualFace.step with the device rotation, and
 * the texture it returns is drawn to the screen using orientation-corrected vertices. setSegments
 * packs landmarks, head angles and detected expressions into UserData and queues it on the GL
 * thread with a timestamp relative to the first frame. Filters share the static faces array and
 * faceCount; a shared-face filter uses index slot + 3 and does not register in the array. Until
 * native initialization succeeds, onDraw is a plain pass-through.
 */
package com.velbeno.plugin.magicemoji.filter;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.os.Environment;

import com.velbeno.gifshow.magicemoji.expressiondetect.ExpressionDetect;
import com.velbeno.gifshow.magicemoji.listener.CameraConfigurator;
import com.velbeno.gifshow.magicemoji.listener.EffectSettings;
import com.velbeno.gifshow.magicemoji.listener.Position;
import com.velbeno.gifshow.magicemoji.listener.Settings;
import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;
import com.velbeno.gifshow.magicemoji.model.MagicEmojiConfig;
import com.velbeno.plugin.magicemoji.virtualface.JNIUtils;
import com.velbeno.plugin.magicemoji.virtualface.UserData;
import com.velbeno.plugin.magicemoji.virtualface.VirtualFace;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public final class VirtualFaceFilter extends GPUImageFilter implements CameraConfigurator, EffectSettings, Settings, Position {
    static final float[] VERTEX_COORDS = new float[]{-1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f, -1.0f};
    /**
     * Indexed by slot for filters that are not shared-face, so such a filter with a slot of 3 or
     * more throws in onInit.
     */
    public static VirtualFace[] faces = new VirtualFace[3];
    /**
     * Static, so setStoragePaths changes the directory for every filter initialized afterwards.
     */
    private static String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    private String modelPath;
    private String face2dName = "non";
    private String face3dName = "non";
    private static String dataDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    private String dataPath;
    private int faceIndex = 0;
    public static int faceCount = 0;
    private int slot = 0;
    private boolean sharedFace;
    private VirtualFace virtualFace = new VirtualFace();
    private boolean initialized = false;
    private boolean faceReady;
    /**
     * Set by seekTo and stays -1 until the first call.
     */
    private long timestamp = -1;
    private long firstTimestamp = -1;
    private FramebufferPair frameBuffer = new FramebufferPair(2);
    protected FloatBuffer vertexBuffer;
    protected FloatBuffer textureBuffer;
    protected boolean frontCamera = true;
    /**
     * Passed to native init and UserData; setRange stores the two values swapped.
     */
    private int width = 640;
    private int height = 480;
    private int cameraOrientation = 270;
    private boolean mirrored = true;
    private Camera.Parameters cameraParameters;
    private float focalLength = 0.0f;
    private float horizontalViewAngle = 0.0f;
    private float[] rotationMatrix = null;
    /**
     * Multiplies the output size passed to step.
     */
    private int renderScale = 1;
    /**
     * Yaw-pitch-roll style angles sent every frame; they stay zero until setValues supplies a
     * rotation matrix.
     */
    float[] deviceRotation = new float[3];

    public VirtualFaceFilter() {
        // Eight floats of 4 bytes each, for the 4 x/y vertices.
        this.vertexBuffer = ByteBuffer.allocateDirect((VERTEX_COORDS.length * 4)).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.textureBuffer = ByteBuffer.allocateDirect((VERTEX_COORDS.length * 4)).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public static void setStoragePaths(String storagePath, String dataPath) {
        storageDir = storagePath;
        dataDir = dataPath;
    }

    @Override
    public final void onInit() {
        super.onInit();
        if (this.sharedFace) {
            this.faceIndex = this.slot + 3;
        } else {
            faces[this.slot] = this.virtualFace;
            // faceCount keeps the highest registered slot plus one, for example slot 2 raises a
            // count of 1 to 3.
            faceCount = faceCount < this.slot + 1 ? this.slot + 1 : faceCount;
            this.faceIndex = this.slot;
        }
        // Native init runs once until onDestroy clears initialized, while the vertices are
        // recomputed on every onInit.
        if (!this.initialized) {
            this.faceReady = this.virtualFace.myinit(this.faceIndex, this.width, this.height, storageDir, dataDir, this.modelPath, this.dataPath);
            if (this.faceReady) {
                // Configs whose 3D name ends in this suffix set a decoration on all virtual
                // objects instead of naming the 2D and 3D faces.
                if (this.face3dName.endsWith("anim_ar.cfgv2")) {
                    this.virtualFace.setDecorationForAllVirtualObject(this.faceIndex, this.face3dName);
                } else {
                    this.virtualFace.set2DFaceName(this.faceIndex, 0, this.face2dName);
                    this.virtualFace.set3DFaceName(this.faceIndex, 0, this.face3dName);
                }
            }
            this.initialized = true;
            // GPUImage passes client-side arrays to glVertexAttribPointer, so any GL_ARRAY_BUFFER
            // binding left by native init is cleared.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        }
        updateVertices();
    }

    /**
     * Rotates the unit quad by 90 degrees, or by -90 degrees for a front camera at orientation 90.
     * For example, postRotate(90) maps (x, y) to (-y, x), so (-1, 1) becomes (-1, -1). The second
     * set is rotated 180 degrees for a front camera at 90 or for a back camera, which is also
     * flipped vertically, and goes into this.textureBuffer, which onDraw passes as the position
     * buffer of the offscreen pass.
     */
    private void updateVertices() {
        float[] vertices = new float[VERTEX_COORDS.length];
        System.arraycopy(VERTEX_COORDS, 0, vertices, 0, VERTEX_COORDS.length);
        Matrix matrix = new Matrix();
        if (this.frontCamera) {
            if (this.cameraOrientation == 90) {
                matrix.postRotate(-90.0f);
            } else {
                matrix.postRotate(90.0f);
            }
        } else {
            matrix.postRotate(90.0f);
        }
        matrix.mapPoints(vertices);
        this.vertexBuffer.put(vertices).position(0);
        matrix.reset();
        float[] textures = new float[VERTEX_COORDS.length];
        System.arraycopy(VERTEX_COORDS, 0, textures, 0, VERTEX_COORDS.length);
        if (this.frontCamera) {
            if (this.cameraOrientation == 90) {
                matrix.postRotate(180.0f);
            }
        } else {
            matrix.postRotate(180.0f);
            matrix.postScale(1.0f, -1.0f);
        }
        matrix.mapPoints(textures);
        this.textureBuffer.put(textures).position(0);
    }

    @Override
    public final void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if (this.faceReady) {
            // Pending tasks run first so UserData queued by setSegments reaches native code before
            // step processes this frame.
            runPendingOnDrawTasks();
            FramebufferPair frameBufferPair = this.frameBuffer;
            frameBufferPair.prepare();
            frameBufferPair.bind(0, true);
            super.onDraw(textureId, this.textureBuffer, textureBuffer);
            frameBufferPair.unbind();
            // If there is no VirtualFace, the offscreen copy itself is what gets drawn.
            int texture = this.frameBuffer.textures[0];
            VirtualFace vf = this.virtualFace;
            if (vf != null) {
                if (this.rotationMatrix != null) {
                    // Angles are recomputed each frame from the latest matrix; without one the
                    // previous angles are reused.
                    this.deviceRotation = VirtualFace.computeEulerAngles(this.rotationMatrix, this.frontCamera);
                }
                vf.setDeviceRotation(this.faceIndex, this.deviceRotation[0], this.deviceRotation[1], this.deviceRotation[2]);
                // step returns the texture to show; -1 leaves no texture bound for the draw below.
                texture = vf.step(this.faceIndex, texture, this.mirrored, this.mOutputWidth * this.renderScale, this.mOutputHeight * this.renderScale);
            }
            GLES20.glViewport(0, 0, this.mOutputWidth, this.mOutputHeight);
            GLES20.glUseProgram(this.mGLProgId);
            GLES20.glViewport(0, 0, this.mOutputWidth, this.mOutputHeight);
            // If the filter is not initialized, nothing reaches the screen this frame.
            if (isInitialized()) {
                this.vertexBuffer.position(0);
                GLES20.glVertexAttribPointer(this.mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, this.vertexBuffer);
                GLES20.glEnableVertexAttribArray(this.mGLAttribPosition);
                textureBuffer.position(0);
                GLES20.glVertexAttribPointer(this.mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
                GLES20.glEnableVertexAttribArray(this.mGLAttribTextureCoordinate);
                if (texture != -1) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
                    GLES20.glUniform1i(this.mGLUniformTexture, 0);
                }
                onDrawArraysPre();
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                GLES20.glDisableVertexAttribArray(this.mGLAttribPosition);
                GLES20.glDisableVertexAttribArray(this.mGLAttribTextureCoordinate);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                return;
            }
            return;
        }
        // Until native init reports success, frames pass through unchanged.
        super.onDraw(textureId, cubeBuffer, textureBuffer);
    }

    @Override
    public final void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Keeps the offscreen target the same size as the output.
        this.frameBuffer.setSize(width, height);
    }

    @Override
    public final void setSegments(FaceDetectResult[] vaildSegments) {
        // Results are dropped until native init has run and an output size is known.
        if (this.initialized && this.mOutputHeight != 0 && this.mOutputWidth != 0) {
            int faceCount = vaildSegments == null ? 0 : vaildSegments.length;
            // A shared-face filter reads focal length and view angle from the first result's
            // scaleX and scaleY, the same fields that a filter which is not shared-face writes
            // below.
            if (this.sharedFace && faceCount > 0) {
                this.focalLength = vaildSegments[0].scaleX;
                this.horizontalViewAngle = vaildSegments[0].scaleY;
            }
            // 101 landmarks per face, stored as x/y pairs
            int[] esp = new int[(faceCount * 101 * 2)];
            for (int i = 0; i < faceCount; i++) {
                for (int j = 0; j < 101; j++) {
                    // Example: face 1, landmark 3 puts x at index 1*202+6 = 208 and y at 209;
                    // coordinates are truncated to int.
                    esp[(i * 101 * 2) + (j * 2)] = (int) vaildSegments[i].eyePoints[j].x;
                    esp[(i * 101 * 2) + (j * 2) + 1] = (int) vaildSegments[i].eyePoints[j].y;
                }
                if (!this.sharedFace) {
                    vaildSegments[0].scaleX = this.focalLength;
                    vaildSegments[0].scaleY = this.horizontalViewAngle;
                }
            }
            int[] eas = new int[(faceCount * 3)];
            int length = eas.length;
            for (int i = 0; i < length; i++) {
                eas[eas[i]] = 0;
            }
            // Three angles per face, truncated to int, in yaw, pitch, roll order.
            for (int i = 0; i < faceCount; i++) {
                eas[i * 3] = (int) vaildSegments[i].yaw;
                eas[(i * 3) + 1] = (int) vaildSegments[i].pitch;
                eas[(i * 3) + 2] = (int) vaildSegments[i].roll;
            }
            // Only the first face's landmarks are checked, against these four expression ids; with
            // no face, expressions is null.
            int[] expressionIds = new int[]{0, 3, 4, 5};
            int[] expressions;
            if (faceCount == 0) {
                expressions = null;
            } else {
                PointF[] emojiPts = new PointF[101];
                for (int i = 0; i < 101; i++) {
                    emojiPts[i] = new PointF(vaildSegments[0].eyePoints[i].x, vaildSegments[0].eyePoints[i].y);
                }
                expressions = ExpressionDetect.filterByDetect(emojiPts, expressionIds);
            }
            // Uses the stored camera width and height, not the output size.
            final UserData userData = new UserData(this.width, this.height, faceCount, this.focalLength, this.horizontalViewAngle, esp, eas, expressions);
            // The timestamp is captured now so a later seekTo does not change the value sent for
            // this frame.
            final long frameTimestamp = this.timestamp;
            runOnDraw(new Runnable() {
                @Override
                public final void run() {
                    // The first queued frame defines zero: if it came at 1000, a frame at 1400 is
                    // sent as 400, narrowed to int.
                    if (VirtualFaceFilter.this.firstTimestamp == -1) {
                        VirtualFaceFilter.this.firstTimestamp = frameTimestamp;
                    }
                    userData.mTimestamp = (int) (frameTimestamp - VirtualFaceFilter.this.firstTimestamp);
                    JNIUtils.passJava2Native(VirtualFaceFilter.this.faceIndex, userData);
                }
            });
        }
    }

    @Override
    public final void setEnabled(boolean enabled) {
        // The front camera is drawn mirrored and the back camera is not; the vertices are rebuilt
        // to match.
        this.frontCamera = enabled;
        if (this.frontCamera) {
            this.mirrored = true;
        } else {
            this.mirrored = false;
        }
        updateVertices();
    }

    @Override
    public final void setRange(int width, int height) {
        // Stored swapped: setRange(640, 480) gives width 480 and height 640.
        this.width = height;
        this.height = width;
    }

    @Override
    public final void setLevel(int degrees) {
        // Only the value 90 changes the front-camera mapping; any other angle takes the default
        // branch.
        this.cameraOrientation = degrees;
        updateVertices();
    }

    @Override
    public final void apply(Camera.Parameters params) {
        this.cameraParameters = params;
        if (this.cameraParameters != null) {
            // If the camera throws, fixed fallback values are used; null parameters leave the
            // previous values in place.
            try {
                this.focalLength = this.cameraParameters.getFocalLength();
                this.horizontalViewAngle = this.cameraParameters.getHorizontalViewAngle();
            } catch (Exception e) {
                this.focalLength = 4.6f;
                this.horizontalViewAngle = 40.0f;
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Only a shared-face filter releases its native index; a filter registered in faces keeps
        // its array entry.
        if (this.sharedFace) {
            this.virtualFace.release(this.faceIndex);
        }
        this.initialized = false;
        this.frameBuffer.release();
    }

    /**
     * The same path serves as both model path and data path; slot picks the faces entry or, for a
     * shared face, the native index offset.
     */
    public static VirtualFaceFilter create(String path, MagicEmojiConfig.ThreeDConfig config, int slot) {
        VirtualFaceFilter filter = new VirtualFaceFilter();
        filter.modelPath = path;
        filter.dataPath = path;
        filter.face2dName = config.mFace2dName;
        filter.face3dName = config.mFace3dName;
        filter.slot = slot;
        return filter;
    }

    @Override
    public final String getKey() {
        return "3d-fake-ar";
    }

    @Override
    public final float[] getValues() {
        // Returns the stored array itself, null until setValues, so a caller's edits reach the
        // next onDraw.
        return this.rotationMatrix;
    }

    @Override
    public final void setValues(float[] values) {
        // A copy is kept so later changes to the caller's array do not affect the angles; a null
        // argument throws.
        this.rotationMatrix = (float[]) values.clone();
    }

    @Override
    public final void seekTo(long timestamp) {
        // Read by the next setSegments to timestamp its UserData.
        this.timestamp = timestamp;
    }

    @Override
    public final long getPosition() {
        return this.timestamp;
    }
}
