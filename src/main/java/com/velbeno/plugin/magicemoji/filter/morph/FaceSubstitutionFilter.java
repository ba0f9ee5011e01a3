/*
 * Swaps the face found in each camera frame for a face taken from a configured image, as a
 * GPUImage filter built on native CGE handlers. onInit reads a JSON config from the resource
 * folder's substitution/ subfolder and sets up two meshes. The source mesh comes from the
 * configured image and its 101 key points, either given as srcPoints or found by running
 * FaceProcessor on that image, which reports back through onSegments. The mask mesh comes from a
 * configured mask or from the built-in asset with referencePoints. Each point set is grown to 130
 * points by transformPoints and drawn with the fixed triangleIndices mesh. On each frame,
 * setSegments queues the detected contour into pointBuffer and onDraw runs that queue, copies the
 * frame into the handler's buffers, substitutes there and applies an optional post-filter, passing
 * the frame through unchanged when there is no face or source texture.
 */
package com.velbeno.plugin.magicemoji.filter.morph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLES20;

import com.velbeno.gifshow.magicemoji.listener.EffectSettings;
import com.velbeno.gifshow.magicemoji.callback.SegmentCallback;
import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;
import com.velbeno.plugin.magicemoji.face.FaceProcessor;
import com.velbeno.plugin.magicemoji.face.FaceProcessorApi;
import com.velbeno.plugin.magicemoji.filter.morph.util.LogUtil;
import com.velbeno.plugin.magicemoji.filter.morph.util.RunnableQueue;

import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import org.wysaid.nativePort.CGEImageHandler;
import org.wysaid.nativePort.CGENativeLibrary;
import org.wysaid.nativePort.CGESubstitutionFilterWrapper;

public class FaceSubstitutionFilter extends GPUImageFilter implements SegmentCallback, EffectSettings {
    /**
     * Native substitution renderer, created in loadConfig for 130 vertices; null before onInit and
     * after onDestroy, so everything that reaches it depends on loadConfig having got that far.
     */
    protected CGESubstitutionFilterWrapper substitutionFilter;

    /**
     * Holds the output-sized framebuffers onDraw renders into; rebuilt by onOutputSizeChanged when
     * the size really changes.
     */
    protected CGEImageHandler imageHandler;
    protected org.wysaid.b.g gpuFilter;

    protected com.google.gson.JsonObject config;
    protected Context context;
    protected Bitmap imageBitmap;

    protected FaceProcessorApi faceDetector;
    /**
     * Written only by the task setSegments queues, which runs inside onDraw; substitution is drawn
     * only while it is true.
     */
    protected boolean faceReady;

    protected String resourcePath;
    /**
     * An empty string from the config is stored as null, so the null checks in loadMaskTexture and
     * onDraw alone decide whether a filter runs.
     */
    protected String prefilterConfig;
    protected String postfilterConfig;

    protected boolean mirrored;
    protected int rotation;

    /**
     * Target key points for the current frame as 130 (x, y) pairs in 0..1 output space: the
     * detected contour in the leading entries and, from transformPoints, points 101-129.
     */
    protected FloatBuffer pointBuffer;
    /**
     * Texture of the source image once it is uploaded by loadMaskTexture; 0 means no source, and
     * onDraw then only passes the frame through. onDraw's parameter of the same name is the camera
     * frame, not this field.
     */
    protected int textureId;
    /**
     * Set only on the face-detector path of loadConfig, before processFrame, because onSegments
     * divides the detected points by these sizes.
     */
    protected int imageWidth, imageHeight;
    protected int outputWidth, outputHeight;

    /**
     * Carries the point updates from setSegments to onDraw, which runs them at the start of a
     * frame so faceReady and pointBuffer change between frames.
     */
    protected RunnableQueue drawQueue = new RunnableQueue();

    /**
     * A single saved slot, so each saveGLState is meant to be followed by its own restoreGLState
     * before the next save.
     */
    protected int[] savedFramebuffer = new int[1];
    protected int[] savedViewport = new int[4];

    public final String builtinMaskName = "fm_builtin_face_mask.jpg";

