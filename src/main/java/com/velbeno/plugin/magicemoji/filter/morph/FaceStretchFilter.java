/*
 * Warps detected faces by drawing a triangle mesh over a copy of the input frame, where each mesh
 * vertex carries its clip-space position plus an offset read as a second vertex attribute. The
 * constructor turns three landmark triangle lists into a compact vertex numbering and a shared
 * index buffer for up to four faces. setSegments turns detection results into points and queues a
 * task that builds landmark maps, derives extra points, per-face scale and rotation, and fills
 * vertexBuffer. onDraw runs that task, renders the input into an offscreen texture, draws it back
 * to the previous target, then draws the mesh over it. onInit must run before drawing, and
 * pointMapper must exist before a face update is processed.
 */
package com.velbeno.plugin.magicemoji.filter.morph;

import android.content.Context;
import android.opengl.GLES20;

import com.velbeno.gifshow.magicemoji.listener.EffectSettings;
import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;
import com.velbeno.plugin.magicemoji.filter.morph.geometry.PointMath;
import com.velbeno.plugin.magicemoji.filter.morph.geometry.Vec2;
import com.velbeno.plugin.magicemoji.filter.morph.geometry.Vec3;
import com.velbeno.plugin.magicemoji.filter.morph.util.LogUtil;
import com.velbeno.plugin.magicemoji.filter.morph.util.RunnableQueue;
import com.velbeno.plugin.magicemoji.morphing.AesDecryptor;
import com.velbeno.plugin.magicemoji.morphing.IoUtils;
import com.velbeno.plugin.magicemoji.morphing.MorphHelper;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.OpenGlUtils;

public final class FaceStretchFilter extends GPUImageFilter implements EffectSettings {
    /**
     * Converts landmark pixel coordinates to clip space; it is only assigned in createPointMapper,
     * which setEnabled and setLevel call.
     */
    PointMapper pointMapper;

    int width = 0;
    int height = 0;

    /**
     * Per-face landmark maps keyed by face number, then landmark id; ids below 101 come from
     * detection and ids from 200 up are derived in the setSegments task. The maps are reused
     * across updates and cleared in place.
     */
    HashMap<Integer, HashMap<Integer, Vec2>> faceLandmarks = new HashMap<>();
    /**
     * Faces in the latest processed update; it becomes 0 when no face is present, which makes
     * onDraw pass the frame through unchanged.
     */
    protected int faceCount;
    private RunnableQueue taskQueue = new RunnableQueue();

    /**
     * Interleaved vertex data, four floats per vertex (clip-space x, y, then offset x, y), filled
     * face after face by the setSegments task.
     */
    FloatBuffer vertexBuffer = null;
    private int vertexBufferBytes = 0;

    private ShortBuffer indexBuffer = null;
    private int indexBufferBytes = 0;
    private int indexCount = 0;
    private int vertexStride = 4;

    private int program = -1;
    private int faceVertexLocation = -1;
    private int offsetLocation = -1;
    private int imageLocation = -1;
    private final FloatBuffer vertexCoords;
    private final FloatBuffer textureCoords;

    /**
     * Compact vertex id to landmark id: position k holds the landmark used as vertex k in every
     * face's block.
     */
    List<Integer> pointIds = new ArrayList<>();

    /**
     * Stretch offset per landmark id, parsed from the factory's map; landmarks absent here get a
     * zero offset.
     */
    HashMap<Integer, Vec2> stretchParams = new HashMap<>();

    /**
     * Aspect correction (1, width/height), rebuilt when the output size changes; a 720x1280 output
     * gives (1, 0.5625).
     */
    Vec2 screenScale = null;

    private int outputTexture = -1;
    private int vertexBufferId = -1;
    private int indexBufferId = -1;

    protected boolean mirrored;

    protected int rotation;

    /**
     * The three landmark triangle lists that make up the mesh; their entries are landmark ids
     * drawn as GL_TRIANGLES.
     */
    private List<int[]> pointGroups = Arrays.asList(
        FaceIndices.FIRST_TRIANGLES,
        FaceIndices.SECOND_TRIANGLES,
        FaceIndices.THIRD_TRIANGLES
    );

    private String vertexShaderSource;
    private String fragmentShaderSource;
    /**
     * Whether indexBuffer has been copied into indexBufferId; cleared by setEnabled and onDestroy
     * so a later draw uploads it again.
     */
    boolean indicesUploaded = false;

    /**
     * Factor by which SCALED_POINTS landmarks are pushed away from landmark 99 to form the derived
     * ids 200 and above.
     */
    private final float stretchFactor;

