/*
 * Warps a camera frame by drawing a triangle mesh over the face whose vertex positions are moved
 * landmarks and whose texture coordinates are the same landmarks before moving. setSegments turns
 * the first detected face into numbered points and queues a rebuild; onDraw draws the plain frame
 * as a quad, runs the newest queued rebuild, then uploads and draws the indexed mesh on top. The
 * rebuild grows the point map with derived ids (outer copies at +200, spline sub-points at
 * (id+1)*1000+step, edge midpoints at (a+1)*100000+b), takes texture coordinates, applies the
 * builder's scale and offset values, recomputes the dependent points and writes the vertex arrays.
 * The triangle topology sits in static tables built when the class loads, and the vertex order and
 * index buffer are fixed on the first rebuild.
 */
package com.velbeno.plugin.magicemoji.filter.morph;

import android.opengl.GLES20;

import com.velbeno.gifshow.magicemoji.listener.EffectSettings;
import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;
import com.velbeno.plugin.magicemoji.filter.morph.geometry.CatmullRom;
import com.velbeno.plugin.magicemoji.filter.morph.geometry.PointMath;
import com.velbeno.plugin.magicemoji.filter.morph.geometry.Vec2;
import com.velbeno.plugin.magicemoji.filter.morph.geometry.Vec3;
import com.velbeno.plugin.magicemoji.filter.morph.util.GlUtil;
import com.velbeno.plugin.magicemoji.filter.morph.util.LogUtil;
import com.velbeno.plugin.magicemoji.morphing.MorphHelper;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class MorphFilter extends GPUImageFilter implements EffectSettings {
    /**
     * Written by setEnabled and setLevel respectively.
     */
    protected boolean mirrored;
    protected int rotation;
    /**
     * Pixel size that point coordinates are divided by in buildNormalizedPoints and
     * updateVertexBuffers. onInit swaps them so width is the smaller side; onOutputSizeChanged
     * overwrites them without swapping.
     */
    protected int viewWidth = 0;
    protected int viewHeight = 0;
    private int meshAttribLocation = -1;
    private final boolean enabled = false;
    /**
     * Sub-points per contour segment counting the segment's start, so 2 adds one sub-point per
     * segment. The static block reads it once when the class loads, while subdivideContours and
     * addShiftedPoints read it on every rebuild; the constructor rejects values below 1.
     */
    static int interpolationSteps = 2;
    /**
     * Flat list of vertex-id triples drawn exactly as listed, first in the index buffer, ahead of
     * the split and extra triangles; the constructor throws if two triples name the same three
     * ids.
     */
    static final int[] triangleIndices;
    final float expansionFactor;
    /**
     * GL buffer names; -1 until onInit generates them, and onDestroy deletes only names that are
     * not negative.
     */
    private int vboVertex;
    private int vboTexCoord;
    private int vboIndex;
    /**
     * Edge-midpoint keys already stored during the current computeEdgePoints pass; cleared at its
     * start.
     */
    Set<Integer> edgeKeys;
    /**
     * Mesh rebuilds queued by setSegments and drained in onDraw; the concurrent queue lets the two
     * run on different threads, and onDraw runs only the last one it finds.
     */
    private ConcurrentLinkedQueue<Runnable> pendingTasks;
    /**
     * Scratch list reused by subdivideContours as the control points for each curve in turn.
     */
    List<Vec2> sourcePoints;
    /**
     * Per-point scale factors about a centre, where 1.0 leaves a point where it is; filled in by
     * the builder.
     */
    float[] jawScales;
    float[] eyeScales;
    float[] noseScales;
    float[] mouthScales;
    float[] browScales;
    /**
     * Factor by which outer copies (ids +200) and point 297 are pushed away from point 99; 2.0
     * puts a copy twice as far from 99 as its source point.
     */
    float blendFactor;
    /**
     * Offsets are fractions of a vector between two landmarks, added to a whole group in
     * applyFaceScales; 0 skips the nose, eye, lip and mouth moves, and the brow move then adds
     * zero.
     */
    float noseOffset;
    float eyeOffset;
    float browOffset;
    float lipOffset;
    float mouthOffset;
    /**
     * Two 12-id rings paired index by index with eyeScales: A is scaled about point 95 and B about
     * point 96.
     */
    static final int[] contourIndicesA;
    static final int[] contourIndicesB;
    /**
     * Two 10-id groups paired index by index with browScales, each scaled about its own centroid.
     */
    static final int[] leftPointIndices;
    static final int[] rightPointIndices;
    /**
     * Ring ids moved by lipOffset: outer ones by the full offset, inner ones by 0.3 of it.
     */
    static final int[] outerRingIndices;
    static final int[] innerRingIndices;
    /**
     * The points moved by mouthOffset.
     */
    int[] mouthPointIds = new int[] {75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 282, 284, 286};
    /**
     * Every point of the current mesh in pixel coordinates, keyed by id: detector points 0..n-1,
     * outer copies at id+200, derived points such as 265, spline sub-points at (id+1)*1000+step
     * and edge midpoints from 100000 up. Cleared and refilled by each queued rebuild.
     */
    HashMap<Integer, Vec2> pointsById = new HashMap();
    /**
     * Texture coordinates in 0..1 with y flipped, taken before applyFaceScales, so each vertex
     * samples the image where its point was before the warp. Never cleared; each rebuild
     * overwrites the same keys.
     */
    Map<Integer, Vec2> normalizedPoints = new HashMap();
    /**
     * Divisors for the mesh's clip-space x or y, measured once from the first texture buffer in
     * onDraw; -1 marks them unmeasured, and 0 or 1 leaves the axis undivided.
     */
    float scaleX = -1.0f;
    float scaleY = -1.0f;
    /**
     * Direct native-order buffers sized on the first updateVertexBuffers call and refilled from
     * the arrays below on later calls.
     */
    FloatBuffer vertexBuffer = null;
    FloatBuffer texCoordBuffer = null;
    ShortBuffer indexBuffer = null;
    ShortBuffer spareIndexBuffer = null;
    FloatBuffer spareVertexBuffer = null;
    /**
     * Interleaved x,y per vertex in sortedIds order: clip-space positions and texture coordinates.
     */
    float[] vertexCoordArray = null;
    float[] texCoordArray = null;
    /**
     * Vertex order fixed on the first updateVertexBuffers call: ids ascending, with idToIndex
     * giving each id's slot. Later rebuilds reuse this order and the index buffer, so they must
     * produce the same id set.
     */
    List<Integer> sortedIds = null;
    HashMap<Integer, Integer> idToIndex = null;
    /**
     * Points that get an outer copy at id+200 in addMirroredPoints: 0..24 and 29..34.
     */
    static final int[] allPointIndices;
    /**
     * Static anchor maps: A gives, per jaw id 0..17, the inner point its segment is fanned from; B
     * does the same for ring 75..86.
     */
    private static HashMap<Integer, Integer> sourceRemapA;
    private static HashMap<Integer, Integer> sourceRemapB;
    /**
     * Id lists and triangle lists built once in the static block by the strip loops there.
     */
    private static ArrayList<Integer> topStripIds;
    private static ArrayList<Integer> bottomStripIds;
    private static ArrayList<Integer> stripTriangles;
    /**
     * Anchors for fanning rings 39..50 (down) and 51..62 (up).
     */
    private static HashMap<Integer, Integer> downRemap;
    private static HashMap<Integer, Integer> upRemap;
    private static ArrayList<Integer> topRowIds;
    private static ArrayList<Integer> bottomRowIds;
    private static ArrayList<Integer> rowTriangles;
    private static ArrayList<Integer> lowerTopIds;
    private static ArrayList<Integer> lowerBottomIds;
    private static ArrayList<Integer> lowerTriangles;
    /**
     * Base triangles are each drawn as four smaller ones through their edge midpoints; extra
     * triangles are drawn as listed. Both hold ids as floats in Vec3.
     */
    static final ArrayList<Vec3> baseTriangles;
    static final ArrayList<Vec3> extraTriangles;
    /**
     * Total indices drawn by glDrawElements and the index buffer's length in shorts.
     */
    static final int indexCount;

    /**
     * Collects tuning values and builds a filter with pass-through shaders; its public fields are
     * read only in build.
     */
    public static final class MorphFilterBuilder {
        public int width;
        public int height;
        /**
         * Factor arrays default to 1.0, i.e. no change; lengths 19, 12, 12, 12 and 10 match the
         * groups applyFaceScales indexes.
         */
        public float[] faceScale = new float[]{1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f};
        public float[] eyeScale = new float[]{1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f};
        public float[] noseScale = new float[]{1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f};
        public float[] mouthScale = new float[]{1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f};
        public float[] browScale = new float[]{1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f};
        public float eyeOffset = 0.0f;
        public float browOffset = 0.0f;
        public float lipOffset = 0.0f;
        public float mouthOffset = 0.0f;
        public float noseOffset = 0.0f;
        /**
         * Becomes blendFactor, the push-out factor for outer copies.
         */
        public float outerRatio = 2.0f;

        public final MorphFilter build() {
            // The vertex shader passes position and coordinate through and the fragment shader
            // only samples inputImageTexture, so the warp comes solely from where mesh vertices
            // sit relative to their texture coordinates.
            MorphFilter instance = new MorphFilter(this.width, this.height, "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
            // Arrays are assigned, not copied, so later writes to the builder's arrays change this
            // filter's factors.
            instance.jawScales = this.faceScale;
            instance.eyeScales = this.eyeScale;
            instance.noseScales = this.noseScale;
            instance.mouthScales = this.mouthScale;
            instance.browScales = this.browScale;
            instance.eyeOffset = this.eyeOffset;
            instance.browOffset = this.browOffset;
            instance.lipOffset = this.lipOffset;
            instance.mouthOffset = this.mouthOffset;
            instance.noseOffset = this.noseOffset;
            instance.blendFactor = this.outerRatio;
            // Overrides the size the constructor stored from the same values; onInit may still
            // swap them.
            instance.viewWidth = this.width;
            instance.viewHeight = this.height;
            return instance;
        }
    }

    /** The most interpolation steps the point ids allow: the pushed-out copies sit 200 above. */
    public static int maxInterpolationPartition() {
        return 200;
    }

    public static int getInterpolationSteps() {
        return interpolationSteps;
    }

    public static int setInterpolationSteps(int steps) {
        // Calling this first initialises the class, so the static triangle tables and indexCount
        // are already built with 2 steps and do not change; subdivideContours and addShiftedPoints
        // use the new value on the next rebuild.
        interpolationSteps = steps;
        return steps;
    }

    static {
        // Static initialisers run in textual order, so interpolationSteps already holds its
        // declared 2 when the loops below read it.
        triangleIndices = new int[]{19, 20, 28, 20, 21, 28, 21, 28, 27, 21, 27, 22, 22, 27, 26, 22, 23, 26, 26, 25, 23, 23, 24, 25, 29, 30, 38, 30, 31, 38, 31, 38, 37, 31, 32, 37, 32, 37, 36, 32, 33, 36, 36, 35, 33, 33, 34, 35, 0, 19, 39, 19, 28, 39, 28, 40, 27, 27, 41, 26, 26, 42, 25, 25, 43, 24, 24, 45, 63, 24, 63, 97, 97, 74, 29, 29, 51, 74, 29, 53, 38, 38, 54, 37, 37, 55, 36, 36, 56, 35, 35, 57, 34, 34, 57, 18, 219, 200, 0, 219, 19, 0, 219, 220, 19, 220, 19, 20, 220, 221, 20, 221, 20, 21, 221, 21, 222, 222, 22, 21, 222, 223, 22, 223, 22, 23, 223, 224, 23, 23, 24, 224, 224, 297, 24, 24, 297, 29, 297, 229, 29, 29, 24, 97, 229, 230, 29, 29, 30, 230, 230, 231, 30, 30, 31, 231, 231, 232, 31, 31, 32, 232, 232, 233, 32, 32, 33, 233, 233, 234, 33, 33, 34, 234, 234, 218, 34, 34, 18, 218, 45, 64, 63, 46, 64, 65, 62, 72, 73, 51, 73, 74, 63, 97, 64, 97, 74, 73, 64, 73, 97, 64, 73, 98, 64, 65, 98, 72, 73, 98, 65, 98, 99, 72, 98, 99, 99, 71, 72, 99, 70, 71, 99, 69, 70, 99, 68, 69, 99, 67, 68, 99, 66, 67, 99, 65, 66, 67, 68, 77, 68, 69, 78, 69, 70, 79, 286, 85, 8, 282, 83, 10, 85, 8, 284, 83, 10, 284, 265, 65, 66, 272, 72, 71};
        contourIndicesA = new int[]{39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50};
        contourIndicesB = new int[]{57, 56, 55, 54, 53, 52, 51, 62, 61, 60, 59, 58};
        leftPointIndices = new int[]{19, 20, 21, 22, 23, 24, 25, 26, 27, 28};
        rightPointIndices = new int[]{34, 33, 32, 31, 30, 29, 38, 37, 36, 35};
        outerRingIndices = new int[]{77, 78, 79, 83, 84, 85};
        innerRingIndices = new int[]{76, 80, 82, 86};
        allPointIndices = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 29, 30, 31, 32, 33, 34};
        // Jaw id to the inner anchor used by the first jaw fan loop; neighbours share anchors,
        // e.g. ids 1 and 2 both fan from 265 and 5 to 7 from 286.
        sourceRemapA = new HashMap();
        sourceRemapA.put(Integer.valueOf(0), Integer.valueOf(39));
        sourceRemapA.put(Integer.valueOf(1), Integer.valueOf(265));
        sourceRemapA.put(Integer.valueOf(2), Integer.valueOf(265));
        sourceRemapA.put(Integer.valueOf(3), Integer.valueOf(266));
        sourceRemapA.put(Integer.valueOf(4), Integer.valueOf(266));
        sourceRemapA.put(Integer.valueOf(5), Integer.valueOf(286));
        sourceRemapA.put(Integer.valueOf(6), Integer.valueOf(286));
        sourceRemapA.put(Integer.valueOf(7), Integer.valueOf(286));
        sourceRemapA.put(Integer.valueOf(8), Integer.valueOf(284));
        sourceRemapA.put(Integer.valueOf(9), Integer.valueOf(284));
        sourceRemapA.put(Integer.valueOf(10), Integer.valueOf(282));
        sourceRemapA.put(Integer.valueOf(11), Integer.valueOf(282));
        sourceRemapA.put(Integer.valueOf(12), Integer.valueOf(282));
        sourceRemapA.put(Integer.valueOf(13), Integer.valueOf(270));
        sourceRemapA.put(Integer.valueOf(14), Integer.valueOf(270));
        sourceRemapA.put(Integer.valueOf(15), Integer.valueOf(272));
        sourceRemapA.put(Integer.valueOf(16), Integer.valueOf(272));
        sourceRemapA.put(Integer.valueOf(17), Integer.valueOf(57));
        // Ring id 75..86 to the point outside the ring its segments are fanned to by
        // addRingTriangles; every ring id needs an entry.
        sourceRemapB = new HashMap();
        sourceRemapB.put(Integer.valueOf(75), Integer.valueOf(67));
        sourceRemapB.put(Integer.valueOf(76), Integer.valueOf(67));
        sourceRemapB.put(Integer.valueOf(77), Integer.valueOf(68));
        sourceRemapB.put(Integer.valueOf(78), Integer.valueOf(69));
        sourceRemapB.put(Integer.valueOf(79), Integer.valueOf(70));
        sourceRemapB.put(Integer.valueOf(80), Integer.valueOf(70));
        sourceRemapB.put(Integer.valueOf(81), Integer.valueOf(282));
        sourceRemapB.put(Integer.valueOf(82), Integer.valueOf(282));
        sourceRemapB.put(Integer.valueOf(83), Integer.valueOf(284));
        sourceRemapB.put(Integer.valueOf(84), Integer.valueOf(284));
        sourceRemapB.put(Integer.valueOf(85), Integer.valueOf(286));
        sourceRemapB.put(Integer.valueOf(86), Integer.valueOf(286));
        // The three strip builds zip the two halves of a closed ring into triangles. Top runs
        // forward from the first id to the middle id, bottom runs backward from the last id to the
        // middle, and both start at the first id, so top[i] faces bottom[i]. At two steps ring
        // 75..86 gives top 75, 76001, 76, …, 81001, 81 and bottom 75, 87001, 86, 86001, …, 82001,
        // 81, 13 ids each.
        topStripIds = new ArrayList();
        bottomStripIds = new ArrayList();
        stripTriangles = new ArrayList();
        for (int id = 75; id < 81; id++) {
            int step = 0;
            while (step < interpolationSteps) {
                if (step == 0) {
                    topStripIds.add(Integer.valueOf(id));
                } else {
                    topStripIds.add(Integer.valueOf(subdividedId(id, step)));
                }
                step++;
            }
        }
        topStripIds.add(Integer.valueOf(81));
        for (int id = 81; id <= 86; id++) {
            int step = 0;
            while (step < interpolationSteps) {
                if (step == 0) {
                    // Inserting at the front reverses the walk, so the list ends at 81 and lines
                    // up with the top list.
                    bottomStripIds.add(0, Integer.valueOf(id));
                } else {
                    bottomStripIds.add(0, Integer.valueOf(subdividedId(id, step)));
                }
                step++;
            }
        }
        bottomStripIds.add(0, Integer.valueOf(75));
        // Middle positions make two triangles for the quad top[i], bottom[i], bottom[i+1],
        // top[i+1]; position 0 makes one because top[0] and bottom[0] are the same id, and
        // position size-2 makes one because both lists end on the same id. At two steps that is 1
        // + 20 + 1 = 22 triangles; the last position adds none.
        for (int i = 0; i < topStripIds.size(); i++) {
            if (i > 0 && i + 2 < topStripIds.size()) {
                stripTriangles.add(topStripIds.get(i));
                stripTriangles.add(bottomStripIds.get(i));
                stripTriangles.add(bottomStripIds.get(i + 1));
                stripTriangles.add(topStripIds.get(i));
                stripTriangles.add(bottomStripIds.get(i + 1));
                stripTriangles.add(topStripIds.get(i + 1));
            } else if (i == 0) {
                stripTriangles.add(topStripIds.get(i));
                stripTriangles.add(bottomStripIds.get(i + 1));
                stripTriangles.add(topStripIds.get(i + 1));
            } else if (i + 2 == topStripIds.size()) {
                stripTriangles.add(topStripIds.get(i));
                stripTriangles.add(bottomStripIds.get(i));
                stripTriangles.add(topStripIds.get(i + 1));
            }
        }
        // Anchor per id of ring 39..50 for addRingTriangles.
        downRemap = new HashMap();
        downRemap.put(Integer.valueOf(39), Integer.valueOf(28));
        downRemap.put(Integer.valueOf(40), Integer.valueOf(27));
        downRemap.put(Integer.valueOf(41), Integer.valueOf(26));
        downRemap.put(Integer.valueOf(42), Integer.valueOf(25));
        downRemap.put(Integer.valueOf(43), Integer.valueOf(24));
        downRemap.put(Integer.valueOf(44), Integer.valueOf(24));
        downRemap.put(Integer.valueOf(45), Integer.valueOf(64));
        downRemap.put(Integer.valueOf(46), Integer.valueOf(65));
        downRemap.put(Integer.valueOf(47), Integer.valueOf(65));
        downRemap.put(Integer.valueOf(48), Integer.valueOf(265));
        downRemap.put(Integer.valueOf(49), Integer.valueOf(265));
        downRemap.put(Integer.valueOf(50), Integer.valueOf(265));
        // Anchor per id of ring 51..62 for addRingTriangles.
        upRemap = new HashMap();
        upRemap.put(Integer.valueOf(51), Integer.valueOf(29));
        upRemap.put(Integer.valueOf(52), Integer.valueOf(29));
        upRemap.put(Integer.valueOf(53), Integer.valueOf(38));
        upRemap.put(Integer.valueOf(54), Integer.valueOf(37));
        upRemap.put(Integer.valueOf(55), Integer.valueOf(36));
        upRemap.put(Integer.valueOf(56), Integer.valueOf(35));
        upRemap.put(Integer.valueOf(57), Integer.valueOf(272));
        upRemap.put(Integer.valueOf(58), Integer.valueOf(272));
        upRemap.put(Integer.valueOf(59), Integer.valueOf(272));
        upRemap.put(Integer.valueOf(60), Integer.valueOf(72));
        upRemap.put(Integer.valueOf(61), Integer.valueOf(72));
        upRemap.put(Integer.valueOf(62), Integer.valueOf(73));
        topRowIds = new ArrayList();
        bottomRowIds = new ArrayList();
        rowTriangles = new ArrayList();
        lowerTopIds = new ArrayList();
        lowerBottomIds = new ArrayList();
        lowerTriangles = new ArrayList();
        // Same zipping for ring 39..50, split at 45, into rowTriangles.
        for (int id = 39; id < 45; id++) {
            int step = 0;
            while (step < interpolationSteps) {
                if (step == 0) {
                    topRowIds.add(Integer.valueOf(id));
                } else {
                    topRowIds.add(Integer.valueOf(subdividedId(id, step)));
                }
                step++;
            }
        }
        topRowIds.add(Integer.valueOf(45));
        for (int id = 45; id <= 50; id++) {
            int step = 0;
            while (step < interpolationSteps) {
                if (step == 0) {
                    bottomRowIds.add(0, Integer.valueOf(id));
                } else {
                    bottomRowIds.add(0, Integer.valueOf(subdividedId(id, step)));
                }
                step++;
            }
        }
        bottomRowIds.add(0, Integer.valueOf(39));
        for (int i = 0; i < topRowIds.size(); i++) {
            if (i > 0 && i + 2 < topRowIds.size()) {
                rowTriangles.add(topRowIds.get(i));
                rowTriangles.add(bottomRowIds.get(i));
                rowTriangles.add(bottomRowIds.get(i + 1));
                rowTriangles.add(topRowIds.get(i));
                rowTriangles.add(bottomRowIds.get(i + 1));
                rowTriangles.add(topRowIds.get(i + 1));
            } else if (i == 0) {
                rowTriangles.add(topRowIds.get(i));
                rowTriangles.add(bottomRowIds.get(i + 1));
                rowTriangles.add(topRowIds.get(i + 1));
            } else if (i + 2 == topRowIds.size()) {
                rowTriangles.add(topRowIds.get(i));
                rowTriangles.add(bottomRowIds.get(i));
                rowTriangles.add(topRowIds.get(i + 1));
            }
        }
        // Same zipping for ring 51..62, split at 57, into lowerTriangles.
        for (int id = 51; id < 57; id++) {
            int step = 0;
            while (step < interpolationSteps) {
                if (step == 0) {
                    lowerTopIds.add(Integer.valueOf(id));
                } else {
                    lowerTopIds.add(Integer.valueOf(subdividedId(id, step)));
                }
                step++;
            }
        }
        lowerTopIds.add(Integer.valueOf(57));
        for (int id = 57; id <= 62; id++) {
            int step = 0;
            while (step < interpolationSteps) {
                if (step == 0) {
                    lowerBottomIds.add(0, Integer.valueOf(id));
                } else {
                    lowerBottomIds.add(0, Integer.valueOf(subdividedId(id, step)));
                }
                step++;
            }
        }
        lowerBottomIds.add(0, Integer.valueOf(51));
        for (int i = 0; i < lowerTopIds.size(); i++) {
            if (i > 0 && i + 2 < lowerTopIds.size()) {
                lowerTriangles.add(lowerTopIds.get(i));
                lowerTriangles.add(lowerBottomIds.get(i));
                lowerTriangles.add(lowerBottomIds.get(i + 1));
                lowerTriangles.add(lowerTopIds.get(i));
                lowerTriangles.add(lowerBottomIds.get(i + 1));
                lowerTriangles.add(lowerTopIds.get(i + 1));
            } else if (i == 0) {
                lowerTriangles.add(lowerTopIds.get(i));
                lowerTriangles.add(lowerBottomIds.get(i + 1));
                lowerTriangles.add(lowerTopIds.get(i + 1));
            } else if (i + 2 == lowerTopIds.size()) {
                lowerTriangles.add(lowerTopIds.get(i));
                lowerTriangles.add(lowerBottomIds.get(i));
                lowerTriangles.add(lowerTopIds.get(i + 1));
            }
        }
        baseTriangles = new ArrayList();
        extraTriangles = new ArrayList();
        // Sixteen fixed base triangles joining jaw points to derived points 265, 266, 270, 272,
        // 282, 286 and nearby ring and landmark ids.
        baseTriangles.add(new Vec3(1.0f, 39.0f, 265.0f));
        baseTriangles.add(new Vec3(17.0f, 57.0f, 272.0f));
        baseTriangles.add(new Vec3(3.0f, 265.0f, 266.0f));
        baseTriangles.add(new Vec3(15.0f, 272.0f, 270.0f));
        baseTriangles.add(new Vec3(5.0f, 266.0f, 75.0f));
        baseTriangles.add(new Vec3(13.0f, 270.0f, 81.0f));
        baseTriangles.add(new Vec3(5.0f, 286.0f, 75.0f));
        baseTriangles.add(new Vec3(13.0f, 282.0f, 81.0f));
        baseTriangles.add(new Vec3(48.0f, 265.0f, 65.0f));
        baseTriangles.add(new Vec3(60.0f, 72.0f, 272.0f));
        baseTriangles.add(new Vec3(265.0f, 66.0f, 266.0f));
        baseTriangles.add(new Vec3(272.0f, 71.0f, 270.0f));
        baseTriangles.add(new Vec3(266.0f, 66.0f, 67.0f));
        baseTriangles.add(new Vec3(266.0f, 75.0f, 67.0f));
        baseTriangles.add(new Vec3(270.0f, 70.0f, 81.0f));
        baseTriangles.add(new Vec3(270.0f, 70.0f, 71.0f));
        // Each jaw segment jawId → jawId+1, split into interpolationSteps pieces, is fanned twice:
        // once from its sourceRemapA anchor and once from the outer copy jawId + 200. This gives
        // 18 × 2 × 2 = 72 base triangles at two steps.
        for (int jawId = 0; jawId < 18; jawId++) {
            int nextJawId = jawId + 1;
            for (int anchorId : new int[]{sourceRemapA.get(Integer.valueOf(jawId)).intValue(), jawId + 200}) {
                for (int step = 0; step < interpolationSteps; step++) {
                    int fromId;
                    if (step == 0) {
                        fromId = jawId;
                    } else {
                        fromId = subdividedId(jawId, step);
                    }
                    int toId;
                    if (step + 1 == interpolationSteps) {
                        toId = nextJawId;
                    } else {
                        toId = subdividedId(jawId, step) + 1;
                    }
                    baseTriangles.add(new Vec3(anchorId, fromId, toId));
                }
            }
        }
        // Fans each outer segment (jawId-1)+200 → jawId+200 and its shifted sub-points from jaw
        // point jawId. This adds 18 × 2 = 36 triangles. Together with the 16 fixed ones and the 72
        // above, there are 124 base triangles and 1488 indices after the four-way split.
        for (int jawId = 1; jawId <= 18; jawId++) {
            int previousOuterId = (jawId - 1) + 200;
            int outerId = jawId + 200;
            for (int step = 0; step < interpolationSteps; step++) {
                int fromId;
                int toId;
                if (step == 0) {
                    fromId = previousOuterId;
                } else {
                    fromId = subdividedId(jawId - 1, step) + 200;
                }
                if (step + 1 == interpolationSteps) {
                    toId = outerId;
                } else {
                    toId = (subdividedId(jawId - 1, step) + 1) + 200;
                }
                baseTriangles.add(new Vec3(jawId, fromId, toId));
            }
        }
        // Rings go into extraTriangles, so they are not split by edge midpoints.
        addRingTriangles(75, 86, sourceRemapB);
        addRingTriangles(39, 50, downRemap);
        addRingTriangles(51, 62, upRemap);
        // The strip lists hold whole triples and are copied into extraTriangles unchanged.
        addTriangles(stripTriangles);
        addTriangles(rowTriangles);
        addTriangles(lowerTriangles);
        // each base triangle is split into four by its edge midpoints
        indexCount = ((baseTriangles.size() * 3) * 4) + (triangleIndices.length + (extraTriangles.size() * 3));
    }

    final Vec2 pointAt(int id) {
        // Null when the id is absent from pointsById.
        return this.pointsById.get(Integer.valueOf(id));
    }

    final short toShortIndex(int id) {
        // Unboxes the slot from idToIndex, so an id absent from the first rebuild throws
        // NullPointerException; the slot is cast to short, so it must stay at or below 32767.
        return this.idToIndex.get(Integer.valueOf(id)).shortValue();
    }

    private static void addRingTriangles(int firstId, int lastId, HashMap<Integer, Integer> anchors) {
        // Closed loop: the last id wraps back to the first. Every id from firstId to lastId needs an
        // anchor in the map, or intValue throws. A ring of 12 ids at two steps adds 24 triangles.
        for (int id = firstId; id <= lastId; id++) {
            Integer segmentStart = Integer.valueOf(id);
            // The last segment closes the ring back to firstId, e.g. 86 → 75.
            Integer segmentEnd = Integer.valueOf(id == lastId ? firstId : id + 1);
            int anchorId = anchors.get(Integer.valueOf(id)).intValue();
            // Sub-segments run from the start id through its sub-points to the next id: at two
            // steps segment 75 gives triangles (67, 75, 76001) and (67, 76001, 76).
            for (int step = 0; step < interpolationSteps; step++) {
                int fromId;
                int toId;
                if (step == 0) {
                    fromId = segmentStart.intValue();
                } else {
                    fromId = subdividedId(id, step);
                }
                if (step + 1 == interpolationSteps) {
                    toId = segmentEnd.intValue();
                } else {
                    toId = subdividedId(id, step) + 1;
                }
                extraTriangles.add(new Vec3(anchorId, fromId, toId));
            }
        }
    }

    private static void addTriangles(ArrayList<Integer> ids) {
        // ids must hold a multiple of three entries; each triple becomes one extra triangle.
        for (int i = 0; i < ids.size(); i += 3) {
            int first = ids.get(i).intValue();
            int second = ids.get(i + 1).intValue();
            extraTriangles.add(new Vec3(first, second, ids.get(i + 2).intValue()));
        }
    }

    // id of the step-th interpolated point following contour point id
    static int subdividedId(int id, int step) {
        // Ids after point id start at (id+1) * 1000, so subdividedId(75, 1) is 76001. Adding 1 gives
        // the next point on the same segment. Float-stored ids stay exact because all of them are
        // far below 2^24.
        return ((id + 1) * 1000) + step;
    }

    static void addMirroredPoints(MorphFilter morphFilter) {
        // Creates the outer copy id+200 of each point in allPointIndices by pushing it away from
        // point 99 by blendFactor, so the mesh reaches past the landmarks. Needs point 99 and
        // every listed id present.
        for (int id : allPointIndices) {
            morphFilter.pointsById.put(Integer.valueOf(id + 200), blend(morphFilter.pointsById.get(Integer.valueOf(id)), morphFilter.pointsById.get(Integer.valueOf(99)), morphFilter.blendFactor));
        }
    }

    static void setNoseAndBrowPoints(MorphFilter morphFilter) {
        // Point 297 is the midpoint of 24 and 29 pushed out from 99 like the outer copies; 265,
        // 272, 266 and 270 come from PointMath midpoints and centroids of detector points. The
        // rebuild calls this again after applyFaceScales so these follow the moved points.
        Vec2 midpoint = new Vec2((morphFilter.pointsById.get(Integer.valueOf(24)).x + morphFilter.pointsById.get(Integer.valueOf(29)).x) / 2.0f, (morphFilter.pointsById.get(Integer.valueOf(24)).y + morphFilter.pointsById.get(Integer.valueOf(29)).y) / 2.0f);
        morphFilter.pointsById.put(Integer.valueOf(297), blend(midpoint, morphFilter.pointsById.get(Integer.valueOf(99)), morphFilter.blendFactor));
        morphFilter.pointsById.put(Integer.valueOf(265), PointMath.midpoint(morphFilter.pointsById.get(Integer.valueOf(2)), morphFilter.pointsById.get(Integer.valueOf(65))));
        morphFilter.pointsById.put(Integer.valueOf(272), PointMath.midpoint(morphFilter.pointsById.get(Integer.valueOf(16)), morphFilter.pointsById.get(Integer.valueOf(72))));
        morphFilter.pointsById.put(Integer.valueOf(266), PointMath.centroid(morphFilter.pointsById.get(Integer.valueOf(4)), morphFilter.pointsById.get(Integer.valueOf(66)), morphFilter.pointsById.get(Integer.valueOf(75)), morphFilter.pointsById.get(Integer.valueOf(3))));
        morphFilter.pointsById.put(Integer.valueOf(270), PointMath.centroid(morphFilter.pointsById.get(Integer.valueOf(14)), morphFilter.pointsById.get(Integer.valueOf(15)), morphFilter.pointsById.get(Integer.valueOf(71)), morphFilter.pointsById.get(Integer.valueOf(81))));
    }

    static void setLipPoints(MorphFilter morphFilter) {
        // Points 286, 284 and 282 join ring 75..86 to jaw points 6..12 through PointMath.centroid;
        // applyFaceScales moves them with mouthOffset, but the rebuild calls this again afterwards
        // and replaces them.
        morphFilter.pointsById.put(Integer.valueOf(286), PointMath.centroid(Arrays.asList(new Vec2[]{morphFilter.pointsById.get(Integer.valueOf(85)), morphFilter.pointsById.get(Integer.valueOf(86)), morphFilter.pointsById.get(Integer.valueOf(6)), morphFilter.pointsById.get(Integer.valueOf(7)), morphFilter.pointsById.get(Integer.valueOf(8))})));
        morphFilter.pointsById.put(Integer.valueOf(284), PointMath.centroid(Arrays.asList(new Vec2[]{morphFilter.pointsById.get(Integer.valueOf(83)), morphFilter.pointsById.get(Integer.valueOf(84)), morphFilter.pointsById.get(Integer.valueOf(85)), morphFilter.pointsById.get(Integer.valueOf(8)), morphFilter.pointsById.get(Integer.valueOf(9)), morphFilter.pointsById.get(Integer.valueOf(10))})));
        morphFilter.pointsById.put(Integer.valueOf(282), PointMath.centroid(Arrays.asList(new Vec2[]{morphFilter.pointsById.get(Integer.valueOf(82)), morphFilter.pointsById.get(Integer.valueOf(83)), morphFilter.pointsById.get(Integer.valueOf(12)), morphFilter.pointsById.get(Integer.valueOf(11)), morphFilter.pointsById.get(Integer.valueOf(10))})));
    }

    static void subdivideContours(MorphFilter morphFilter) {
        List<Vec2> subdivided;
        int id;
        // Fits CatmullRom curves through four point runs and stores sub-points under subdividedId
        // ids: jaw 0..18 as an open curve, and rings 75..86, 39..50 and 51..62 closed by repeating
        // their first point. Results are read at index interpolationSteps * segment + step; at two
        // steps the sub-point after jaw point 3 is entry 7, stored as 4001.
        morphFilter.sourcePoints.clear();
        for (int jawId = 0; jawId <= 18; jawId++) {
            morphFilter.sourcePoints.add(morphFilter.pointsById.get(Integer.valueOf(jawId)));
        }
        subdivided = CatmullRom.subdivide(morphFilter.sourcePoints, interpolationSteps);
        for (id = 0; id < 18; id++) {
            for (int step = 1; step < interpolationSteps; step++) {
                int subdividedId = subdividedId(id, step);
                // Step 0 is not stored; id itself already holds that position in pointsById.
                morphFilter.pointsById.put(Integer.valueOf(subdividedId), subdivided.get((interpolationSteps * id) + step));
            }
        }
        morphFilter.sourcePoints.clear();
        for (id = 75; id <= 86; id++) {
            morphFilter.sourcePoints.add(morphFilter.pointsById.get(Integer.valueOf(id)));
        }
        // Repeating 75 closes the ring, so segment 86 → 75 gets sub-points too.
        morphFilter.sourcePoints.add(morphFilter.pointsById.get(Integer.valueOf(75)));
        subdivided = CatmullRom.subdivide(morphFilter.sourcePoints, interpolationSteps);
        for (id = 75; id <= 86; id++) {
            for (int step = 1; step < interpolationSteps; step++) {
                morphFilter.pointsById.put(Integer.valueOf(subdividedId(id, step)), subdivided.get(((id - 75) * interpolationSteps) + step));
            }
        }
        morphFilter.sourcePoints.clear();
        for (id = 39; id <= 50; id++) {
            morphFilter.sourcePoints.add(morphFilter.pointsById.get(Integer.valueOf(id)));
        }
        morphFilter.sourcePoints.add(morphFilter.pointsById.get(Integer.valueOf(39)));
        subdivided = CatmullRom.subdivide(morphFilter.sourcePoints, interpolationSteps);
        for (id = 39; id <= 50; id++) {
            for (int step = 1; step < interpolationSteps; step++) {
                morphFilter.pointsById.put(Integer.valueOf(subdividedId(id, step)), subdivided.get(((id - 39) * interpolationSteps) + step));
            }
        }
        morphFilter.sourcePoints.clear();
        for (id = 51; id <= 62; id++) {
            morphFilter.sourcePoints.add(morphFilter.pointsById.get(Integer.valueOf(id)));
        }
        morphFilter.sourcePoints.add(morphFilter.pointsById.get(Integer.valueOf(51)));
        subdivided = CatmullRom.subdivide(morphFilter.sourcePoints, interpolationSteps);
        for (id = 51; id <= 62; id++) {
            for (int step = 1; step < interpolationSteps; step++) {
                morphFilter.pointsById.put(Integer.valueOf(subdividedId(id, step)), subdivided.get(((id - 51) * interpolationSteps) + step));
            }
        }
    }

    static void addShiftedPoints(MorphFilter morphFilter) {
        // Outer copies of the jaw sub-points at subdividedId + 200, pushed out from 99 as in
        // addMirroredPoints; at two steps sub-point 4001 gets copy 4201. Must follow
        // subdivideContours, which creates the sub-points.
        for (int jawId = 0; jawId < 18; jawId++) {
            for (int step = 1; step < interpolationSteps; step++) {
                int subdividedId = subdividedId(jawId, step);
                morphFilter.pointsById.put(Integer.valueOf(subdividedId + 200), blend(morphFilter.pointsById.get(Integer.valueOf(subdividedId)), morphFilter.pointsById.get(Integer.valueOf(99)), morphFilter.blendFactor));
            }
        }
    }

    private static Vec2 blend(Vec2 point, Vec2 center, float factor) {
        // Returns center + (point - center) * factor: point (110, 50), center (100, 100) and
        // factor 2 give (120, 0), and factor 1 returns the same position.
        float scaledX = (point.x - center.x) * factor;
        return new Vec2(scaledX + center.x, (factor * (point.y - center.y)) + center.y);
    }

    static void buildNormalizedPoints(MorphFilter morphFilter) {
        // Divides by the view size and flips y, so pixel (360, 320) in a 720×1280 view becomes
        // (0.5, 0.75). Covers only keys present at call time, so it must run after all derived
        // points exist.
        for (Integer key : morphFilter.pointsById.keySet()) {
            int id = key.intValue();
            Vec2 point = morphFilter.pointsById.get(Integer.valueOf(id));
            morphFilter.normalizedPoints.put(Integer.valueOf(id), new Vec2(point.x / ((float) morphFilter.viewWidth), 1.0f - (point.y / ((float) morphFilter.viewHeight))));
        }
    }

    /**
     * Moves landmarks in place using the tuning values. Each scale array must be at least as long
     * as the group it scales: jaw 19, eye 12, mouth 12, nose 12, brow 10. Anchor points are read
     * before the group they anchor is moved, so reordering the blocks changes the result.
     */
    static void applyFaceScales(MorphFilter morphFilter) {
        Vec2 center;
        Vec2 offset;
        float dx;
        float dy;
        int id;
        int i;
        // Jaw points 0..18 scale about point 99; a factor of exactly 1.0 is skipped.
        Vec2 faceCenter = morphFilter.pointsById.get(Integer.valueOf(99));
        for (i = 0; i <= 18; i++) {
            if (morphFilter.jawScales[i] != 1.0f) {
                morphFilter.pointsById.put(Integer.valueOf(i), blend(morphFilter.pointsById.get(Integer.valueOf(i)), faceCenter, morphFilter.jawScales[i]));
            }
        }
        // Centres 95 and 96 are in neither ring, so they stay put while the rings scale about
        // them.
        Vec2 ringCenter = morphFilter.pointsById.get(Integer.valueOf(95));
        for (i = 0; i < contourIndicesA.length; i++) {
            morphFilter.pointsById.put(Integer.valueOf(contourIndicesA[i]), blend(morphFilter.pointsById.get(Integer.valueOf(contourIndicesA[i])), ringCenter, morphFilter.eyeScales[i]));
        }
        center = morphFilter.pointsById.get(Integer.valueOf(96));
        // contourIndicesB runs in the opposite order to contourIndicesA, and the same
        // eyeScales[k] applies to A[k] and B[k].
        for (i = 0; i < contourIndicesB.length; i++) {
            morphFilter.pointsById.put(Integer.valueOf(contourIndicesB[i]), blend(morphFilter.pointsById.get(Integer.valueOf(contourIndicesB[i])), center, morphFilter.eyeScales[i]));
        }
        // offset = (p95 - p96) * eyeOffset. 39..50 move by -offset and 51..62 by +offset. For
        // example, p95.x 300, p96.x 100 and stretch 0.1 shift them by -20 and +20.
        if (morphFilter.eyeOffset != 0.0f) {
            dx = (morphFilter.pointsById.get(Integer.valueOf(95)).x - morphFilter.pointsById.get(Integer.valueOf(96)).x) * morphFilter.eyeOffset;
            dy = (morphFilter.eyeOffset * (morphFilter.pointsById.get(Integer.valueOf(95)).y - morphFilter.pointsById.get(Integer.valueOf(96)).y)) - 0.0f;
            offset = new Vec2(dx - 0.0f, dy);
            for (id = 39; id <= 50; id++) {
                morphFilter.pointsById.put(Integer.valueOf(id), new Vec2(morphFilter.pointsById.get(Integer.valueOf(id)).x - offset.x, morphFilter.pointsById.get(Integer.valueOf(id)).y - offset.y));
            }
            for (id = 51; id <= 62; id++) {
                morphFilter.pointsById.put(Integer.valueOf(id), new Vec2(morphFilter.pointsById.get(Integer.valueOf(id)).x + offset.x, morphFilter.pointsById.get(Integer.valueOf(id)).y + offset.y));
            }
        }
        // Mouth ring 75..86 scales about the mean of its 12 points.
        List<Vec2> mouthPoints = new ArrayList();
        for (i = 75; i <= 86; i++) {
            mouthPoints.add(morphFilter.pointsById.get(Integer.valueOf(i)));
        }
        // The centroid is taken before mouth scaling, and lipOffset and mouthOffset below also use
        // this pre-scale centroid.
        center = averagePoint(mouthPoints);
        for (i = 75; i <= 86; i++) {
            morphFilter.pointsById.put(Integer.valueOf(i), blend(morphFilter.pointsById.get(Integer.valueOf(i)), center, morphFilter.mouthScales[i - 75]));
        }
        // Outer lip ids move by lipOffset × (p99 − centre), inner ids by 0.3 of that: with
        // lipOffset 0.1 and p99 − centre = (0, −50), outer ids move by (0, −5) and inner ones by
        // (0, −1.5).
        if (morphFilter.lipOffset != 0.0f) {
            dx = (morphFilter.lipOffset * (morphFilter.pointsById.get(Integer.valueOf(99)).x - center.x)) - 0.0f;
            dy = morphFilter.lipOffset * (morphFilter.pointsById.get(Integer.valueOf(99)).y - center.y);
            offset = new Vec2(dx - 0.0f, dy);
            for (int outerId : outerRingIndices) {
                morphFilter.pointsById.put(Integer.valueOf(outerId), new Vec2(morphFilter.pointsById.get(Integer.valueOf(outerId)).x + offset.x, morphFilter.pointsById.get(Integer.valueOf(outerId)).y + offset.y));
            }
            for (int innerId : innerRingIndices) {
                morphFilter.pointsById.put(Integer.valueOf(innerId), new Vec2(morphFilter.pointsById.get(Integer.valueOf(innerId)).x + (offset.x * 0.3f), morphFilter.pointsById.get(Integer.valueOf(innerId)).y + (offset.y * 0.3f)));
            }
        }
        // Every id in mouthPointIds moves by mouthOffset × (p99 − centre), the same vector for
        // all.
        if (morphFilter.mouthOffset != 0.0f) {
            dx = (morphFilter.mouthOffset * (morphFilter.pointsById.get(Integer.valueOf(99)).x - center.x)) - 0.0f;
            dy = (morphFilter.mouthOffset * (morphFilter.pointsById.get(Integer.valueOf(99)).y - center.y)) - 0.0f;
            offset = new Vec2(dx - 0.0f, dy);
            for (int mouthId : morphFilter.mouthPointIds) {
                Vec2 point = morphFilter.pointsById.get(Integer.valueOf(mouthId));
                morphFilter.pointsById.put(Integer.valueOf(mouthId), new Vec2(point.x + offset.x, point.y + offset.y));
            }
        }
        // Nose ids 63..74 scale about point 99 as it stands after the mouth steps, which do not
        // move it.
        center = morphFilter.pointsById.get(Integer.valueOf(99));
        for (i = 63; i <= 74; i++) {
            morphFilter.pointsById.put(Integer.valueOf(i), blend(morphFilter.pointsById.get(Integer.valueOf(i)), center, morphFilter.noseScales[i - 63]));
        }
        // Nose ids and points 98 and 99 shift by noseOffset × (p97 − p99), e.g. (0, 40) and 0.25
        // shift by (0, 10). Because 99 moves, the later setNoseAndBrowPoints call pushes 297 out
        // from the new 99.
        if (morphFilter.noseOffset != 0.0f) {
            dx = (morphFilter.pointsById.get(Integer.valueOf(97)).x - morphFilter.pointsById.get(Integer.valueOf(99)).x) * morphFilter.noseOffset;
            dy = (morphFilter.noseOffset * (morphFilter.pointsById.get(Integer.valueOf(97)).y - morphFilter.pointsById.get(Integer.valueOf(99)).y)) - 0.0f;
            offset = new Vec2(dx - 0.0f, dy);
            for (id = 63; id <= 74; id++) {
                morphFilter.pointsById.put(Integer.valueOf(id), new Vec2(morphFilter.pointsById.get(Integer.valueOf(id)).x + offset.x, morphFilter.pointsById.get(Integer.valueOf(id)).y + offset.y));
            }
            for (id = 98; id <= 99; id++) {
                morphFilter.pointsById.put(Integer.valueOf(id), new Vec2(morphFilter.pointsById.get(Integer.valueOf(id)).x + offset.x, morphFilter.pointsById.get(Integer.valueOf(id)).y + offset.y));
            }
        }
        // The offset is computed before the loop, so it uses point 27 as it stood before the brow
        // scaling moves it.
        dx = (morphFilter.pointsById.get(Integer.valueOf(95)).x - morphFilter.pointsById.get(Integer.valueOf(27)).x) * morphFilter.browOffset;
        dy = (morphFilter.browOffset * (morphFilter.pointsById.get(Integer.valueOf(95)).y - morphFilter.pointsById.get(Integer.valueOf(27)).y)) - 0.0f;
        offset = new Vec2(dx - 0.0f, dy);
        // Left group 19..28: its centroid is taken before any of its points move, then each point
        // scales about it and gets the offset.
        center = morphFilter.averagePointAt(leftPointIndices);
        // Each side is scaled about its own centroid, then shifted. browScales[k] applies to
        // left[k] and right[k].
        for (i = 0; i < leftPointIndices.length; i++) {
            morphFilter.pointsById.put(Integer.valueOf(leftPointIndices[i]), blend(morphFilter.pointsById.get(Integer.valueOf(leftPointIndices[i])), center, morphFilter.browScales[i]));
            morphFilter.pointsById.put(Integer.valueOf(leftPointIndices[i]), new Vec2(morphFilter.pointsById.get(Integer.valueOf(leftPointIndices[i])).x + offset.x, morphFilter.pointsById.get(Integer.valueOf(leftPointIndices[i])).y + offset.y));
        }
        // The right group takes its offset from 96 and 36 the way the left one uses 95 and 27.
        dx = (morphFilter.pointsById.get(Integer.valueOf(96)).x - morphFilter.pointsById.get(Integer.valueOf(36)).x) * morphFilter.browOffset;
        dy = (morphFilter.browOffset * (morphFilter.pointsById.get(Integer.valueOf(96)).y - morphFilter.pointsById.get(Integer.valueOf(36)).y)) - 0.0f;
        offset = new Vec2(dx - 0.0f, dy);
        center = morphFilter.averagePointAt(rightPointIndices);
        for (i = 0; i < rightPointIndices.length; i++) {
            morphFilter.pointsById.put(Integer.valueOf(rightPointIndices[i]), blend(morphFilter.pointsById.get(Integer.valueOf(rightPointIndices[i])), center, morphFilter.browScales[i]));
            morphFilter.pointsById.put(Integer.valueOf(rightPointIndices[i]), new Vec2(morphFilter.pointsById.get(Integer.valueOf(rightPointIndices[i])).x + offset.x, morphFilter.pointsById.get(Integer.valueOf(rightPointIndices[i])).y + offset.y));
        }
    }

    private static Vec2 averagePoint(List<Vec2> list) {
        // Mean of the list; an empty list gives NaN from 0/0.
        float sumY = 0.0f;
        float sumX = 0.0f;
        for (Vec2 point : list) {
            sumX += point.x;
            sumY += point.y;
        }
        return new Vec2(sumX / ((float) list.size()), sumY / ((float) list.size()));
    }

    private Vec2 averagePointAt(int[] ids) {
        // Mean of the points at ids; every id must be present in pointsById.
        float sumY = 0.0f;
        float sumX = 0.0f;
        for (int id : ids) {
            sumX += this.pointsById.get(Integer.valueOf(id)).x;
            sumY += this.pointsById.get(Integer.valueOf(id)).y;
        }
        return new Vec2(sumX / ((float) ids.length), sumY / ((float) ids.length));
    }

    static void updateVertexBuffers(MorphFilter morphFilter) {
        // First call only: sizes buffers, fixes vertex order and fills the index buffer. The
        // layout depends on the key set present now, so pointsById must already hold every derived
        // point.
        if (morphFilter.vertexBuffer == null) {
            // Two floats of four bytes per vertex.
            int byteCount = morphFilter.pointsById.size() * 2 * 4;
            morphFilter.vertexBuffer = ByteBuffer.allocateDirect(byteCount).order(ByteOrder.nativeOrder()).asFloatBuffer();
            morphFilter.texCoordBuffer = ByteBuffer.allocateDirect(byteCount).order(ByteOrder.nativeOrder()).asFloatBuffer();
            morphFilter.indexBuffer = ByteBuffer.allocateDirect(indexCount * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
            morphFilter.vertexCoordArray = new float[morphFilter.pointsById.size() * 2];
            morphFilter.texCoordArray = new float[morphFilter.pointsById.size() * 2];
            // Ids are sorted so vertex slots follow ascending id; indexOf in the sorted list gives
            // each slot, e.g. ids {0, 1, 200} get slots 0, 1, 2.
            morphFilter.sortedIds = new ArrayList(morphFilter.pointsById.keySet());
            morphFilter.idToIndex = new HashMap();
            Collections.sort(morphFilter.sortedIds);
            for (Integer id : morphFilter.pointsById.keySet()) {
                morphFilter.idToIndex.put(id, Integer.valueOf(morphFilter.sortedIds.indexOf(id)));
            }
            // Index order is fixed triangles, then four per base triangle, then extra triangles,
            // together indexCount entries.
            for (int id : triangleIndices) {
                morphFilter.indexBuffer.put(morphFilter.toShortIndex(id));
            }
            // every base triangle becomes four, using the midpoints of its edges
            for (int i = 0; i < baseTriangles.size(); i++) {
                Vec3 triangle = baseTriangles.get(i);
                int idA = (int) triangle.x;
                int idB = (int) triangle.y;
                int idC = (int) triangle.z;
                // These keys must be built exactly as in computeEdgePoints, (first id + 1) * 100000 +
                // second id in the triangle's own order. Any other order names a vertex that was
                // never stored, and toShortIndex then fails on a missing id.
                int edgeAB = ((idA + 1) * 100000) + idB;
                int edgeBC = ((idB + 1) * 100000) + idC;
                int edgeCA = ((idC + 1) * 100000) + idA;
                // Corner A with its two edge midpoints, corner B likewise, corner C likewise, then
                // the centre triangle of the three midpoints.
                morphFilter.indexBuffer.put(morphFilter.toShortIndex(idA));
                morphFilter.indexBuffer.put(morphFilter.toShortIndex(edgeAB));
                morphFilter.indexBuffer.put(morphFilter.toShortIndex(edgeCA));
                morphFilter.indexBuffer.put(morphFilter.toShortIndex(idB));
                morphFilter.indexBuffer.put(morphFilter.toShortIndex(edgeAB));
                morphFilter.indexBuffer.put(morphFilter.toShortIndex(edgeBC));
                morphFilter.indexBuffer.put(morphFilter.toShortIndex(idC));
                morphFilter.indexBuffer.put(morphFilter.toShortIndex(edgeCA));
                morphFilter.indexBuffer.put(morphFilter.toShortIndex(edgeBC));
                morphFilter.indexBuffer.put(morphFilter.toShortIndex(edgeAB));
                morphFilter.indexBuffer.put(morphFilter.toShortIndex(edgeCA));
                morphFilter.indexBuffer.put(morphFilter.toShortIndex(edgeBC));
            }
            // Extra triangles are copied as single triangles with no midpoints.
            for (int i = 0; i < extraTriangles.size(); i++) {
                Vec3 triangle = extraTriangles.get(i);
                int idA = (int) triangle.x;
                int idB = (int) triangle.y;
                int idC = (int) triangle.z;
                morphFilter.indexBuffer.put(morphFilter.toShortIndex(idA));
                morphFilter.indexBuffer.put(morphFilter.toShortIndex(idB));
                morphFilter.indexBuffer.put(morphFilter.toShortIndex(idC));
            }
            LogUtil.INFO.log("unique vertex:" + (morphFilter.vertexCoordArray.length / 2) + ", total index:" + indexCount);
        }
        // Only one axis is divided: x by scaleX when scaleX is neither 0 nor 1, otherwise y by
        // scaleY when that is neither 0 nor 1. For example scaleX 0.75 turns clip x 0.6 into 0.8.
        float divisorY = 1.0f;
        float divisorX;
        if (morphFilter.scaleX == 1.0f || morphFilter.scaleX == 0.0f) {
            if (morphFilter.scaleY != 1.0f && morphFilter.scaleY != 0.0f) {
                divisorY = morphFilter.scaleY;
            }
            divisorX = 1.0f;
        } else {
            divisorX = morphFilter.scaleX;
        }
        for (int i = 0; i < morphFilter.sortedIds.size(); i++) {
            int id = morphFilter.sortedIds.get(i).intValue();
            Vec2 point = morphFilter.pointAt(id);
            // Pixels to clip space with y flipped: pixel (360, 320) in 720×1280 gives (0.0, 0.5).
            // Texture coordinates come from normalizedPoints, taken before scaling, so moved
            // points sample their old image position.
            Vec2 ndc = new Vec2(((point.x / ((float) morphFilter.viewWidth)) * 2.0f) - 1.0f, ((1.0f - (point.y / ((float) morphFilter.viewHeight))) * 2.0f) - 1.0f);
            Vec2 texCoord = morphFilter.normalizedPoints.get(Integer.valueOf(id));
            morphFilter.vertexCoordArray[i * 2] = ndc.x / divisorX;
            morphFilter.vertexCoordArray[(i * 2) + 1] = ndc.y / divisorY;
            morphFilter.texCoordArray[i * 2] = texCoord.x;
            morphFilter.texCoordArray[(i * 2) + 1] = texCoord.y;
        }
        // Rewind before writing so each call overwrites from the start instead of appending.
        morphFilter.vertexBuffer.position(0);
        morphFilter.vertexBuffer.put(morphFilter.vertexCoordArray);
        morphFilter.texCoordBuffer.position(0);
        morphFilter.texCoordBuffer.put(morphFilter.texCoordArray);
    }

    private MorphFilter(int width, int height, String vertexShader, String fragmentShader) {
        // Private; reached through MorphFilterBuilder.build, which then replaces the null factor
        // arrays.
        super(vertexShader, fragmentShader);
        this.expansionFactor = 1.2f;
        this.vboVertex = -1;
        this.vboTexCoord = -1;
        this.vboIndex = -1;
        this.edgeKeys = new HashSet();
        this.pendingTasks = new ConcurrentLinkedQueue();
        this.sourcePoints = new ArrayList();
        this.jawScales = null;
        this.eyeScales = null;
        this.noseScales = null;
        this.mouthScales = null;
        this.browScales = null;
        this.blendFactor = 2.0f;
        this.noseOffset = 0.0f;
        this.eyeOffset = 0.0f;
        this.browOffset = 0.0f;
        this.lipOffset = 0.0f;
        this.mouthOffset = 0.0f;
        this.viewWidth = width;
        this.viewHeight = height;
        // Rejects triangleIndices if two triples use the same three ids in any order: each triple
        // is sorted and joined, so (28, 19, 20) becomes 19_20_28_.
        Set seenKeys = new HashSet();
        int i = 0;
        while (i < triangleIndices.length) {
            int idA = triangleIndices[i];
            int idB = triangleIndices[i + 1];
            int idC = triangleIndices[i + 2];
            List<Integer> ids = Arrays.asList(new Integer[]{Integer.valueOf(idA), Integer.valueOf(idB), Integer.valueOf(idC)});
            Collections.sort(ids);
            String key = "";
            for (Integer id : ids) {
                key = key + id + "_";
            }
            if (seenKeys.contains(key)) {
                LogUtil.ERR.log("morph, duplicate:" + key);
                throw new InvalidParameterException("duplicate mesh...");
            }
            seenKeys.add(key);
            i += 3;
        }
        if (interpolationSteps <= 0) {
            throw new InvalidParameterException("interpolation of face edge mesh <= 1");
        }
    }

    @Override
    public final void onInit() {
        // Runs after the base program is built; onDraw draws only once the filter reports
        // initialised, so these buffer names exist by then.
        super.onInit();
        // Orders the size so width is the smaller side, e.g. 1280×720 becomes 720×1280.
        if (this.viewWidth > this.viewHeight) {
            int swap = this.viewWidth;
            this.viewWidth = this.viewHeight;
            this.viewHeight = swap;
        }
        GlUtil.checkGlError("onInit");
        this.meshAttribLocation = GLES20.glGetAttribLocation(getProgram(), "aInMesh");
        int[] buffers = new int[3];
        // Three buffer names: vertex positions, texture coordinates and indices, refilled every
        // frame in onDraw.
        GLES20.glGenBuffers(3, buffers, 0);
        this.vboVertex = buffers[0];
        this.vboTexCoord = buffers[1];
        this.vboIndex = buffers[2];
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Names stay -1 if onInit never ran, and then nothing is deleted.
        if (this.vboVertex >= 0) {
            GLES20.glDeleteBuffers(1, new int[]{this.vboVertex}, 0);
        }
        if (this.vboTexCoord >= 0) {
            GLES20.glDeleteBuffers(1, new int[]{this.vboTexCoord}, 0);
        }
        if (this.vboIndex >= 0) {
            GLES20.glDeleteBuffers(1, new int[]{this.vboIndex}, 0);
        }
    }

    @Override
    public final void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        Runnable task;
        // Per frame: draw the input texture as a full quad, run the newest queued rebuild, then
        // draw the mesh over it from the VBOs; startTime feeds the timing log at the end.
        long startTime = System.currentTimeMillis();
        GLES20.glUseProgram(this.mGLProgId);
        runPendingOnDrawTasks();
        if (isInitialized()) {
            // The value -1 in both fields means "not measured yet". They are filled once from the
            // first texture-coordinate buffer and never refreshed. coords holds 8 floats, so that
            // buffer may carry at most four 2-component vertices. scaleX comes from the odd (v)
            // entries and scaleY from the even (u) entries.
            if (this.scaleX == -1.0f && this.scaleY == -1.0f) {
                textureBuffer.position(0);
                float[] coords = new float[8];
                int count = 0;
                while (textureBuffer.hasRemaining()) {
                    coords[count] = textureBuffer.get();
                    count++;
                }
                this.scaleX = Math.max(Math.abs(coords[1] - coords[3]), Math.abs(coords[3] - coords[5]));
                this.scaleY = Math.max(Math.abs(coords[0] - coords[4]), Math.abs(coords[2] - coords[6]));
            }
            // Unwarped full-frame pass with the caller's quad and coordinates; the mesh drawn
            // later replaces only the area it covers.
            cubeBuffer.position(0);
            GLES20.glVertexAttribPointer(this.mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
            GLES20.glEnableVertexAttribArray(this.mGLAttribPosition);
            textureBuffer.position(0);
            GLES20.glVertexAttribPointer(this.mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
            GLES20.glEnableVertexAttribArray(this.mGLAttribTextureCoordinate);
            if (textureId != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                GLES20.glUniform1i(this.mGLUniformTexture, 0);
            }
            onDrawArraysPre();
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(this.mGLAttribPosition);
            GLES20.glDisableVertexAttribArray(this.mGLAttribTextureCoordinate);
            // only the newest queued mesh update is applied
            Runnable next = null;
            // Polls until the queue is empty, so task ends as the last element taken and earlier
            // ones are dropped; with an empty queue task stays null and the mesh keeps its last
            // data.
            while (true) {
                task = next;
                if (this.pendingTasks.size() <= 0) {
                    break;
                }
                next = this.pendingTasks.poll();
            }
            if (task != null) {
                task.run();
            }
            // indexBuffer stays null until a rebuild has run, so no mesh is drawn before the first
            // face update.
            if (this.indexBuffer != null) {
                this.vertexBuffer.position(0);
                this.texCoordBuffer.position(0);
                this.indexBuffer.position(0);
                // These byte sizes match the allocation in updateVertexBuffers as long as
                // pointsById keeps the key count of the first rebuild.
                int vertexBytes = pointsById.size() * 2 * 4;
                int indexBytes = 2 * indexCount;
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vboVertex);
                GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexBytes, this.vertexBuffer, GLES20.GL_STATIC_DRAW);
                GLES20.glVertexAttribPointer(this.mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, 0);
                GLES20.glEnableVertexAttribArray(this.mGLAttribPosition);
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vboTexCoord);
                GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexBytes, this.texCoordBuffer, GLES20.GL_STATIC_DRAW);
                GLES20.glVertexAttribPointer(this.mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, 0);
                GLES20.glEnableVertexAttribArray(this.mGLAttribTextureCoordinate);
                GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, this.vboIndex);
                GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBytes, this.indexBuffer, GLES20.GL_STATIC_DRAW);
                // Offset 0 into the bound element buffer: indexCount unsigned shorts drawn as
                // triangles with the bound position and coordinate VBOs.
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, 0);
                GLES20.glDisableVertexAttribArray(this.mGLAttribPosition);
                GLES20.glDisableVertexAttribArray(this.mGLAttribTextureCoordinate);
                // Unbinding lets the next client-side glVertexAttribPointer call, like the quad
                // pass above, pass a real pointer instead of an offset into a VBO.
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
                GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
            }
            // Logs elapsed milliseconds for the whole frame at error level.
            LogUtil.ERR.log("onDraw:" + (System.currentTimeMillis() - startTime));
        }
    }

    // edge midpoints are stored under the key (from + 1) * 100000 + to
    public final void computeEdgePoints() {
        // Stores the midpoint of each directed edge of every base triangle in pointsById, once per
        // key per pass. Keys depend on direction: 5→6 is 600006 and 6→5 is 700005, so an edge
        // walked both ways gets two vertices at one place. All keys are at least 100000, above
        // every point id, and at two steps the largest base id is 18201, so (18201+1)·100000 still
        // fits an int.
        this.edgeKeys.clear();
        for (int i = 0; i < baseTriangles.size(); i++) {
            Vec3 triangle = baseTriangles.get(i);
            int idA = (int) triangle.x;
            int idB = (int) triangle.y;
            int idC = (int) triangle.z;
            Vec2 pointA = pointAt(idA);
            Vec2 pointB = pointAt(idB);
            Vec2 pointC = pointAt(idC);
            int edgeAB = ((idA + 1) * 100000) + idB;
            int edgeBC = ((idB + 1) * 100000) + idC;
            int edgeCA = ((idC + 1) * 100000) + idA;
            if (!this.edgeKeys.contains(Integer.valueOf(edgeAB))) {
                this.pointsById.put(Integer.valueOf(edgeAB), PointMath.midpoint(pointA, pointB));
                this.edgeKeys.add(Integer.valueOf(edgeAB));
            }
            if (!this.edgeKeys.contains(Integer.valueOf(edgeBC))) {
                this.pointsById.put(Integer.valueOf(edgeBC), PointMath.midpoint(pointB, pointC));
                this.edgeKeys.add(Integer.valueOf(edgeBC));
            }
            if (!this.edgeKeys.contains(Integer.valueOf(edgeCA))) {
                this.pointsById.put(Integer.valueOf(edgeCA), PointMath.midpoint(pointC, pointA));
                this.edgeKeys.add(Integer.valueOf(edgeCA));
            }
        }
    }

    @Override
    public final void setSegments(FaceDetectResult[] faceDetectResults) {
        final List<Vec2> morphPoints;
        // Null or empty input still asks MorphHelper.toMorphPointsAlt for points; otherwise only
        // the first face is used.
        if (faceDetectResults == null || faceDetectResults.length == 0) {
            morphPoints = MorphHelper.toMorphPointsAlt(null);
        } else {
            morphPoints = MorphHelper.toMorphPoints(faceDetectResults[0]);
        }
        // An empty point list queues nothing, so the last mesh stays in place.
        if (morphPoints.size() != 0) {
            this.pendingTasks.offer(new Runnable() {
                @Override
                public void run() {
                    // Runs later on the GL thread inside onDraw. Detector points take ids 0..n-1,
                    // and ids up to 99 are read below, so the list must hold at least 100 points.
                    pointsById.clear();
                    for (int i = 0; i < morphPoints.size(); i++) {
                        MorphFilter.this.pointsById.put(Integer.valueOf(i), morphPoints.get(i));
                    }
                    System.currentTimeMillis();
                    // Rings 39..50, 51..62 and 75..86 are moved 1.2 times as far from points 95,
                    // 96 and 93 via subtract, scale and add, e.g. (110, 100) about (100, 100)
                    // becomes (112, 100). This happens before texture coordinates are taken, so it
                    // widens the area those rings cover without warping it.
                    for (int i = 39; i <= 50; i++) {
                        MorphFilter.this.pointsById.put(Integer.valueOf(i), MorphFilter.this.pointsById.get(Integer.valueOf(i)).subtract(MorphFilter.this.pointsById.get(Integer.valueOf(95))).scale(1.2f).add(MorphFilter.this.pointsById.get(Integer.valueOf(95))));
                    }
                    for (int i = 51; i <= 62; i++) {
                        MorphFilter.this.pointsById.put(Integer.valueOf(i), MorphFilter.this.pointsById.get(Integer.valueOf(i)).subtract(MorphFilter.this.pointsById.get(Integer.valueOf(96))).scale(1.2f).add(MorphFilter.this.pointsById.get(Integer.valueOf(96))));
                    }
                    for (int i = 75; i <= 86; i++) {
                        MorphFilter.this.pointsById.put(Integer.valueOf(i), MorphFilter.this.pointsById.get(Integer.valueOf(i)).subtract(MorphFilter.this.pointsById.get(Integer.valueOf(93))).scale(1.2f).add(MorphFilter.this.pointsById.get(Integer.valueOf(93))));
                    }
                    // First pass on unmoved points: derived points, curve sub-points, outer copies
                    // and edge midpoints must all exist before buildNormalizedPoints, or those ids
                    // get no texture coordinate and updateVertexBuffers fails on them.
                    MorphFilter.addMirroredPoints(MorphFilter.this);
                    System.currentTimeMillis();
                    MorphFilter.setNoseAndBrowPoints(MorphFilter.this);
                    System.currentTimeMillis();
                    MorphFilter.setLipPoints(MorphFilter.this);
                    System.currentTimeMillis();
                    MorphFilter.subdivideContours(MorphFilter.this);
                    System.currentTimeMillis();
                    MorphFilter.addShiftedPoints(MorphFilter.this);
                    System.currentTimeMillis();
                    computeEdgePoints();
                    System.currentTimeMillis();
                    // Texture coordinates are frozen here, before any scaling.
                    MorphFilter.buildNormalizedPoints(MorphFilter.this);
                    System.currentTimeMillis();
                    // Moves detector points, leaving derived and sub-points stale until recomputed
                    // below. Outer copies at +200 are not rebuilt, so their positions still match
                    // their texture coordinates and the mesh border stays in place.
                    MorphFilter.applyFaceScales(MorphFilter.this);
                    System.currentTimeMillis();
                    // Second pass rebuilds sub-points, derived points and edge midpoints from the
                    // moved points, replacing values under the same ids.
                    MorphFilter.subdivideContours(MorphFilter.this);
                    System.currentTimeMillis();
                    MorphFilter.setNoseAndBrowPoints(MorphFilter.this);
                    MorphFilter.setLipPoints(MorphFilter.this);
                    System.currentTimeMillis();
                    computeEdgePoints();
                    System.currentTimeMillis();
                    // Writes positions from the moved points and texture coordinates from
                    // normalizedPoints; the first call also builds the index buffer.
                    MorphFilter.updateVertexBuffers(MorphFilter.this);
                    System.currentTimeMillis();
                }
            });
        }
    }

    @Override
    public final void setEnabled(boolean mirrored) {
        // The flag is kept in mirrored; nothing else changes.
        this.mirrored = mirrored;
    }

    @Override
    public final void setRange(int start, int end) {
    }

    @Override
    public final void setLevel(int level) {
        // The level value is kept as rotation.
        this.rotation = level;
    }

    @Override
    public final void onOutputSizeChanged(int width, int height) {
        // Sets the pixel size used by later rebuilds, without the swap onInit applies; positions
        // already uploaded are not recomputed.
        super.onOutputSizeChanged(width, height);
        LogUtil.INFO.log("onOutputSizeChanged:" + width + "," + height);
        this.viewWidth = width;
        this.viewHeight = height;
    }
}