    /**
     * 101 (x, y) pairs, all in 0..1, giving the key points of builtinMaskName; loadConfig uses
     * them when no mask with maskPoints is configured.
     */
    public final float[] referencePoints = {
            0.0777778f, 0.354f, 0.0822222f, 0.45f, 0.0977778f, 0.542f, 0.122222f, 0.634f, 0.153333f, 0.72f, 0.2f, 0.796f, 0.257778f, 0.858f, 0.326667f, 0.912f,
            0.404444f, 0.952f,
            0.502222f, 0.962f,
            0.593333f, 0.94f, 0.671111f, 0.892f, 0.733333f, 0.834f, 0.786667f, 0.768f, 0.824444f, 0.69f, 0.851111f, 0.6f, 0.866667f, 0.504f, 0.873333f, 0.41f, 0.866667f, 0.314f, 0.1f, 0.29f, 0.137778f, 0.248f, 0.195556f
            , 0.236f, 0.257778f, 0.238f, 0.32f, 0.25f, 0.364444f, 0.286f, 0.308889f, 0.284f, 0.253333f, 0.276f, 0.2f, 0.27f, 0.148889f, 0.276f, 0.56f, 0.28f, 0.602222f, 0.238f, 0.664444f, 0.22f, 0.731111f, 0.212f, 0.791111f, 0.22f,
            0.837778f, 0.258f, 0.784444f, 0.25f, 0.731111f, 0.248f, 0.673333f, 0.256f, 0.617778f, 0.272f, 0.171111f, 0.37f, 0.191111f, 0.352f, 0.217778f, 0.342f, 0.253333f, 0.338f, 0.291111f, 0.34f, 0.322222f, 0.352f,
            0.348889f, 0.374f, 0.317778f, 0.38f, 0.288889f, 0.384f, 0.255556f, 0.39f, 0.222222f, 0.388f, 0.195556f, 0.38f, 0.584444f, 0.362f, 0.606667f, 0.338f, 0.635556f, 0.322f, 0.673333f, 0.316f, 0.708889f, 0.316f, 0.737778f, 0.324f,
            0.762222f, 0.34f, 0.737778f, 0.354f, 0.711111f, 0.362f, 0.68f, 0.368f, 0.644444f, 0.366f, 0.613333f, 0.364f, 0.411111f, 0.362f, 0.413333f, 0.438f, 0.404444f, 0.516f, 0.364444f, 0.562f, 0.395556f, 0.61f, 0.455556f,
            0.606f, 0.497778f, 0.604f, 0.56f, 0.598f, 0.58f, 0.55f, 0.535556f, 0.508f, 0.52f, 0.432f, 0.515556f, 0.356f, 0.353333f, 0.74f, 0.391111f, 0.708f, 0.442222f, 0.686f, 0.484444f, 0.69f, 0.522222f, 0.68f, 0.575556f, 0.696f,
            0.624444f, 0.72f, 0.593333f, 0.76f, 0.553333f, 0.792f, 0.493333f, 0.808f, 0.433333f, 0.802f, 0.386667f, 0.776f, 0.371111f, 0.74f, 0.428889f, 0.73f, 0.486667f, 0.73f, 0.542222f, 0.722f, 0.604444f, 0.722f, 0.546667f,
            0.732f, 0.488889f, 0.744f, 0.428889f, 0.74f, 0.255556f, 0.366f, 0.673333f, 0.344f, 0.462222f, 0.35f, 0.466667f, 0.484f, 0.471111f, 0.548f, 0.475556f, 0.604f,
    };