    /**
     * Framebuffer binding and viewport saved before the offscreen pass so they can be restored
     * after it.
     */
    private IntBuffer lastFramebuffer = IntBuffer.allocate(1);
    private int[] lastViewport = new int[4];

    /**
     * Reads and decrypts the two shader sources from the app assets and builds the filter; returns
     * null when either asset cannot be read, so callers must check the result.
     */
    public static FaceStretchFilter create(Context context, int width, int height, Map<String, List<Float>> stretchPares) {
        FaceStretchFilter filter = null;
        try {
            filter = new FaceStretchFilter(
                width, height,
                AesDecryptor.decryptWithDefaultKey(IoUtils.readStreamBytes(
                    context.getAssets().open("stretch_vs.glsl.ex"))),
                AesDecryptor.decryptWithDefaultKey(IoUtils.readStreamBytes(
                    context.getAssets().open("stretch_fs.glsl.ex"))),
                stretchPares);
        } catch (IOException ignore) {

        }
        return filter;
    }

    private FaceStretchFilter(int width, int height,
                             String vertexShader, String fragmentShader, Map<String, List<Float>> replacements) {
        this.stretchFactor = 1.6f;
        this.vertexShaderSource = vertexShader;
        this.fragmentShaderSource = fragmentShader;
        this.width = width;
        this.height = height;
        screenScale = new Vec2(1,  (float)this.width / this.height);

        // Full-screen quad positions and texture coordinates from FaceMesh, used to draw the
        // offscreen texture back onto the previous target.
        vertexCoords = ByteBuffer.allocateDirect(FaceMesh.VERTICES.length * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexCoords.put(FaceMesh.VERTICES).position(0);

        textureCoords = ByteBuffer.allocateDirect(FaceMesh.TEXTURE_COORDS.length * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
        textureCoords.put(FaceMesh.TEXTURE_COORDS).position(0);

        List<Integer> triangleIndices = new ArrayList<>();

        Map<Integer, Integer> pointMapping = new HashMap<>();

        // Numbers each distinct landmark in first-seen order; groups {5,7,9} and {7,9,11} give
        // pointIds [5,7,9,11] and triangleIndices [0,1,2,1,2,3], so a shared landmark is stored
        // once per face.
        int pointId = 0;
        for (int[] group : pointGroups) {
            for (int index : group) {
                if (pointMapping.containsKey(index)) {
                    triangleIndices.add(pointMapping.get(index));
                } else {
                    pointMapping.put(index, pointId);
                    pointIds.add(index);
                    triangleIndices.add(pointId);
                    pointId++;
                }
            }
        }

        if (pointMapping.size() != pointIds.size()) {
            throw new InvalidParameterException("something wrong...");
        }

        // Bytes of vertex data for one face: one vertex of four 4-byte floats per distinct
        // landmark.
        vertexBufferBytes = pointMapping.size() * vertexStride * 4;
        indexCount = triangleIndices.size() * 2;
        indexBufferBytes = indexCount * 4;

        vertexBuffer = ByteBuffer.allocateDirect(vertexBufferBytes * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
        indexBuffer = ByteBuffer.allocateDirect(indexBufferBytes)
            .order(ByteOrder.nativeOrder()).asShortBuffer();

        indexBuffer.position(0);

        // Replicates the triangle list for four faces, shifting face i's indices by i times the
        // distinct-landmark count so they point into that face's block; with 50 distinct
        // landmarks, index 3 of face 2 becomes 103.
        int faceLimit = 4;
        for (int i = 0; i < faceLimit; i++) {
            for (int index : triangleIndices) {
                indexBuffer.put((short) (index + i * pointMapping.size()));
            }
        }

        // Keys are landmark ids as decimal strings and each value's first two floats are the x and
        // y offset; a non-numeric key throws NumberFormatException and a list shorter than two
        // throws IndexOutOfBoundsException.
        for (String key : replacements.keySet()) {
            List<Float> pair = replacements.get(key);
            stretchParams.put(Integer.parseInt(key), new Vec2(pair.get(0), pair.get(1)));
        }

        new StringBuilder("stretch:").append(replacements);
        // -1 marks that no detection result has been processed yet.
        faceCount = -1;
    }

    /**
     * Runs once a GL context exists: creates the vertex and index buffer objects, links the
     * stretch program, looks up its two attributes and the image sampler, and allocates the
     * offscreen target.
     */
    @Override
    public void onInit() {
        super.onInit();
        int[] buffers = new int[2];
        GLES20.glGenBuffers(2, buffers, 0);
        vertexBufferId = buffers[0];
        indexBufferId = buffers[1];

        program = OpenGlUtils.linkProgram(vertexShaderSource, fragmentShaderSource);

        faceVertexLocation = GLES20.glGetAttribLocation(program, "aFaceVertex");
        offsetLocation = GLES20.glGetAttribLocation(program, "aOffset");
        imageLocation = GLES20.glGetUniformLocation(program, "uImage");

        createFramebuffer();
    }

    @Override
    public void onDraw(int textureId, FloatBuffer texBuffer, FloatBuffer texBuffer1) {
        if (!isInitialized()) {
            return;
        }

        // Work queued by setSegments takes effect here, so landmark and vertex data change on the
        // drawing thread and before faceCount is read below.
        taskQueue.runLatest();

        // With no faces the base filter draws the input directly and the offscreen pass is
        // skipped.
        if (faceCount == 0) {
            super.onDraw(textureId, texBuffer, texBuffer1);
            return;
        }

        // Saves the caller's framebuffer and viewport because the next steps redirect rendering
        // into the filter's own texture.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, lastFramebuffer);
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, IntBuffer.wrap(lastViewport));

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Renders the input frame with the base filter into outputTexture at the filter's width
        // and height.
        super.onDraw(textureId, texBuffer, texBuffer1);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, lastFramebuffer.get(0));
        GLES20.glViewport(lastViewport[0], lastViewport[1], lastViewport[2], lastViewport[3]);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Draws the offscreen copy back to the restored target with the full-screen quad, so the
        // mesh is drawn on top of an unchanged background.
        super.onDraw(outputTexture, vertexCoords, textureCoords);

        // The mesh samples the offscreen copy, not the input texture.
        textureId = outputTexture;

        if (faceCount == 0) {
            return;
        }

        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(imageLocation, 0);
        vertexBuffer.position(0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);
        // Uploads only the blocks for the current faces, since vertexBufferBytes is the size of
        // one face.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexBufferBytes * faceCount, vertexBuffer, GLES20.GL_STATIC_DRAW);
        // Both attributes read one interleaved buffer with a 16-byte stride: the position at byte
        // 0 and the offset at byte 8.
        GLES20.glVertexAttribPointer(faceVertexLocation, 2, GLES20.GL_FLOAT, false, vertexStride * 4, 0);
        GLES20.glEnableVertexAttribArray(faceVertexLocation);
        GLES20.glVertexAttribPointer(offsetLocation, 2, GLES20.GL_FLOAT, false, vertexStride * 4, 8);
        GLES20.glEnableVertexAttribArray(offsetLocation);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBufferId);
        // The index data does not change between frames, so it is uploaded once and reused until
        // indicesUploaded is cleared.
        if (!indicesUploaded) {
            indexBuffer.position(0);
            GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBufferBytes, indexBuffer, GLES20.GL_STATIC_DRAW);
            indicesUploaded = true;
        }
        // indexCount is twice the triangle-list length, so this draws one triangle list per face;
        // 300 list entries and 2 faces draw 600 indices.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount * faceCount / 2, GLES20.GL_UNSIGNED_SHORT, 0);
        // Disables and unbinds so the base filter's next draw does not read these attributes or
        // buffers.
        GLES20.glDisableVertexAttribArray(faceVertexLocation);
        GLES20.glDisableVertexAttribArray(offsetLocation);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    /**
     * One rotation matrix per face slot, four as in the index buffer; the setSegments task writes
     * only elements 0, 1, 4 and 5, so the rest stay zero.
     */
    float[][] rotationMatrices = new float[4][16];

