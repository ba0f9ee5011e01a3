/*
 * Draws a makeup effect over a camera frame in three passes each frame. First it samples spots
 * from a background image into fboA, then it draws a face mesh textured with the makeup image into
 * fboB, and last it blends the input frame with both FBO textures across the whole target.
 * setSegments turns face detection results into per-face landmark maps and mouth-open flags, but
 * only queues that change on frameScheduler. onDraw runs the queued change first, so the maps it
 * reads change only at the start of a frame. onInit must run before onDraw, because it builds both
 * programs, uploads and recycles the two bitmaps and creates the FBOs; onOutputSizeChanged
 * rebuilds the FBOs at a new size.
 */
package com.velbeno.plugin.magicemoji.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.velbeno.gifshow.magicemoji.listener.EffectSettings;
import com.velbeno.gifshow.magicemoji.loader.AssetImageLoader;
import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;
import com.velbeno.plugin.magicemoji.filter.morph.Blendable;
import com.velbeno.plugin.magicemoji.filter.morph.FaceIndices;
import com.velbeno.plugin.magicemoji.filter.morph.FboHelper;
import com.velbeno.plugin.magicemoji.filter.morph.geometry.PointMath;
import com.velbeno.plugin.magicemoji.filter.morph.geometry.Vec2;
import com.velbeno.plugin.magicemoji.filter.morph.geometry.Vec3;
import com.velbeno.plugin.magicemoji.filter.morph.util.GlUtil;
import com.velbeno.plugin.magicemoji.filter.morph.util.LogUtil;
import com.velbeno.plugin.magicemoji.filter.morph.util.PointMapParser;
import com.velbeno.plugin.magicemoji.filter.morph.util.RunnableQueue;
import com.velbeno.plugin.magicemoji.morphing.AesDecryptor;
import com.velbeno.plugin.magicemoji.morphing.IoUtils;
import com.velbeno.plugin.magicemoji.morphing.MorphHelper;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public final class MakeupBlendFilter
        extends GPUImageFilter
        implements EffectSettings {

    /**
     * Per face index, the normalized landmark points from the last update, holding only the ids
     * listed in pointIndices; the queued update clears and refills it.
     */
    HashMap<Integer, Map<Integer, Vec2>> landmarksByFace = new HashMap<Integer, Map<Integer, Vec2>>();
    /**
     * Number of faces in the last update, computed as point count divided by 101; at 0 every
     * per-face loop in onDraw does nothing.
     */
    int faceCount = 0;
    private RunnableQueue frameScheduler = new RunnableQueue();

    private int width;
    private int height;
    /**
     * width / height, refreshed in onOutputSizeChanged; drawSpot scales a spot's vertical
     * half-size by it.
     */
    private float aspectRatio;

    private Context context;

    /**
     * Mesh program used for the makeup pass into fboB.
     */
    private int program;
    private int aVertexBlendLoc;
    private int aTexCoordLoc;
    private int uImageLoc;
    private int aVertexLoc;
    /**
     * Blend program whose fragment source onInit assembles according to blendMode; 0 until onInit
     * builds it.
     */
    private int blendProgram;
    /**
     * Holds x,y per mesh vertex, faces back to back; onDraw replaces it when faceCount needs more
     * room.
     */
    private FloatBuffer faceVertexBuffer;
    private FloatBuffer faceTexBuffer;
    /**
     * Landmark ids copied into landmarksByFace: 95 and 96 are the spot centres, and 39 to 62
     * include the point pairs used for the openness ratios.
     */
    int[] pointIndices = new int[]{
            95, 96,
            39, 40, 41, 42, 43, 44, 45, 46, 47,
            48, 49, 50, 51, 52, 53, 54, 55, 56,
            57, 58, 59, 60, 61, 62};

    private int uIntensityLoc;
    private int uColorLoc;
    private int bgImageLoc;
    private int makeupImageLoc;
    private int maskImageLoc;

    /**
     * Offscreen target for the spot pass; its texture feeds the blend pass on texture unit 1.
     */
    private FboHelper fboA;
    /**
     * Offscreen target for the mesh pass; its texture feeds the blend pass on texture unit 2.
     */
    private FboHelper fboB;

    /**
     * Passed as uIntensity to the blend shader each frame; set from the constructor's blendLevel.
     */
    private float intensity;

    Blendable.BlendMode blendMode;
    Vec3 blendColor;

    //bg image
    private int bgTexture;
    private Bitmap bgBitmap;
    //makeup image
    private int makeupTexture;
    private Bitmap makeupBitmap;

    /**
     * Makeup-image coordinates for each landmark id, parsed from faceMapPath with the makeup
     * bitmap's size; used as the mesh's texture coordinates.
     */
    private Map<Integer, Vec2> referencePoints;
    private int[] pointIds;
    /**
     * 32-float scratch buffer of which 8 floats are used: drawSpot writes each spot quad into it,
     * and onDraw later rewrites the full-screen quad.
     */
    private FloatBuffer vertexBuffer;
    /**
     * Fixed unit-square texture coordinates, written once in the constructor and shared by every
     * spot draw.
     */
    private FloatBuffer texCoordBuffer;

    /**
     * Stores sizes and bitmaps, copies the mesh triangle ids and parses the reference point map;
     * GL objects are created later in onInit. makeupBmp must be non-null because its size scales
     * the point map.
     */
    public MakeupBlendFilter(Context context, int w, int h, Bitmap bgBmp,
            Bitmap makeupBmp, String faceMapPath, float blendLevel) {
        super();

        this.blendMode = Blendable.BlendMode.NORMAL;
        this.blendColor = new Vec3(1, 1, 1);

        bgTexture = -1;
        makeupTexture = -1;

        bgBitmap = null;
        makeupBitmap = null;

        fboA = null;
        fboB = null;

        program = 0;

        aVertexBlendLoc = -1;
        aTexCoordLoc = -1;
        uImageLoc = -1;
        aVertexLoc = -1;

        blendProgram = 0;

        uIntensityLoc = -1;
        uColorLoc = -1;
        bgImageLoc = -1;
        makeupImageLoc = -1;
        maskImageLoc = -1;

        pointIds = null;
        vertexBuffer = ByteBuffer.allocateDirect(128)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer = ByteBuffer.allocateDirect(128)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();

        faceVertexBuffer = null;
        faceTexBuffer = null;

        referencePoints = new HashMap<Integer, Vec2>();

        this.context = context;
        width = 0;
        height = 0;
        aspectRatio = 0;
        intensity = 1;
        fboA = null;
        fboB = null;
        width = w;
        height = h;
        // Example: 720 x 1280 gives 0.5625.
        aspectRatio = (float) width / height;
        intensity = blendLevel;

        bgBitmap = bgBmp;
        makeupBitmap = makeupBmp;

        // Each entry is one vertex id, and every three consecutive ids form one triangle of the
        // mesh drawn in onDraw.
        pointIds = new int[FaceIndices.triangles.length];
        for (int i = 0; i < pointIds.length; i++) {
            pointIds[i] = FaceIndices.triangles[i];
        }

        // This leaves room for four faces: 4 bytes per float, 2 floats per vertex, times 4. For
        // example, 300 ids give 9600 bytes, or 2400 floats, which equals 4 × 300 × 2. onDraw grows
        // both buffers when more faces arrive.
        faceVertexBuffer = ByteBuffer
                .allocateDirect(pointIds.length * 4 * 2 * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        faceTexBuffer = ByteBuffer
                .allocateDirect(pointIds.length * 4 * 2 * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();

        referencePoints = PointMapParser
                .parsePointMap(faceMapPath, makeupBitmap.getWidth(),
                        makeupBitmap.getHeight());

        ((Buffer) texCoordBuffer).position(0);
        // The order (0,0), (1,0), (0,1), (1,1) matches the corner order drawSpot writes:
        // bottom-left, bottom-right, top-left, top-right.
        texCoordBuffer.put(0.0f).put(0.0f).put(1.0f).put(0.0f)
                .put(0.0f).put(1.0f).put(1.0f).put(1.0f);
    }


    /**
     * Multiplied by a side's reference distance to give that spot's half-width in clip units.
     */
    private final float sampleRadius = 0.5f;
    /**
     * Openness ratio below which a side counts as closed.
     */
    private final float sampleThreshold = 0.1f;
    private final int componentCount = 4;
    private final int defaultProgram = 0;
    private final int defaultLocation = -1;
    /**
     * Per face index, each side's reference distance, reused as the spot size factor.
     */
    Map<Integer, Float> scoreLeft = new HashMap<Integer, Float>();
    Map<Integer, Float> scoreRight = new HashMap<Integer, Float>();
    /**
     * Per face index, whether that side's ratio reached sampleThreshold; onDraw looks it up for
     * every face below faceCount.
     */
    Map<Integer, Boolean> leftMouthOpen = new HashMap<Integer, Boolean>();
    Map<Integer, Boolean> rightMouthOpen = new HashMap<Integer, Boolean>();

    @Override
    public void onInit() {
        super.onInit();

        // Shader sources come from the app's assets, and program creation needs the GL context
        // that onInit runs on.
        AssetImageLoader resLoader = new AssetImageLoader(context);
        String vertex = resLoader.readText("mesh_vs.glsl");
        String frag = resLoader.readText("mesh_fs.glsl");
        program = GlUtil.createProgram(vertex, frag);

        aVertexLoc = GLES20.glGetAttribLocation(program, "aVertex");
        aTexCoordLoc = GLES20.glGetAttribLocation(program, "aTexCoord");
        uImageLoc = GLES20.glGetUniformLocation(program, "uImage");

        //create blend program
        try {
            // Assembles the fragment shader: the base source's "[blend]" marker takes the
            // mode-specific file chosen by the lower-cased blend mode name, and "[blend_func]"
            // takes the matching entry of Blendable.BLEND_FUNCTIONS. With NORMAL the file read is
            // blend/anim_normal.glsl.ex.
            String fragShader = AesDecryptor.decryptWithDefaultKey(IoUtils.readStreamBytes(context.getAssets().open("blend_fs.glsl.ex")))
                    .replace("[blend]", AesDecryptor.decryptWithDefaultKey(IoUtils.readStreamBytes(context.getAssets()
                            .open("blend/anim_" + blendMode.toString().toLowerCase(Locale.US) + ".glsl.ex"))))
                    .replace("[blend_func]", Blendable.BLEND_FUNCTIONS[blendMode.value()]);

            blendProgram = GlUtil.createProgram(AesDecryptor.decryptWithDefaultKey(IoUtils.readStreamBytes(context.getAssets()
                    .open("blend_vs.glsl.ex"))), fragShader);
        } catch (IOException e) {
            e.printStackTrace();
        }


        // These lookups depend on blendProgram built in the try block above.
        aVertexBlendLoc = GLES20.glGetAttribLocation(blendProgram, "aVertex");
        uIntensityLoc = GLES20.glGetUniformLocation(blendProgram, "uIntensity");
        uColorLoc = GLES20.glGetUniformLocation(blendProgram, "uColor");
        bgImageLoc = GLES20.glGetUniformLocation(blendProgram, "bgImage");
        makeupImageLoc = GLES20.glGetUniformLocation(blendProgram, "makeupImage");
        maskImageLoc = GLES20.glGetUniformLocation(blendProgram, "maskImage");

        //upload textures
        bgTexture = GlUtil.loadTexture(bgBitmap);
        // The bitmap is recycled right after upload, so onInit must not run a second time on the
        // same instance.
        bgBitmap.recycle();
        //upload makeup texture
        makeupTexture = GlUtil.loadTexture(makeupBitmap);
        makeupBitmap.recycle();

        // Both FBOs match the construction size until onOutputSizeChanged replaces them.
        fboA = new FboHelper(width, height);
        fboB = new FboHelper(width, height);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases both uploaded textures, the two programs built in onInit and the base filter's
        // program mGLProgId.
        GLES20.glDeleteTextures(2, new int[]{bgTexture, makeupTexture}, 0);
        GLES20.glDeleteProgram(blendProgram);
        GLES20.glDeleteProgram(program);
        GLES20.glDeleteProgram(mGLProgId);

        // onDestroy expects onInit to have run, since fboA and fboB are null before that.
        fboA.destroy();
        fboB.destroy();
    }

    @Override
    public void onDraw(int texture, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        long t0 = System.currentTimeMillis();

        // Applies any landmark update queued by setSegments before the maps are read below.
        frameScheduler.runLatest();

        // draw sample image spots to FboA
        fboA.saveScreenFramebuffer();
        // switch to tmp frame buffer
        fboA.switchToTempFbo();

        // Pass 1: for each face, a spot of the background image is drawn at landmark 95 when the
        // left side is open and at 96 when the right side is open. Example: an open left side with
        // reference distance 0.1 gives a half-width of 0.5 × 0.1 = 0.05 clip units.
        for (int i = 0; i < faceCount; i++) {
            if (leftMouthOpen.get(i)) {
                float spotSize = sampleRadius * scoreLeft.get(i);
                Vec2 spotPos = toGlCoords(landmarksByFace.get(i).get(95));
                drawSpot(bgTexture, spotPos, spotSize);
            }

            if (rightMouthOpen.get(i)) {
                float spotSize = sampleRadius * scoreRight.get(i);
                Vec2 spotPos = toGlCoords(landmarksByFace.get(i).get(96));
                drawSpot(bgTexture, spotPos, spotSize);
            }
        }
        // switch FBO
        fboA.switchToScreenFbo();

        // draw mask for blend to FboB
        fboB.saveScreenFramebuffer();
        // The save happens after fboA has restored the screen target, so fboB records the same
        // framebuffer to return to.
        fboB.switchToTempFbo();

        // Two floats per vertex and one vertex per id. Example: 2 faces with 300 ids need 1200
        // floats, which fits the initial 2400. 5 faces need 3000, so both buffers are replaced
        // with 12000-byte ones.
        int neededFloats = faceCount * pointIds.length * 2;
        if (faceVertexBuffer.capacity() < neededFloats) {
            faceVertexBuffer = ByteBuffer.allocateDirect(neededFloats * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            faceTexBuffer = ByteBuffer.allocateDirect(neededFloats * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
        }

        ((Buffer) faceVertexBuffer).position(0);
        ((Buffer) faceTexBuffer).position(0);

        // Pass 2: landmark positions converted to clip space become vertices, and the same ids
        // looked up in referencePoints become texture coordinates. Each triangle of the makeup
        // image is therefore stretched onto the matching triangle of the face.
        for (int i = 0; i < faceCount; ++i) {
            for (int j = 0; j < pointIds.length; j++) {
                //vertex
                int ptIndex = pointIds[j];
                Vec2 pt = landmarksByFace.get(i).get(ptIndex);
                Vec2 glPt = toGlCoords(pt);
                faceVertexBuffer
                        .put(glPt.x).put(glPt.y);

                //texture coords
                Vec2 pt2 = referencePoints.get(ptIndex);
                faceTexBuffer.put(pt2.x).put(pt2.y);
            }
        }

        GLES20.glUseProgram(program);

        // The makeup texture on unit 0 feeds the mesh program's uImage.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, makeupTexture);
        GLES20.glUniform1i(uImageLoc, 0);

        ((Buffer) faceVertexBuffer).position(0);
        GLES20.glVertexAttribPointer(aVertexLoc, 2, GLES20.GL_FLOAT, false, 0,
                faceVertexBuffer);
        GLES20.glEnableVertexAttribArray(aVertexLoc);

        ((Buffer) faceTexBuffer).position(0);
        GLES20.glVertexAttribPointer(aTexCoordLoc, 2, GLES20.GL_FLOAT, false, 0,
                faceTexBuffer);
        GLES20.glEnableVertexAttribArray(aTexCoordLoc);

        // The vertex count is faceCount times the id count, since the buffers hold one vertex per
        // id for every face.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0,
                faceCount * pointIds.length);

        GLES20.glDisableVertexAttribArray(aVertexLoc);
        GLES20.glDisableVertexAttribArray(aTexCoordLoc);

        // switch FBO
        fboB.switchToScreenFbo();

        //blend
        GLES20.glUseProgram(blendProgram);
        // Pass 3 reads three textures: the incoming frame on unit 0, the spot image from fboA on
        // unit 1 and the mesh mask from fboB on unit 2.
        GLES20.glUniform1f(uIntensityLoc, intensity);
        GLES20.glUniform3f(uColorLoc, blendColor.x, blendColor.y,
                blendColor.z);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(bgImageLoc, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fboA.textureId);
        GLES20.glUniform1i(makeupImageLoc, 1);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fboB.textureId);
        GLES20.glUniform1i(maskImageLoc, 2);

        // Create the image rectangle
        ((Buffer) vertexBuffer).position(0);
        ((Buffer) texCoordBuffer).position(0);
        // The full-screen quad must be rewritten every frame because drawSpot reused vertexBuffer
        // for the spots.
        vertexBuffer.put(-1.0f).put(-1.0f).put(1.0f).put(-1.0f).put(-1.0f)
                .put(1.0f).put(1.0f).put(1.0f);

        ((Buffer) vertexBuffer).position(0);
        ((Buffer) vertexBuffer).position(0);
        GLES20.glVertexAttribPointer(aVertexBlendLoc, 2, GLES20.GL_FLOAT,
                false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(aVertexBlendLoc);

        // Four strip vertices cover the whole target, so every pixel goes through the blend
        // shader.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(aVertexBlendLoc);
    }

    /**
     * Draws texture as a quad centred on pos through the base GPUImageFilter program. The vertical
     * half-size is size × aspectRatio so the spot is square in pixels: clip x spans width and clip
     * y spans height, so size × width / 2 pixels equals size × aspectRatio × height / 2.
     */
    private void drawSpot(int texture, Vec2 pos, float size) {
        ((Buffer) vertexBuffer).position(0);

        float scoreV = size * aspectRatio;

        vertexBuffer.put(pos.x - size).put(pos.y - scoreV)
                .put(pos.x + size).put(pos.y - scoreV)
                .put(pos.x - size).put(pos.y + scoreV)
                .put(pos.x + size).put(pos.y + scoreV);

        ((Buffer) vertexBuffer).position(0);
        ((Buffer) texCoordBuffer).position(0);

        // super.onDraw reads the quad from vertexBuffer and the fixed unit texture coordinates
        // from texCoordBuffer.
        super.onDraw(texture, vertexBuffer, texCoordBuffer);
    }

    /**
     * Maps a normalized point with y pointing down to clip space with y pointing up. Example:
     * (0.25, 0.25) gives (-0.5, 0.5).
     */
    private static Vec2 toGlCoords(Vec2 pt) {
        return new Vec2(pt.x * 2 - 1, (1 - pt.y) * 2 - 1);
    }

    /**
     * Converts detection results to normalized points, 101 per face as the slicing below reads
     * them, and queues the state change for onDraw instead of writing the maps here.
     */
    @Override
    public void setSegments(FaceDetectResult[] faceFeatures) {
        List<Vec2> segments;
        List<Vec3> rotations = new ArrayList<Vec3>();

        //extract segments
        if (faceFeatures == null || faceFeatures.length == 0) {
            segments = Collections.emptyList();
        } else {
            segments = new ArrayList<Vec2>();
            for (FaceDetectResult feature : faceFeatures) {
                // Points of all faces are appended in order, so face i occupies indices i × 101 to
                // i × 101 + 100.
                segments.addAll(MorphHelper.toNormalizedMorphPoints(feature, width, height));
                //extract rotations
                rotations.add(new Vec3(feature.yaw, feature.pitch, feature.roll));
            }
        }

        // With no points only faceCount is reset; the old maps remain but are not read while
        // faceCount is 0.
        if (segments == null || segments.size() == 0) {
            frameScheduler.enqueue(new Runnable() {
                @Override
                public void run() {
                    faceCount = 0;
                }
            });
            return;
        }

        final List<Vec2> points = segments;
        frameScheduler.enqueue(new Runnable() {
            @Override
            public void run() {
                // Integer division drops any trailing partial face; 202 points give faceCount 2.
                faceCount = points.size() / 101;
                landmarksByFace.clear();

                for (int i = 0; i < faceCount; i++) {
                    Map<Integer, Vec2> faceLandmarks = landmarksByFace.get(i);
                    if (faceLandmarks == null) {
                        faceLandmarks = new HashMap<Integer, Vec2>();
                        landmarksByFace.put(i, faceLandmarks);
                    }

                    for (int j : pointIndices) {
                        faceLandmarks.put(j, points.get(i * 101 + j));
                    }

                    // Openness ratio per side: the distance between 42 and 48 (54 and 60 on the
                    // right) divided by the distance between 39 and 45 (51 and 57). Example: 0.02
                    // over 0.1 gives 0.2, which reaches sampleThreshold 0.1, so that side is
                    // marked open.
                    float upDownLeft = (float) PointMath.distance(points.get(i * 101 + 42), points.get(i * 101 + 48));
                    float upDownRight = (float) PointMath.distance(points.get(i * 101 + 54), points.get(i * 101 + 60));
                    //尺度距离
                    float altLeft = (float) PointMath.distance(points.get(i * 101 + 39), points.get(i * 101 + 45));
                    float altRight = (float) PointMath.distance(points.get(i * 101 + 51), points.get(i * 101 + 57));

                    // The reference distance is stored as the score, not the ratio, so a larger
                    // face draws a larger spot.
                    scoreLeft.put(i, altLeft);
                    scoreRight.put(i, altRight);

                    if (upDownLeft / altLeft < sampleThreshold) {
                        leftMouthOpen.put(i, false);
                    } else {
                        leftMouthOpen.put(i, true);
                    }

                    if (upDownRight / altRight < sampleThreshold) {
                        rightMouthOpen.put(i, false);
                    } else {
                        rightMouthOpen.put(i, true);
                    }
                }
            }
        });
    }

    /**
     * The EffectSettings setters have empty bodies, so enabled state, range and level do not
     * affect this filter.
     */
    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public void setRange(int range, int general) {
    }

    @Override
    public void setLevel(int leve) {
    }

    /**
     * Replaces both FBOs with ones of the new size and refreshes aspectRatio; the null checks
     * cover a size change that arrives before onInit created them.
     */
    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);

        LogUtil.INFO.log("onOutputSizeChanged:" + width + "," + height);

        if (fboA != null) {
            fboA.destroy();
        }
        if (fboB != null) {
            fboB.destroy();
        }
        this.width = width;
        this.height = height;
        this.aspectRatio = (float) this.width / this.height;
        fboA = new FboHelper(this.width, this.height);
        fboB = new FboHelper(this.width, this.height);
    }

}