    /**
     * Triangle list, three indices per triangle, over the 130 key points; the part after the
     * outline marker joins outline points 0-34 to points 101-129 made by transformPoints. Every
     * index is below 130, matching the vertex count passed to create.
     */
    public final short[] triangleIndices = {
            (short) 97, (short) 24, (short) 29,
            (short) 23, (short) 24, (short) 29,
            (short) 23, (short) 29, (short) 30,
            (short) 19, (short) 20, (short) 0,
            (short) 33, (short) 34, (short) 18,

            (short) 19, (short) 20, (short) 28,
            (short) 20, (short) 21, (short) 28,
            (short) 21, (short) 28, (short) 27,
            (short) 21, (short) 27, (short) 22,
            (short) 22, (short) 27, (short) 26,
            (short) 22, (short) 23, (short) 26,
            (short) 26, (short) 25, (short) 23,
            (short) 23, (short) 24, (short) 25,
            (short) 29, (short) 30, (short) 38,
            (short) 30, (short) 31, (short) 38,
            (short) 31, (short) 38, (short) 37,
            (short) 31, (short) 32, (short) 37,
            (short) 32, (short) 37, (short) 36,
            (short) 32, (short) 33, (short) 36,
            (short) 36, (short) 35, (short) 33,
            (short) 33, (short) 34, (short) 35,
            (short) 0, (short) 1, (short) 39,
            (short) 0, (short) 19, (short) 39,
            (short) 19, (short) 28, (short) 39,
            (short) 28, (short) 39, (short) 40,
            (short) 28, (short) 40, (short) 27,
            (short) 27, (short) 40, (short) 41,
            (short) 27, (short) 41, (short) 26,
            (short) 26, (short) 41, (short) 42,
            (short) 26, (short) 42, (short) 25,
            (short) 25, (short) 42, (short) 43,
            (short) 25, (short) 43, (short) 24,
            (short) 24, (short) 43, (short) 44,
            (short) 24, (short) 44, (short) 45,
            (short) 24, (short) 45, (short) 63,
            (short) 24, (short) 63, (short) 97,
            (short) 97, (short) 74, (short) 29,
            (short) 29, (short) 51, (short) 74,
            (short) 51, (short) 52, (short) 29,
            (short) 29, (short) 52, (short) 53,
            (short) 29, (short) 53, (short) 38,
            (short) 38, (short) 53, (short) 54,
            (short) 38, (short) 54, (short) 37,
            (short) 37, (short) 54, (short) 55,
            (short) 37, (short) 55, (short) 36,
            (short) 36, (short) 55, (short) 56,
            (short) 36, (short) 56, (short) 35,
            (short) 35, (short) 56, (short) 57,
            (short) 35, (short) 57, (short) 34,
            (short) 34, (short) 57, (short) 18,

            (short) 17, (short) 18, (short) 57,
            (short) 1, (short) 39, (short) 2,
            (short) 2, (short) 39, (short) 50,
            (short) 2, (short) 50, (short) 49,
            (short) 2, (short) 49, (short) 48,
            (short) 48, (short) 47, (short) 65,
            (short) 47, (short) 46, (short) 65,
            (short) 46, (short) 45, (short) 64,
            (short) 2, (short) 65, (short) 48,
            (short) 45, (short) 64, (short) 63,
            (short) 46, (short) 64, (short) 65,
            (short) 58, (short) 57, (short) 17,
            (short) 58, (short) 16, (short) 17,
            (short) 59, (short) 58, (short) 16,
            (short) 60, (short) 59, (short) 16,
            (short) 60, (short) 16, (short) 72,
            (short) 60, (short) 61, (short) 72,
            (short) 61, (short) 62, (short) 72,
            (short) 62, (short) 72, (short) 73,
            (short) 51, (short) 62, (short) 73,
            (short) 51, (short) 73, (short) 74,
            (short) 63, (short) 97, (short) 64,
            (short) 97, (short) 74, (short) 73,
            (short) 64, (short) 73, (short) 97,
            (short) 64, (short) 73, (short) 98,
            (short) 64, (short) 65, (short) 98,
            (short) 72, (short) 73, (short) 98,
            (short) 65, (short) 98, (short) 99,
            (short) 72, (short) 98, (short) 99,
            (short) 99, (short) 71, (short) 72,
            (short) 99, (short) 70, (short) 71,
            (short) 99, (short) 69, (short) 70,
            (short) 99, (short) 68, (short) 69,
            (short) 99, (short) 67, (short) 68,
            (short) 99, (short) 66, (short) 67,
            (short) 99, (short) 65, (short) 66,

            (short) 65, (short) 2, (short) 3,
            (short) 65, (short) 3, (short) 66,
            (short) 66, (short) 3, (short) 4,
            (short) 66, (short) 4, (short) 67,
            (short) 67, (short) 4, (short) 75,
            (short) 67, (short) 75, (short) 76,
            (short) 67, (short) 76, (short) 77,
            (short) 67, (short) 68, (short) 77,
            (short) 68, (short) 77, (short) 78,
            (short) 68, (short) 69, (short) 78,
            (short) 78, (short) 79, (short) 69,
            (short) 69, (short) 70, (short) 79,
            (short) 79, (short) 80, (short) 70,
            (short) 70, (short) 80, (short) 81,
            (short) 70, (short) 81, (short) 14,
            (short) 70, (short) 71, (short) 14,
            (short) 14, (short) 15, (short) 71,
            (short) 71, (short) 72, (short) 15,
            (short) 15, (short) 16, (short) 72,
            (short) 4, (short) 5, (short) 75,
            (short) 5, (short) 6, (short) 75,
            (short) 75, (short) 86, (short) 6,
            (short) 6, (short) 7, (short) 86,
            (short) 85, (short) 86, (short) 7,
            (short) 7, (short) 8, (short) 85,
            (short) 84, (short) 85, (short) 8,
            (short) 8, (short) 9, (short) 84,
            (short) 83, (short) 84, (short) 9,
            (short) 83, (short) 9, (short) 10,
            (short) 82, (short) 83, (short) 10,
            (short) 82, (short) 10, (short) 11,
            (short) 81, (short) 82, (short) 11,
            (short) 11, (short) 12, (short) 81,
            (short) 12, (short) 13, (short) 81,
            (short) 13, (short) 14, (short) 81,
            (short) 75, (short) 76, (short) 87,
            (short) 76, (short) 87, (short) 88,
            (short) 76, (short) 88, (short) 77,
            (short) 77, (short) 88, (short) 78,
            (short) 78, (short) 88, (short) 89,
            (short) 78, (short) 89, (short) 79,
            (short) 79, (short) 89, (short) 90,
            (short) 79, (short) 90, (short) 80,
            (short) 80, (short) 90, (short) 91,
            (short) 80, (short) 91, (short) 81,
            (short) 91, (short) 81, (short) 82,
            (short) 91, (short) 82, (short) 92,
            (short) 82, (short) 92, (short) 83,
            (short) 92, (short) 83, (short) 93,
            (short) 83, (short) 93, (short) 84,
            (short) 93, (short) 84, (short) 94,
            (short) 84, (short) 94, (short) 85,
            (short) 94, (short) 85, (short) 86,
            (short) 94, (short) 86, (short) 87,
            (short) 86, (short) 87, (short) 75,
            (short) 39, (short) 40, (short) 50,
            (short) 40, (short) 41, (short) 50,
            (short) 49, (short) 50, (short) 41,
            (short) 41, (short) 42, (short) 49,
            (short) 49, (short) 48, (short) 42,
            (short) 42, (short) 43, (short) 48,
            (short) 48, (short) 47, (short) 43,
            (short) 43, (short) 44, (short) 47,
            (short) 47, (short) 46, (short) 44,
            (short) 44, (short) 45, (short) 46,
            (short) 51, (short) 52, (short) 62,
            (short) 52, (short) 62, (short) 53,
            (short) 53, (short) 62, (short) 61,
            (short) 61, (short) 54, (short) 53,
            (short) 54, (short) 61, (short) 60,
            (short) 60, (short) 54, (short) 55,
            (short) 55, (short) 60, (short) 59,
            (short) 59, (short) 55, (short) 56,
            (short) 56, (short) 59, (short) 58,
            (short) 56, (short) 57, (short) 58,

            //从下面开始轮廓区域
            (short) 0, (short) 101, (short) 102,
            (short) 0, (short) 102, (short) 1,
            (short) 1, (short) 102, (short) 103,
            (short) 1, (short) 103, (short) 2,
            (short) 2, (short) 103, (short) 104,
            (short) 2, (short) 104, (short) 3,
            (short) 3, (short) 104, (short) 105,
            (short) 3, (short) 105, (short) 4,
            (short) 4, (short) 105, (short) 106,
            (short) 4, (short) 106, (short) 5,
            (short) 5, (short) 106, (short) 107,
            (short) 5, (short) 107, (short) 6,
            (short) 6, (short) 107, (short) 108,
            (short) 6, (short) 108, (short) 7,
            (short) 7, (short) 108, (short) 109,
            (short) 7, (short) 109, (short) 8,
            (short) 8, (short) 109, (short) 110,
            (short) 8, (short) 110, (short) 9,
            (short) 9, (short) 110, (short) 111,
            (short) 9, (short) 111, (short) 10,
            (short) 10, (short) 111, (short) 112,
            (short) 10, (short) 112, (short) 11,
            (short) 11, (short) 112, (short) 113,
            (short) 11, (short) 113, (short) 12,
            (short) 12, (short) 113, (short) 114,
            (short) 12, (short) 114, (short) 13,
            (short) 13, (short) 114, (short) 115,
            (short) 13, (short) 115, (short) 14,
            (short) 14, (short) 115, (short) 116,
            (short) 14, (short) 116, (short) 15,
            (short) 15, (short) 116, (short) 117,
            (short) 15, (short) 117, (short) 16,
            (short) 16, (short) 117, (short) 118,
            (short) 16, (short) 118, (short) 17,
            (short) 17, (short) 118, (short) 119,
            (short) 17, (short) 119, (short) 18,
            (short) 0, (short) 120, (short) 101,
            (short) 0, (short) 19, (short) 120,
            (short) 19, (short) 121, (short) 120,
            (short) 20, (short) 121, (short) 19,
            (short) 20, (short) 122, (short) 121,
            (short) 21, (short) 122, (short) 20,
            (short) 21, (short) 123, (short) 122,
            (short) 22, (short) 123, (short) 21,
            (short) 22, (short) 124, (short) 123,
            (short) 23, (short) 124, (short) 22,
            (short) 23, (short) 125, (short) 124,
            (short) 30, (short) 125, (short) 23,
            (short) 31, (short) 125, (short) 30,
            (short) 31, (short) 126, (short) 125,
            (short) 32, (short) 126, (short) 31,
            (short) 32, (short) 127, (short) 126,
            (short) 33, (short) 127, (short) 32,
            (short) 33, (short) 128, (short) 127,
            (short) 34, (short) 128, (short) 33,
            (short) 34, (short) 129, (short) 128,
            (short) 34, (short) 18, (short) 129,
            (short) 18, (short) 119, (short) 129,
    };