    private int framebuffer = -1;
    /**
     * Shared zero offset for landmarks with no stretch parameter; it is read but not modified.
     */
    final Vec2 origin = new Vec2(0, 0);

    /**
     * Creates an RGBA texture of the current width and height with linear filtering and edge
     * clamping, attaches it as the colour target of a new framebuffer and leaves both bindings at
     * 0. Does nothing while framebuffer is set, so callers reset it to -1 to force a rebuild.
     */
    private void createFramebuffer() {
        if (framebuffer != -1) {
            return;
        }

        int[] framebuffers = new int[1];
        int[] textures = new int[1];

        GLES20.glGenFramebuffers(1, framebuffers, 0);
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textures[0], 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        framebuffer = framebuffers[0];
        outputTexture = textures[0];
    }

    /**
     * Runs on the caller's thread and only gathers each face's points and a yaw, pitch, roll
     * triple, with yaw negated when mirrored and otherwise shifted by 180; the rest is deferred to
     * a task that onDraw runs.
     */
    @Override
    public void setSegments(final FaceDetectResult[] segments) {
        final List<Vec2> points;
        final List<Vec3> angles = new ArrayList<>();

        // Null or empty input queues an update that sets faceCount to 0.
        if (segments == null || segments.length == 0) {
            points = Collections.emptyList();
        } else {
            points = new ArrayList<>();

            for (FaceDetectResult single : segments) {
                points.addAll(MorphHelper.toMorphPointsAlt(single));
                angles.add(new Vec3(mirrored? -single.yaw : 180 + single.yaw, single.pitch, single.roll));
            }
        }

        taskQueue.enqueue(new Runnable() {
            @Override
            public void run() {
                if (points == null || points.size() == 0) {
                    faceCount = 0;
                    return;
                }

                // each face contributes 101 landmark points
                faceCount = points.size() / 101;

                // Fewer than 101 points gives zero faces through integer division, and onDraw then
                // passes the frame through.
                if (faceCount == 0) {
                    return;
                }

                // Each face's map is reused and cleared so derived ids from the previous update do
                // not linger.
                for (int i = 0; i < faceCount; i++) {
                    if (faceLandmarks.get(i) == null) {
                        faceLandmarks.put(i, new HashMap<Integer, Vec2>());
                    } else {
                        faceLandmarks.get(i).clear();
                    }

                    for (int j = 0; j < 101; j++) {
                        faceLandmarks.get(i).put(j, points.get(i * 101 + j));
                    }
                }

                vertexBuffer.position(0);

                for (int i = 0; i < faceCount; i++) {
                    // Each SCALED_POINTS landmark j gets a copy at id j+200 pushed away from
                    // landmark 99 by stretchFactor: with landmark 99 at (100,100) and j at
                    // (110,100), the copy lands at (116,100).
                    for (int j : FaceIndices.SCALED_POINTS) {
                        Vec2 origin = faceLandmarks.get(i).get(99);
                        faceLandmarks.get(i).put(j + 200,
                            faceLandmarks.get(i).get(j).copy().subtract(origin)
                                .scale(stretchFactor)
                                .add(origin));
                    }

                    // Extra mesh points 282, 284 and 286 are centroids of nearby detected
                    // landmarks, and 265, 266, 270 and 272 are midpoints between two landmarks.
                    faceLandmarks.get(i).put(286, PointMath.centroid(Arrays.asList(
                        faceLandmarks.get(i).get(85),
                        faceLandmarks.get(i).get(86),
                        faceLandmarks.get(i).get(6),
                        faceLandmarks.get(i).get(7),
                        faceLandmarks.get(i).get(8)
                    )));

                    faceLandmarks.get(i).put(284, PointMath.centroid(Arrays.asList(
                        faceLandmarks.get(i).get(83),
                        faceLandmarks.get(i).get(84),
                        faceLandmarks.get(i).get(85),
                        faceLandmarks.get(i).get(8),
                        faceLandmarks.get(i).get(9),
                        faceLandmarks.get(i).get(10)
                    )));

                    faceLandmarks.get(i).put(282, PointMath.centroid(Arrays.asList(
                        faceLandmarks.get(i).get(82),
                        faceLandmarks.get(i).get(83),
                        faceLandmarks.get(i).get(12),
                        faceLandmarks.get(i).get(11),
                        faceLandmarks.get(i).get(10)
                    )));

                    faceLandmarks.get(i).put(265, PointMath.midpoint(faceLandmarks.get(i).get(2), faceLandmarks.get(i).get(65)));
                    faceLandmarks.get(i).put(272, PointMath.midpoint(faceLandmarks.get(i).get(16), faceLandmarks.get(i).get(72)));
                    faceLandmarks.get(i).put(266, PointMath.midpoint(faceLandmarks.get(i).get(4), faceLandmarks.get(i).get(66)));
                    faceLandmarks.get(i).put(270, PointMath.midpoint(faceLandmarks.get(i).get(14), faceLandmarks.get(i).get(71)));

                    // Rotation angle in degrees from the stored yaw; unmirrored, a detected yaw of
                    // 0 is stored as 180 and gives 90 degrees.
                    float angle = - angles.get(i).x + 270;

                    float[] matrix = rotationMatrices[i];
                    float radian = (float) (angle / 180 * Math.PI);
                    float cosine = (float) Math.cos(radian);
                    float sine = (float) Math.sin(radian);
                    // Writes a 2D rotation into the upper-left entries of the 4x4 array; at 90
                    // degrees cosine is 0 and sine is 1.
                    matrix[0] = cosine;
                    matrix[1] = -sine;
                    matrix[4] = sine;
                    matrix[5] = cosine;

                    // The distance between landmarks 95 and 96 sets the face's size, so offsets
                    // grow and shrink with the face on screen.
                    Vec2 pointA = faceLandmarks.get(i).get(95).copy();
                    Vec2 pointB = faceLandmarks.get(i).get(96).copy();

                    // x is divided by height and y by width; multiplying by screenScale then turns
                    // y into y/height, so on a 720x1280 output the point (640, 360) becomes (0.5,
                    // 0.28125), both in units of the height.
                    pointA.x = (pointA.x / height);
                    pointA.y = (pointA.y / width);
                    pointB.x = (pointB.x / height);
                    pointB.y = (pointB.y / width);

                    pointA.multiply(screenScale);
                    pointB.multiply(screenScale);
                    float faceScale = PointMath.distance(pointA, pointB);

                    // Writes vertices in pointIds order so they line up with the compact indices;
                    // each face appends its block after the previous one.
                    for (int j = 0; j < pointIds.size(); j++) {
                        int index = pointIds.get(j);
                        Vec2 vertex = faceLandmarks.get(i).get(index);
                        vertex = pointMapper.map(vertex);

                        Vec2 offset;

                        // Stretched landmarks get their configured offset scaled by face size,
                        // rotated by the face's matrix and corrected for aspect; the x offset is
                        // negated when not mirrored.
                        if (stretchParams.containsKey(index)) {
                            offset = stretchParams.get(index).copy().scale(faceScale);
                            offset.applyMatrix(rotationMatrices[i]);
                            offset.multiply(screenScale);
                        } else {
                            offset = origin;
                        }

                        vertexBuffer
                            .put(vertex.x)
                            .put(vertex.y)
                            .put(mirrored ? offset.x : -offset.x)
                            .put(offset.y);
                    }
                }
            }
        });
    }