    /**
     * Stores the inputs only; all GL and native setup waits for onInit, which needs a current GL
     * context.
     */
    public FaceSubstitutionFilter(Context context, int mWidth, int mHeight, com.google.gson.JsonObject config, String resourcePath) {
        this.outputWidth = mWidth;
        this.outputHeight = mHeight;
        this.config = config;
        this.resourcePath = resourcePath;
        this.context = context;

        // 65*4*4 bytes = 1040 bytes = 260 floats = 130 points, the same size as the heap buffers
        // used elsewhere. It is direct and in native order, the form native code can address
        // without a copy.
        pointBuffer = ByteBuffer.allocateDirect(65 * 4 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

        faceReady = false;
    }

    /**
     * Frees the native objects in turn and nulls each one, so a second call skips what is already
     * released.
     */
    @Override
    public void onDestroy() {
        if (substitutionFilter != null) {
            substitutionFilter.release();
            substitutionFilter = null;
        }

        pointBuffer = null;

        if (faceDetector != null) {
            faceDetector = null;
        }

        if (imageHandler != null) {
            imageHandler.release();
            imageHandler = null;
        }

        if (gpuFilter != null) {
            gpuFilter.b();
            gpuFilter = null;
        }

    }


    /**
     * Records GPUImage's current framebuffer and viewport, because the CGE calls bind their own.
     */
    private void saveGLState() {
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, this.savedFramebuffer, 0);
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, this.savedViewport, 0);
    }

    /**
     * Rebinds the recorded framebuffer and viewport, so drawing after native work goes to
     * GPUImage's target again.
     */
    private void restoreGLState() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.savedFramebuffer[0]);
        GLES20.glViewport(this.savedViewport[0], this.savedViewport[1], this.savedViewport[2], this.savedViewport[3]);
    }

    /**
     * Face-detector callback for the source image, registered in loadConfig around processFrame.
     * Only the first face is used, and no face clears textureId so onDraw passes frames through.
     */
    @Override
    public final void onSegments(byte[] data, FaceDetectResult[] faces) {
        int index = 0;
        if (faces == null || faces.length == 0) {
            this.textureId = 0;
        } else {
            FaceDetectResult firstFace = faces[0];

            // Room for 130 points: the loop fills the first 101, and transformPoints fills
            // 101-129.
            FloatBuffer contourPoints = FloatBuffer.allocate(65 * 2 * 2);
            float[] placeholdingPoints = contourPoints.array();
            while (true) {
                // The loop exits only here, after copying points 0-100; a face with fewer than 101
                // eyePoints throws ArrayIndexOutOfBoundsException first.
                if (index == 101) {
                    transformPoints(contourPoints, contourPoints);
                    // Uploading the texture and handing it to the native filter changes GL
                    // bindings, so it is bracketed by save and restore.
                    saveGLState();
                    if (loadMaskTexture()) {
                        substitutionFilter.setSrcTextureWithKeyPoints(textureId, this.imageWidth, this.imageHeight, contourPoints);
                    }

                    restoreGLState();
                    return;
                }


                // Converts pixels to 0..1: with imageWidth 720, x = 360 becomes 0.5. Unlike
                // setSegments, y is divided without being flipped.
                placeholdingPoints[index * 2] = firstFace.eyePoints[index].x / this.imageWidth;
                placeholdingPoints[(index * 2) + 1] = firstFace.eyePoints[index].y / this.imageHeight;
                index++;
            }

        }
    }

    /**
     * Uploads imageBitmap as the source texture and stores it in textureId, returning whether a
     * non-zero texture resulted. It returns false once loadConfig has recycled the bitmap, so the
     * source upload must happen inside loadConfig.
     */
    private boolean loadMaskTexture() {
        boolean loaded = true;
        if (this.imageBitmap == null || this.imageBitmap.isRecycled()) {
            return false;
        }

        // With a prefilter, a temporary CGEImageHandler runs that config over the bitmap and hands
        // back its result texture; without one the bitmap is uploaded as it is.
        if (this.prefilterConfig != null) {
            CGEImageHandler handler = new CGEImageHandler();
            handler.initWidthBitmap(this.imageBitmap, false);
            handler.setFilterWithConfig(this.prefilterConfig);
            this.textureId = handler.getResultTextureAndClearHandler();
        } else {
            this.textureId = org.wysaid.b.a_2.a(this.imageBitmap);
        }

        if (this.textureId == 0) {
            loaded = false;
        }

        return loaded;
    }


    /**
     * Reads the JSON config. A missing "blend" key makes get return null and throws a
     * NullPointerException, which onInit catches, leaving substitutionFilter null.
     */
    private void loadConfig(String basePath) throws Exception {

        // Created first because both the source branch and the mask branch below call into it.
        substitutionFilter = CGESubstitutionFilterWrapper.create(130, this.config.get("blend").getAsInt() != 0);
        substitutionFilter.setupIndices(ShortBuffer.wrap(this.triangleIndices));
        com.google.gson.JsonElement configItem = this.config.get("prefilter");
        if (configItem != null) {
            this.prefilterConfig = configItem.getAsString();
            if (this.prefilterConfig.length() == 0) {
                this.prefilterConfig = null;
            }
        }

        configItem = this.config.get("postfilter");
        if (configItem != null) {
            this.postfilterConfig = configItem.getAsString();
            if (this.postfilterConfig.length() == 0) {
                this.postfilterConfig = null;
            }
        }

        configItem = this.config.get("image");
        String imageFileName = configItem == null ? null : configItem.getAsString();
        // A missing "image" key, or a file that fails to decode, leaves imageBitmap null, so no
        // source texture is set and onDraw passes frames through.
        this.imageBitmap = imageFileName == null ? null : BitmapFactory.decodeFile(basePath + imageFileName);
        if (this.imageBitmap != null) {
            com.google.gson.JsonElement srcPointsConfig = this.config.get("srcPoints");
            // Without an srcPoints array, the points are found by running the face detector on the
            // image itself; its results arrive through onSegments.
            if (srcPointsConfig == null || !(srcPointsConfig instanceof com.google.gson.JsonArray)) {
                if (this.faceDetector == null) {
                    this.faceDetector = new FaceProcessor(this.context);
                }

                // Must be set before processFrame, because onSegments normalizes the detected
                // points by these sizes.
                this.imageWidth = this.imageBitmap.getWidth();
                this.imageHeight = this.imageBitmap.getHeight();
                this.faceDetector.setCallback(this);
                // Four bytes per pixel; copyPixelsToBuffer throws if the bitmap's pixels need more
                // room than this.
                ByteBuffer bitmapCache = ByteBuffer.allocate((this.imageBitmap.getWidth() * this.imageBitmap.getHeight()) * 4);
                this.imageBitmap.copyPixelsToBuffer(bitmapCache);
                this.faceDetector.setInputFormat(this.imageBitmap.getWidth(), this.imageBitmap.getHeight(), 773);
                this.faceDetector.initialize();
                this.faceDetector.processFrame(bitmapCache.array());
                // Detaches this object and drops the detector once the single image has been
                // processed.
                this.faceDetector.setCallback(null);
                this.faceDetector = null;
            } else {
                com.google.gson.JsonArray srcPoints = srcPointsConfig.getAsJsonArray();
                FloatBuffer contourPoints = FloatBuffer.allocate(65 * 2 * 2);
                // Only exactly 202 numbers (101 x, y pairs, already in 0..1) are used; any other
                // length leaves the source unset without an error.
                if (srcPoints.size() == 101 * 2) {
                    float[] placeholdingPoints = contourPoints.array();
                    for (int i = 0; i < 101 * 2; i++) {
                        placeholdingPoints[i] = srcPoints.get(i).getAsFloat();
                    }

                    transformPoints(contourPoints, contourPoints);
                    if (loadMaskTexture()) {
                        substitutionFilter.setSrcTextureWithKeyPoints(this.textureId, this.imageBitmap.getWidth(), this.imageBitmap.getHeight(), contourPoints);
                    }

                }
            }
        }

        configItem = this.config.get("mask");
        com.google.gson.JsonElement maskPointsConfig = this.config.get("maskPoints");
        if (configItem == null || maskPointsConfig == null || !(maskPointsConfig instanceof com.google.gson.JsonArray)) {
            // Without both "mask" and a maskPoints array, the built-in mask asset is paired with
            // referencePoints.
            InputStream maskStream = this.context.getAssets().open(this.builtinMaskName);
            Bitmap maskBitmap;
            try {
                maskBitmap = BitmapFactory.decodeStream(maskStream);
            } finally {
                maskStream.close();
            }
            int maskTextureId = org.wysaid.b.a_2.a(maskBitmap);
            FloatBuffer contourPoints = FloatBuffer.allocate(65 * 2 * 2);
            // The relative put moves the position to 202, but transformPoints and the native call
            // use absolute indices, so the position does not matter here.
            contourPoints.put(this.referencePoints);

            transformPoints(contourPoints, contourPoints);
            substitutionFilter.setMaskTextureWithKeyPoints(maskTextureId, maskBitmap.getWidth(), maskBitmap.getHeight(), contourPoints);
        } else {
            com.google.gson.JsonArray maskPointsJson = maskPointsConfig.getAsJsonArray();
            // As with srcPoints, a maskPoints array that is not exactly 202 values is ignored and
            // no mask is set.
            if (maskPointsJson.size() == 101 * 2) {
                Bitmap maskBitmap = BitmapFactory.decodeFile(basePath + configItem.getAsString());
                int maskTextureId = org.wysaid.b.a_2.a(maskBitmap);
                FloatBuffer contourPoints = FloatBuffer.allocate(65 * 2 * 2);
                float[] placeholdingPoints = contourPoints.array();
                for (int i = 0; i < 101 * 2; i++) {
                    placeholdingPoints[i] = maskPointsJson.get(i).getAsFloat();
                }

                transformPoints(contourPoints, contourPoints);
                substitutionFilter.setMaskTextureWithKeyPoints(maskTextureId, maskBitmap.getWidth(), maskBitmap.getHeight(), contourPoints);
            }
        }

        // The pixels have been uploaded by now. After the recycle, loadMaskTexture returns false,
        // so later onSegments calls cannot replace the source.
        if (this.imageBitmap != null && !this.imageBitmap.isRecycled()) {
            this.imageBitmap.recycle();
            this.imageBitmap = null;
        }
    }

    /**
     * Builds the native pipeline in the GL context. A failure while reading the config is logged
     * and skipped, but the output handler is still created, so drawing goes on as pass-through.
     */
    @Override
    public void onInit() {
        super.onInit();

        String path;
        this.textureId = 0;
        try {
            path = this.resourcePath;
            // An empty resourcePath throws StringIndexOutOfBoundsException here; it is caught
            // below like any other config error.
            if (path.charAt(path.length() - 1) != '/') {
                path = path + "/";
            }

            path = path + "substitution/";
            saveGLState();

            // While this callback is set, images the native library requests by name are decoded
            // from the substitution folder, passed in as arg. The native library is done with the
            // bitmap by loadImageOK, which recycles it.
            CGENativeLibrary.setLoadImageCallback(new CGENativeLibrary.LoadImageCallback() {
                @Override
                public final Bitmap loadImage(String name, Object arg) {
                    return arg == null ? null : BitmapFactory.decodeFile(((String) arg) + name);
                }

                @Override
                public final void loadImageOK(Bitmap bmp, Object arg) {
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                }
            }, path);

            loadConfig(path);

            // Cleared after loadConfig, so the postfilter applied below can no longer resolve
            // images through this callback, while a prefilter run inside loadConfig can.
            CGENativeLibrary.setLoadImageCallback(null, null);


        } catch (Exception e) {
            LogUtil.ERR.log("Error in face substitution filter: " + e.getMessage());
            e.printStackTrace();
        }

        // The output handler uses outputWidth and outputHeight, which onOutputSizeChanged may have
        // updated before init.
        this.gpuFilter = org.wysaid.b.g.a();
        this.imageHandler = new CGEImageHandler();
        this.imageHandler.initWithSize(this.outputWidth, this.outputHeight, false);
        if (this.postfilterConfig != null) {
            this.imageHandler.setFilterWithConfig(this.postfilterConfig, true, false);
        }
        restoreGLState();
        // GPUImage passes vertex data from client-side FloatBuffers, and a bound array buffer
        // would turn those pointers into offsets.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * Renders one frame. It runs the queued point updates first, then either passes the frame
     * through or substitutes the face on top of it.
     */
    @Override
    public void onDraw(int textureId, FloatBuffer vertBuff, FloatBuffer textureBuff) {
        if (isInitialized()) {
            this.drawQueue.runLatest();
            // No detected face or no source texture: the camera frame is drawn straight to the
            // current target.
            if (!this.faceReady || this.textureId == 0) {
                this.gpuFilter.a(textureId, vertBuff, textureBuff);
                return;
            }

            saveGLState();
            boolean hasPostFilter = this.postfilterConfig != null;
            // Renders the camera frame into the handler's framebuffer at output size rather than
            // GPUImage's target.
            this.imageHandler.bindTargetFBO();

            GLES20.glViewport(0, 0, this.outputWidth, this.outputHeight);
            this.gpuFilter.a(textureId, vertBuff, textureBuff);
            // The strip below reissues the quad with the program and vertex data gpuFilter left
            // bound, between two swapBufferFBO calls.
            this.imageHandler.swapBufferFBO();
            // Four vertices for the full quad.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glFlush();
            this.imageHandler.swapBufferFBO();

            // Reads the buffered frame texture, warps the source face onto the pointBuffer key
            // points and writes into the handler's framebuffer.
            this.substitutionFilter.runSubstitution(this.imageHandler.getBufferTextureID(), this.outputWidth, this.outputHeight, this.pointBuffer, this.imageHandler.getFrameBufferID());
            GLES20.glFlush();
            if (hasPostFilter) {
                this.imageHandler.processingFilters();
            }
            // Restored before drawResult so the final image lands in GPUImage's framebuffer and
            // viewport.
            restoreGLState();
            this.imageHandler.drawResult();

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        }
    }

    /**
     * Can be called from any thread. The work is only queued here and runs on the GL thread inside
     * onDraw, so pointBuffer is never rewritten during a draw.
     */
    @Override
    public final void setSegments(final FaceDetectResult[] faces) {
        drawQueue.enqueue(new Runnable() {

            @Override
            public final void run() {
                if (faces == null || faces.length == 0) {
                    faceReady = false;
                    return;
                }

                // The cast makes the call resolve to Buffer.position(int), so the bytecode doesn't
                // depend on FloatBuffer's covariant override in newer Java libraries.
                faceReady = true;
                ((Buffer) pointBuffer).position(0);

                PointF[] contourPoints = faces[0].contourPoints;
                int pointLength = contourPoints.length;


                // Absolute puts, so the position does not matter. More than 130 contour points
                // would go past the 260-float buffer and throw IndexOutOfBoundsException.
                for (int index = 0; index != pointLength; index++) {
                    pointBuffer.put(index * 2, contourPoints[index].x / ((float) outputWidth));
                    // Flips y into GL's bottom-up order: with outputHeight 1280, y = 320 becomes
                    // (1280 - 320) / 1280 = 0.75.
                    pointBuffer.put((index * 2) + 1, (outputHeight - contourPoints[index].y) / ((float) outputHeight));
                }

                // Reads point 99 and overwrites points 101-129, so the contour needs at least 100
                // points for the outer ring to follow the current face.
                transformPoints(pointBuffer, pointBuffer);

            }
        });
    }

    /**
     * Only a real size change rebuilds the handler's framebuffers. Before onInit just the new
     * sizes are stored, and onInit then uses them.
     */
    @Override
    public void onOutputSizeChanged(int newWidth, int newHeight) {
        super.onOutputSizeChanged(newWidth, newHeight);
        if (this.outputWidth != newWidth || this.outputHeight != newHeight) {
            this.outputWidth = newWidth;
            this.outputHeight = newHeight;

            if (this.imageHandler != null) {
                saveGLState();
                this.imageHandler.initWithSize(newWidth, newHeight, false);
                restoreGLState();
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            }
        }
    }

    @Override
    public final void setEnabled(boolean value) {
        this.mirrored = value;
    }

    @Override
    public final void setRange(int start, int end) {
    }

    /**
     * Stores the level as rotation; setEnabled above stores its flag as mirrored, and setRange
     * ignores its input.
     */
    @Override
    public final void setLevel(int level) {
        this.rotation = level;
    }


    // Pushes contour points 0-23 and 30-34 outward from point 99 (factor 1.5) and stores them as points 101-129.
    public static void transformPoints(FloatBuffer outBuffer, FloatBuffer inBuffer) {
        int index = 0;
        // dx and dy are -0.5 times point 99, so each new point is p99 + 1.5 * (p - p99). With
        // referencePoints, point 0 (0.0778, 0.354) and point 99 (0.4711, 0.548) give point 101 at
        // about (-0.119, 0.257), outside 0..1.
        float dx = inBuffer.get(198) * -0.5f;
        float dy = inBuffer.get(199) * -0.5f;

        // Output starts at float 202, point 101. The first loop reads floats 0-47 (points 0-23)
        // and writes points 101-124.
        int outIndex = index + 202;
        for (; index < 48; outIndex += 2) {
            outBuffer.put(outIndex, (inBuffer.get(index) * 1.5f) + dx);
            outBuffer.put(outIndex + 1, (inBuffer.get(index + 1) * 1.5f) + dy);
            index += 2;
        }
        // Goes on from point 125, reading floats 60-69 (points 30-34) into points 125-129, so the
        // last write is float 259, the end of a 260-float buffer.
        for (int index1 = 60; index1 < 70; outIndex += 2) {
            outBuffer.put(outIndex, (inBuffer.get(index1) * 1.5f) + dx);
            outBuffer.put(outIndex + 1, (inBuffer.get(index1 + 1) * 1.5f) + dy);
            index1 += 2;
        }

    }
}