    /**
     * Treats the flag as the mirror setting, rebuilds the mapper and queues a reset through
     * runOnDraw so the index buffer is uploaded again on the next draw; offsets and yaw use the
     * new setting from the next setSegments.
     */
    @Override
    public void setEnabled(boolean enabled) {
        mirrored = enabled;
        createPointMapper();
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                indicesUploaded = false;
            }
        });
    }

    @Override
    public void setRange(int realPreviewWidth, int styleId) {
    }

    /**
     * Stores the value as rotation and rebuilds the mapper.
     */
    @Override
    public void setLevel(int level) {
        rotation = level;
        createPointMapper();
    }

    private void createPointMapper() {
        pointMapper = new NormalizedMapper();
    }

    /**
     * Frees the offscreen texture, framebuffer, program and both buffer objects, and resets the
     * ids to -1 so a later onInit rebuilds them and uploads the indices again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(1, new int[] { outputTexture }, 0);
        GLES20.glDeleteFramebuffers(1, new int[] { framebuffer }, 0);
        GLES20.glDeleteProgram(program);
        GLES20.glDeleteBuffers(2, new int[] { vertexBufferId, indexBufferId }, 0);
        program = -1;
        vertexBufferId = -1;
        indexBufferId = -1;
        indicesUploaded = false;
        framebuffer = -1;
        outputTexture = -1;
    }

    /**
     * Replaces the offscreen target with one at the new size and updates screenScale; the old
     * texture and framebuffer are deleted only when the framebuffer id is positive.
     */
    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        LogUtil.INFO.log("onOutputSizeChanged:" + width + "," + height);


        if (framebuffer > 0) {
            GLES20.glDeleteTextures(1, new int[] { outputTexture }, 0);
            GLES20.glDeleteFramebuffers(1, new int[] { framebuffer }, 0);
        }

        this.width = width;
        this.height = height;
        screenScale = new Vec2(1,  (float)this.width / this.height);

        framebuffer = -1;
        outputTexture = -1;
        createFramebuffer();
    }

    /**
     * Maps pixel coordinates to clip space with y flipped: on a 720-wide, 1280-high output, (360,
     * 0) maps to (0, 1), the top centre, and (720, 1280) to (1, -1).
     */
    final class NormalizedMapper implements PointMapper {
        @Override
        public Vec2 map(Vec2 input) {
            return new Vec2(
                input.x / width * 2 - 1.0f,
                (1.0f - input.y / height) * 2 - 1.0f);

        }
    }
}
