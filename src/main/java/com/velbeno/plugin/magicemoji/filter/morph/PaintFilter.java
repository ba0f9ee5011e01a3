/*
 * Renders brush strokes that stay attached to a tracked face, drawn over the camera image with
 * Android GLES 2.0 through GPUImage. Each stroke is kept as barycentric weights inside triangles
 * of facial landmarks. Every frame, onDraw rebuilds screen positions from the latest landmarks and
 * expands them into one textured triangle strip that samples the brush bitmap. Drawing goes into
 * an offscreen framebuffer twice the camera size: the base passthrough draws the camera frame, the
 * strokes go on top, and maskRenderer then copies the result into the framebuffer that was bound
 * before. Three RunnableQueues move work onto the draw path: uniformQueue while the stroke program
 * is bound, drawQueue for landmark updates from setSegments, and loadQueue, which that landmark
 * update drains for stroke loading and framebuffer resizing.
 */
package com.velbeno.plugin.magicemoji.filter.morph;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Environment;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.velbeno.gifshow.magicemoji.listener.EffectSettings;
import com.velbeno.gifshow.magicemoji.listener.Placeholder;
import com.velbeno.gifshow.magicemoji.loader.AssetImageLoader;
import com.velbeno.gifshow.magicemoji.loader.ResourceReader;
import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;
import com.velbeno.gifshow.magicemoji.model.MagicEmojiConfig;
import com.velbeno.plugin.magicemoji.filter.morph.geometry.Matrix3x3;
import com.velbeno.plugin.magicemoji.filter.morph.geometry.PointMath;
import com.velbeno.plugin.magicemoji.filter.morph.geometry.Triangle;
import com.velbeno.plugin.magicemoji.filter.morph.geometry.Vec2;
import com.velbeno.plugin.magicemoji.filter.morph.geometry.Vec3;
import com.velbeno.plugin.magicemoji.filter.morph.util.FileUtil;
import com.velbeno.plugin.magicemoji.filter.morph.util.LogUtil;
import com.velbeno.plugin.magicemoji.filter.morph.util.RunnableQueue;
import com.velbeno.plugin.magicemoji.morphing.AesDecryptor;
import com.velbeno.plugin.magicemoji.morphing.IoUtils;
import com.velbeno.plugin.magicemoji.morphing.MorphHelper;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.OpenGlUtils;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class PaintFilter extends GPUImageFilter implements EffectSettings, Placeholder {
    /**
     * Holds stroke loading and framebuffer resizing. The landmark update queued by setSegments
     * runs all of it right after refreshing landmarks, so loaded strokes meet current landmarks.
     */
    public RunnableQueue loadQueue = new RunnableQueue();
    /**
     * Filled by setSegments and drained by onDraw through runLatest before strokes are built, so
     * landmark changes are applied on the drawing thread between frames.
     */
    private RunnableQueue drawQueue = new RunnableQueue();
    /**
     * Holds uniform setters from setEnabled and setLevel. onDraw runs them right after
     * glUseProgram(program), because glUniform writes to whichever program is current; they
     * therefore wait until a frame that actually draws strokes.
     */
    private RunnableQueue uniformQueue = new RunnableQueue();
    /**
     * Landmark positions in camera pixels, keyed by index. setSegments also stores pushed-out
     * copies of the outline points at index + 200, and TRIANGLE_INDICES refers to those.
     */
    SparseArray<Vec2> landmarks = new SparseArray();
    /**
     * Ordered oldest first. onDraw emits strokes in this order, and the task classes add, replace
     * or remove the last entry.
     */
    public List<PaintFilter.Stroke> strokes = new ArrayList();
    private int vertexBuffer = -1;
    private int indexBuffer = -1;
    private int inMeshLocation = -1;
    private int colorLocation = -1;
    private int faceVertexLocation = -1;
    /**
     * Brush-bitmap coordinates in 0..1, keyed by the index from the config string. onDraw reads
     * keys 20 to 27 as the brush coordinate of each strip corner.
     */
    private SparseArray<Vec2> anchorPoints = new SparseArray();
    /**
     * vertices, vertexTargets, vertexSizes and vertexColors are parallel lists written together by
     * addVertex, one entry per unique vertex. indices can be longer, because a repeated pair
     * reuses its index.
     */
    private List<Vec2> vertices = new ArrayList();
    private List<Vec2> vertexTargets = new ArrayList();
    private List<Vec3> vertexColors = new ArrayList();
    private List<Float> vertexSizes = new ArrayList();
    private List<Integer> indices = new ArrayList();
    /**
     * Vertex count of the last GPU allocation. -1 forces onDraw to reallocate the buffers on the
     * next frame, since no list size can equal it.
     */
    private int vertexCount = -1;
    /**
     * Paint color components in 0..1, read by StartStrokeTask when a stroke begins. Existing
     * strokes keep the color they were created with.
     */
    float red = 1.0F;
    float green = 1.0F;
    float blue = 1.0F;
    private int program = -1;
    /**
     * -1 means no offscreen framebuffer exists yet. ensureFbo creates one, and onOutputSizeChanged
     * resets this to force a rebuild.
     */
    private int fboId = -1;
    private int fboTexture = -1;
    private MaskRenderer maskRenderer = null;
    /**
     * Set by ClearStrokesTask and RemoveLastStrokeTask when they change the stroke list.
     */
    public boolean dirty = false;
    protected boolean frontCamera;
    protected int cameraRotation;
    protected boolean recording;
    /**
     * Bytes per interleaved vertex, computed in onDraw from the four component counts below: (2 +
     * 1 + 2 + 3) * 4 = 32.
     */
    private int vertexStride = 0;
    private int bufferBytes = 0;
    private int positionComponents = 2;
    private int sizeComponents = 1;
    private int uvComponents = 2;
    private int colorComponents = 3;
    /**
     * Saved at the start of onDraw and restored before maskRenderer draws, so output lands in
     * whatever target the caller had bound.
     */
    private int[] previousFramebuffer = new int[1];
    private int[] previousViewport = new int[4];
    /**
     * Face-size factor set by setSegments from the distance between landmarks 95 and 96. onDraw
     * multiplies brushSize by it, so stroke width follows the size of the face.
     */
    float scale = 1.0F;
    /**
     * Maps a (position, brush coordinate) pair to its vertex index within the current frame. It is
     * cleared together with the vertex lists in onDraw.
     */
    private HashMap<PaintFilter.PointPair, Integer> pairIndexMap = new HashMap();
    private FloatBuffer vertexFloatBuffer = null;
    /**
     * Landmark used as the centre that setSegments pushes the outline points away from.
     */
    private final int centerIndex = 98;
    /**
     * Full-screen quad positions and texture coordinates, used when maskRenderer copies the
     * offscreen texture back.
     */
    private final FloatBuffer positionBuffer;
    private final FloatBuffer texCoordBuffer;
    /**
     * Brush half-width in device units along x; brushSize derives the y extent from it.
     */
    private float brushRadius = 0.024F;
    private int brushCoordLocation;
    /**
     * Defaults to 4:3; onInit and a size change replace it with cameraHeight / cameraWidth.
     */
    Vec2 aspectRatio = new Vec2(1.0F, 1.3333334F);
    /**
     * With the default ratio this is (0.024, 0.018), since 0.024 / 1.3333 = 0.018. Dividing y by
     * the height-to-width ratio makes both offsets cover the same number of pixels.
     */
    private Vec2 brushSize = (new Vec2(this.brushRadius, this.brushRadius)).divide(this.aspectRatio);
    /**
     * Minimum device-space distance between consecutive stroke points; addPoint drops any point
     * closer than this.
     */
    private final float epsilon = 0.001F;
    /**
     * Built by PointMath.rotationMatrix with pi/2. onDraw applies it to a segment direction to get
     * the sideways offset of the brush edges.
     */
    private static final Matrix3x3 quarterTurn;
    private static final float[] VERTEX_COORDS;
    private static final float[] TEXTURE_COORDS;
    private static final int[] TRIANGLE_INDICES;
    private final float stretchFactor = 5.0F;
    private Bitmap paintBitmap = null;
    /**
     * GL texture made from paintBitmap on the first frame that draws strokes. It is -1 until then
     * and again after onDestroy.
     */
    private int maskTexture = -1;
    private int maskTextureLocation;
    /**
     * Camera frame size in pixels. Landmark coordinates are divided by it to get device
     * coordinates, and the offscreen framebuffer is twice each side.
     */
    int cameraWidth = 0;
    int cameraHeight = 0;
    private int fboWidth = 0;
    private int fboHeight = 0;
    private String vertexShader;
    private String fragmentShader;
    /**
     * Shared by every instance. It is set by the static initializer, create and setPaintPath, and
     * read by onInit when recording.
     */
    private static String storagePath;
    /**
     * Outline landmark indices that setSegments pushes outward and stores again at index + 200.
     */
    final int[] smoothIndices;

    /**
     * Parses the anchor config and prepares state that needs no GL context; GL objects are made
     * later in onInit and onDraw. The base filter gets a plain passthrough shader pair, which
     * draws the camera frame.
     */
    private PaintFilter(int cameraWidth, int cameraHeight, String vertexShader, String fragmentShader, String maskFsShader, Bitmap paintBitmap, String config) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
        this.scale = 1.0F;
        this.pairIndexMap = new HashMap();
        this.vertexFloatBuffer = null;
        this.smoothIndices = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 20, 21, 22, 23, 24, 29, 30, 31, 32, 33};
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
        this.cameraWidth = cameraWidth;
        this.cameraHeight = cameraHeight;
        // The offscreen target is twice the camera size on each side; for 720x1280 it is
        // 1440x2560.
        this.fboWidth = this.cameraWidth * 2;
        this.fboHeight = this.cameraHeight * 2;
        this.maskRenderer = new MaskRenderer(this.fboWidth, this.fboHeight, maskFsShader);
        // Later code divides by these sizes for the aspect ratio and the pixel-to-device
        // conversion, so a zero or negative size is rejected here.
        if (this.cameraHeight <= 0 || this.cameraWidth <= 0) {
            throw new InvalidParameterException("camera size not valid");
        }
        this.paintBitmap = paintBitmap;
        // The config is a list of 'index:x,y' entries separated by ';', with x and y in bitmap
        // pixels. Blank entries are skipped; a malformed entry throws from parseInt, parseFloat or
        // the array access.
        String[] entries = config.split(";");
        int entryCount = entries.length;

        for(int entryIndex = 0; entryIndex < entryCount; ++entryIndex) {
            String s = entries[entryIndex];
            if (s != null && s.trim().length() != 0) {
                String[] pair = s.split(":");
                int index = Integer.parseInt(pair[0].trim());
                String[] points = pair[1].split(",");
                float x = Float.parseFloat(points[0]);
                float y = Float.parseFloat(points[1]);
                // Scales pixels to 0..1 texture coordinates: '21:64,128' on a 256x256 bitmap gives
                // anchor 21 = (0.25, 0.5).
                x /= (float)this.paintBitmap.getWidth();
                y /= (float)this.paintBitmap.getHeight();
                this.anchorPoints.put(index, new Vec2(x, y));
            }
        }

        // Direct buffers in native byte order, as GL needs for client-side vertex arrays.
        // position(0) rewinds after put so GL reads from the start.
        this.positionBuffer = ByteBuffer.allocateDirect(VERTEX_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.positionBuffer.put(VERTEX_COORDS).position(0);
        this.texCoordBuffer = ByteBuffer.allocateDirect(TEXTURE_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.texCoordBuffer.put(TEXTURE_COORDS).position(0);
    }

    /** Where the strokes are saved and loaded from, for every paint filter. */
    public final void setPaintPath(String path) {
        storagePath = path;
    }

    /**
     * Takes a packed RGB int and ignores the top byte. For example, 0xFF3366 gives red 1.0, green
     * 0.2 (51/255) and blue 0.4 (102/255).
     */
    public final void setPaintColor(int color) {
        this.red = (float)(color >> 16 & 255) / 255.0F;
        this.green = (float)(color >> 8 & 255) / 255.0F;
        this.blue = (float)(color & 255) / 255.0F;
    }

    /**
     * Queues a load of saved strokes from a JSON file. The load runs when loadQueue is drained, as
     * the landmark update from setSegments does.
     */
    public final void loadPath(final String savePath) {
        this.loadQueue.enqueue(new Runnable() {
            @Override
            public final void run() {
                try {
                    String pathString = FileUtil.readFile(new File(savePath));
                    Gson gson = new Gson();
                    // Parsing into a raw List gives nested maps and lists. Each stroke map carries
                    // 'bary' (one weight triple per point), 'triIdx' (the landmark triangle for
                    // each point) and 'color', the same keys toMap writes.
                    List bStrokes = gson.fromJson(pathString, List.class);
                    List<PaintFilter.Stroke> loaded = new ArrayList();
                    Iterator sIt = bStrokes.iterator();

                    while(sIt.hasNext()) {
                        Map strokeMap = (Map)sIt.next();
                        List<Map> jPoints = (List)strokeMap.get("bary");
                        List<Map> jTriangles = (List)strokeMap.get("triIdx");
                        Map jColor = (Map)strokeMap.get("color");
                        Vec3 color = Vec3.fromMap(jColor);
                        // Built as an inner-class instance of this filter, because the stroke
                        // reads the filter's landmarks and camera size.
                        PaintFilter.BarycentricStroke bStroke = PaintFilter.this.new BarycentricStroke(color.x, color.y, color.z);
                        bStroke.points = new ArrayList();
                        bStroke.triangles = new LinkedList();
                        Iterator mapIt = jPoints.iterator();

                        Map jTriangle;
                        while(mapIt.hasNext()) {
                            jTriangle = (Map)mapIt.next();
                            bStroke.points.add(Vec3.fromMap(jTriangle));
                        }

                        mapIt = jTriangles.iterator();

                        while(mapIt.hasNext()) {
                            jTriangle = (Map)mapIt.next();
                            bStroke.triangles.add(Vec3.fromMap(jTriangle));
                        }

                        loaded.add(bStroke);
                    }

                    // The list is swapped only after every stroke has parsed, so a bad file leaves
                    // the current strokes untouched; the catch only logs.
                    PaintFilter.this.strokes = loaded;
                } catch (Throwable t) {
                    LogUtil.ERR.log("loadPath:" + t.getMessage());
                }

                // Runs even after a failed load; -1 makes the next onDraw reallocate its vertex
                // and index buffers.
                PaintFilter.this.vertexCount = -1;
                LogUtil.INFO.log("load path...");
            }
        });
    }

    @Override
    public final void onInit() {
        super.onInit();
        this.program = OpenGlUtils.linkProgram(this.vertexShader, this.fragmentShader);
        this.faceVertexLocation = GLES20.glGetAttribLocation(this.program, "aFaceVertex");
        this.inMeshLocation = GLES20.glGetAttribLocation(this.program, "aInMesh");
        this.maskTextureLocation = GLES20.glGetUniformLocation(this.program, "inputImageTexture2");
        this.brushCoordLocation = GLES20.glGetAttribLocation(this.program, "aBrushCoord");
        this.colorLocation = GLES20.glGetAttribLocation(this.program, "aColor");
        // buffers[0] holds the interleaved vertex data and buffers[1] the 16-bit strip indices.
        int[] buffers = new int[2];
        GLES20.glGenBuffers(2, buffers, 0);
        this.vertexBuffer = buffers[0];
        this.indexBuffer = buffers[1];
        if (!this.maskRenderer.isInitialized()) {
            this.maskRenderer.init();
        }

        // Recomputes the ratio and brush size from the current camera size instead of keeping the
        // 4:3 default.
        this.updateAspectRatio();
        // In recording mode, the saved strokes at storagePath are queued for loading.
        if (this.recording) {
            this.loadPath(storagePath);
        }

        // setFloat targets the base filter's program, not the stroke program, and passes 1 when
        // recording and 0 otherwise.
        this.setFloat(GLES20.glGetUniformLocation(this.getProgram(), "isRecording"), !this.recording ? 0.0F : 1.0F);
    }

    /**
     * Appends one strip index for a corner. A pair already added this frame reuses its index, so
     * the doubled calls at each stroke's ends put the same index twice in a row. That produces
     * zero-area triangles, which keep separate strokes from joining inside the single strip.
     */
    private void addVertex(Vec2 source, Vec2 target, Vec3 color) {
        PaintFilter.PointPair pp = new PaintFilter.PointPair(source, target);
        if (this.pairIndexMap.containsKey(pp)) {
            this.indices.add(this.pairIndexMap.get(pp));
        } else {
            this.vertices.add(source);
            int index = this.vertices.size() - 1;
            this.vertexTargets.add(target);
            // Constant value for every vertex, uploaded to the aInMesh attribute.
            this.vertexSizes.add(3.0F);
            this.indices.add(index);
            this.vertexColors.add(color);
            this.pairIndexMap.put(pp, index);
        }
    }

    @Override
    public final void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if (this.isInitialized()) {
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, IntBuffer.wrap(this.previousFramebuffer));
            GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, IntBuffer.wrap(this.previousViewport));
            // Creates the offscreen target on the first frame, or again after a size change reset
            // fboId.
            this.ensureFbo();
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.fboId);
            GLES20.glViewport(0, 0, this.fboWidth, this.fboHeight);
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
            // Clears to transparent black before the camera frame is drawn over it.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // The base passthrough draws the camera frame into the offscreen target at its doubled
            // resolution.
            super.onDraw(textureId, cubeBuffer, textureBuffer);
            // Applies the landmark update queued by setSegments before any stroke reads landmarks.
            this.drawQueue.runLatest();
            int i;
            // With no strokes or no face, only the camera frame passes through, and queued
            // uniforms wait for a later frame.
            if (this.strokes.size() > 0 && this.landmarks.size() > 0) {
                System.currentTimeMillis();
                GLES20.glUseProgram(this.program);
                // Uniform setters must run while this.program is current.
                this.uniformQueue.runAll();
                // The mesh is rebuilt from scratch each frame, because the landmarks that place
                // every point can move between frames.
                this.vertices.clear();
                this.vertexTargets.clear();
                this.vertexSizes.clear();
                this.indices.clear();
                this.vertexColors.clear();
                this.pairIndexMap.clear();
                // Brush half-extent for this face: brushSize times scale, so a scale of 0.5 halves
                // the stroke width.
                Vec2 size = this.brushSize.copy().scale(this.scale);
                Iterator<PaintFilter.Stroke> strokeIt = this.strokes.iterator();

                strokeLoop:
                while(true) {
                    List<Vec2> polyline;
                    PaintFilter.Stroke stroke;
                    // Skips strokes with no points, such as one started when no landmark triangle
                    // contained the touch.
                    do {
                        if (!strokeIt.hasNext()) {
                            break strokeLoop;
                        }

                        stroke = strokeIt.next();
                        polyline = stroke.getPoints();
                    } while(polyline.size() == 0);

                    // A single point becomes a box of 2 * size.x by 2 * size.y around it. The left
                    // half takes brush anchors 20 to 23 and the right half 24 to 27.
                    if (polyline.size() == 1) {
                        Vec2 point = polyline.get(0);
                        float xOffset = size.x;
                        float yOffset = size.y;
                        Vec2 uTopLeft = point.copy().add(new Vec2(-xOffset, yOffset));
                        Vec2 uBottomLeft = point.copy().add(new Vec2(-xOffset, -yOffset));
                        Vec2 uTop = point.copy().add(new Vec2(0.0F, yOffset));
                        Vec2 uBottom = point.copy().add(new Vec2(0.0F, -yOffset));
                        Vec2 uTopRight = point.copy().add(new Vec2(xOffset, yOffset));
                        Vec2 uBottomRight = point.copy().add(new Vec2(xOffset, -yOffset));
                        // The doubled first corner makes a zero-area joint to the previous stroke
                        // in the strip.
                        this.addVertex(uBottomLeft, this.anchorPoints.get(21), stroke.getColor());
                        this.addVertex(uBottomLeft, this.anchorPoints.get(21), stroke.getColor());
                        this.addVertex(uTopLeft, this.anchorPoints.get(20), stroke.getColor());
                        this.addVertex(uBottom, this.anchorPoints.get(23), stroke.getColor());
                        this.addVertex(uTop, this.anchorPoints.get(22), stroke.getColor());
                        // The doubled centre corners give only zero-area triangles between the
                        // halves, so the two anchor sets meet on the centre line without a
                        // triangle bridging them.
                        this.addVertex(uTop, this.anchorPoints.get(22), stroke.getColor());
                        this.addVertex(uBottom, this.anchorPoints.get(25), stroke.getColor());
                        this.addVertex(uBottom, this.anchorPoints.get(25), stroke.getColor());
                        this.addVertex(uTop, this.anchorPoints.get(24), stroke.getColor());
                        this.addVertex(uBottomRight, this.anchorPoints.get(27), stroke.getColor());
                        this.addVertex(uTopRight, this.anchorPoints.get(26), stroke.getColor());
                        this.addVertex(uTopRight, this.anchorPoints.get(26), stroke.getColor());
                    } else {
                        Vec2 first;
                        Vec2 adjacent;
                        // Two points make a straight band, with sideways offsets at the start, the
                        // midpoint and the end using brush anchors 21/20, 23/22 and 27/26.
                        if (polyline.size() == 2) {
                            first = polyline.get(0);
                            adjacent = polyline.get(1);
                            Vec2 mp = PointMath.midpoint(first, adjacent);
                            // Multiplying by aspectRatio measures direction in square-pixel units
                            // before normalizing; for 720x1280 the y part is scaled by 1.778.
                            Vec2 normal = first.copy().subtract(adjacent).multiply(this.aspectRatio).normalize();
                            // Turns the direction sideways and scales it to the brush half-extent,
                            // giving the offset from the centre line to each edge.
                            Vec2 normalRotated = quarterTurn.transform(normal).multiply(size);
                            Vec2 uTopMid = mp.copy().add(normalRotated);
                            Vec2 uBottomMid = mp.copy().subtract(normalRotated);
                            Vec2 uTopRefine = adjacent.copy().add(normalRotated);
                            Vec2 uBottomRefine = adjacent.copy().subtract(normalRotated);
                            Vec2 uStep0 = first.copy().add(normalRotated);
                            Vec2 uStep1 = first.copy().subtract(normalRotated);
                            this.addVertex(uStep1, this.anchorPoints.get(21), stroke.getColor());
                            this.addVertex(uStep1, this.anchorPoints.get(21), stroke.getColor());
                            this.addVertex(uStep0, this.anchorPoints.get(20), stroke.getColor());
                            this.addVertex(uBottomMid, this.anchorPoints.get(23), stroke.getColor());
                            this.addVertex(uTopMid, this.anchorPoints.get(22), stroke.getColor());
                            this.addVertex(uBottomRefine, this.anchorPoints.get(27), stroke.getColor());
                            this.addVertex(uTopRefine, this.anchorPoints.get(26), stroke.getColor());
                            this.addVertex(uTopRefine, this.anchorPoints.get(26), stroke.getColor());
                        } else {
                            // Three or more points produce a start cap, one corner pair per
                            // interior point, and then an end cap.
                            first = polyline.get(0);
                            adjacent = polyline.get(1);
                            Vec2 norm = first.copy().subtract(adjacent).multiply(this.aspectRatio).normalize();
                            Vec2 quarterTurned = quarterTurn.transform(norm).multiply(size);
                            Vec2 capEnd = first.copy().subtract(quarterTurned);
                            Vec2 capStart = first.copy().add(quarterTurned);
                            // A doubled start corner, as in the other cases, separates this stroke
                            // from the one before.
                            this.addVertex(capStart, this.anchorPoints.get(21), stroke.getColor());
                            this.addVertex(capStart, this.anchorPoints.get(21), stroke.getColor());
                            this.addVertex(capEnd, this.anchorPoints.get(20), stroke.getColor());
                            // Joins between consecutive segments, using a miter scaled by the bend angle
                            for(int j = 0; j < polyline.size() - 2; ++j) {
                                Vec2 a = polyline.get(j);
                                Vec2 b = polyline.get(j + 1);
                                Vec2 c = polyline.get(j + 2);
                                // Unit directions from the corner b toward its two neighbours,
                                // measured in square-pixel space.
                                Vec2 ba = a.copy().subtract(b).multiply(this.aspectRatio).normalize();
                                Vec2 bc = c.copy().subtract(b).multiply(this.aspectRatio).normalize();
                                // The sign of this 2D cross product gives the turn direction. Zero
                                // means a, b and c are collinear, which is handled as a straight
                                // joint.
                                double angle = ba.x * bc.y - ba.y * bc.x;
                                float miterScale;
                                // angle ends up as the angle θ between ba and bc when the cross
                                // product is negative, and as 2π − θ when it is positive, since
                                // acos(−cos θ) = π − θ. A right-angle turn gives π/2 or 3π/2.
                                if (angle > 0.0D) {
                                    miterScale = ba.copy().scale(-1.0F).dot(bc.copy());
                                    // Clamping keeps acos from returning NaN when rounding pushes
                                    // the dot product of two unit vectors slightly past ±1.
                                    if (miterScale < -1.0F) {
                                        miterScale = -1.0F;
                                    } else if (miterScale > 1.0F) {
                                        miterScale = 1.0F;
                                    }

                                    angle = Math.PI + Math.acos((double)miterScale);
                                } else if (angle < 0.0D) {
                                    miterScale = ba.copy().dot(bc.copy());
                                    if (miterScale < -1.0F) {
                                        miterScale = -1.0F;
                                    } else if (miterScale > 1.0F) {
                                        miterScale = 1.0F;
                                    }

                                    angle = Math.acos((double)miterScale);
                                } else {
                                    angle = Math.PI;
                                }

                                float ratio;
                                // Both branches equal 1 / sin(angle / 2), the miter length for a
                                // unit half-width, because cos((angle − π) / 2) = sin(angle / 2).
                                // A straight joint gives 1 and a right angle about 1.414.
                                if (angle > Math.PI) {
                                    ratio = (float)(1.0D / Math.cos((angle - Math.PI) / 2.0D));
                                } else if (angle < Math.PI) {
                                    ratio = (float)(1.0D / Math.sin(angle / 2.0D));
                                } else {
                                    ratio = 1.0F;
                                }

                                // Caps the miter at 1.2 so sharp corners do not throw long spikes;
                                // the right-angle value of 1.414 is cut to 1.2.
                                if (ratio > 1.2F) {
                                    ratio = 1.2F;
                                }

                                // Rotates bc by half of angle, then scales by size and ratio to
                                // get the offset for this corner's edge pair. At a straight joint,
                                // angle / 2 is π/2, the same sideways turn the caps use.
                                Matrix3x3 rotation = PointMath.rotationMatrix(angle / 2.0D);
                                Vec2 normal = rotation.transform(bc).multiply(size).scale(ratio);
                                Vec2 uStep0 = b.copy().add(normal);
                                Vec2 uStep1 = b.copy().subtract(normal);
                                // Every interior corner pairs with brush anchors 25 and 24.
                                this.addVertex(uStep1, this.anchorPoints.get(25), stroke.getColor());
                                this.addVertex(uStep0, this.anchorPoints.get(24), stroke.getColor());
                            }

                            // The end cap's direction runs from the second-to-last point to the
                            // last, the reverse of the start cap's first-minus-second.
                            adjacent = polyline.get(polyline.size() - 2);
                            Vec2 last = polyline.get(polyline.size() - 1);
                            Vec2 endNorm = last.copy().subtract(adjacent).multiply(this.aspectRatio).normalize();
                            Vec2 endTurned = quarterTurn.transform(endNorm).multiply(size);
                            Vec2 uStep0 = last.copy().add(endTurned);
                            Vec2 uStep1 = last.copy().subtract(endTurned);
                            this.addVertex(uStep1, this.anchorPoints.get(27), stroke.getColor());
                            this.addVertex(uStep0, this.anchorPoints.get(26), stroke.getColor());
                            // A doubled last corner ends the stroke with a zero-area joint before
                            // the next stroke starts.
                            this.addVertex(uStep0, this.anchorPoints.get(26), stroke.getColor());
                        }
                    }
                }

                // Camera texture on unit 0 for the stroke program's sampler.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                GLES20.glUniform1i(this.mGLUniformTexture, 0);
                // Uploads paintBitmap once, on the first frame that draws strokes.
                if (this.maskTexture == -1) {
                    Bitmap bitmap = this.paintBitmap;
                    int[] textures = new int[1];
                    GLES20.glGenTextures(1, textures, 0);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                    // Trilinear minification over generated mipmaps keeps the brush smooth when a
                    // stroke is much narrower than the bitmap.
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                    GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
                    this.maskTexture = textures[0];
                }

                // The brush texture goes on unit 3 and inputImageTexture2 points there, leaving
                // unit 0 for the camera frame.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.maskTexture);
                GLES20.glUniform1i(this.maskTextureLocation, 3);
                // GPU storage and the index upload are redone only when the unique vertex count
                // changes; otherwise the existing buffers are reused.
                if (this.vertexCount != this.vertices.size()) {
                    this.vertexCount = this.vertices.size();
                    // Indices are written as 16-bit values, 2 bytes each, and drawn as
                    // GL_UNSIGNED_SHORT.
                    ShortBuffer shortBuffer = ByteBuffer.allocateDirect(this.indices.size() * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
                    Iterator indexIt = this.indices.iterator();

                    while(indexIt.hasNext()) {
                        i = (Integer)indexIt.next();
                        shortBuffer.put((short)i);
                    }

                    GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, this.indexBuffer);
                    shortBuffer.position(0);
                    GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, this.indices.size() * 2, shortBuffer, GLES20.GL_STATIC_DRAW);
                    this.vertexStride = (this.positionComponents + this.sizeComponents + this.uvComponents + this.colorComponents) * 4;
                    this.bufferBytes = this.vertices.size() * this.vertexStride;
                    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vertexBuffer);
                    // Sizes the vertex buffer without data; the contents are uploaded below on
                    // every frame.
                    GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, this.bufferBytes, (Buffer)null, GLES20.GL_STATIC_DRAW);
                    // Client-side staging buffer of the same byte size, reused by later frames
                    // until the count changes.
                    this.vertexFloatBuffer = ByteBuffer.allocateDirect(this.bufferBytes).order(ByteOrder.nativeOrder()).asFloatBuffer();
                }

                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vertexBuffer);
                this.vertexFloatBuffer.position(0);

                // Interleaves each vertex as x, y, size, brush u, brush v, r, g, b: eight floats,
                // matching the 32-byte stride.
                for(i = 0; i < this.vertices.size(); ++i) {
                    Vec2 source = this.vertices.get(i);
                    float vertexSize = this.vertexSizes.get(i);
                    Vec2 target = this.vertexTargets.get(i);
                    Vec3 color = this.vertexColors.get(i);
                    this.vertexFloatBuffer.put(source.x).put(source.y).put(vertexSize).put(target.x).put(target.y).put(color.x).put(color.y).put(color.z);
                }

                this.vertexFloatBuffer.position(0);
                GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, this.bufferBytes, this.vertexFloatBuffer, GLES20.GL_STATIC_DRAW);
                // Byte offsets inside each 32-byte vertex: position at 0, size at 8, brush
                // coordinate at 12, color at 20.
                GLES20.glVertexAttribPointer(this.faceVertexLocation, 2, GLES20.GL_FLOAT, false, this.vertexStride, 0);
                GLES20.glEnableVertexAttribArray(this.faceVertexLocation);
                GLES20.glVertexAttribPointer(this.inMeshLocation, 1, GLES20.GL_FLOAT, false, this.vertexStride, 8);
                GLES20.glEnableVertexAttribArray(this.inMeshLocation);
                GLES20.glVertexAttribPointer(this.brushCoordLocation, 2, GLES20.GL_FLOAT, false, this.vertexStride, 12);
                GLES20.glEnableVertexAttribArray(this.brushCoordLocation);
                GLES20.glVertexAttribPointer(this.colorLocation, 3, GLES20.GL_FLOAT, false, this.vertexStride, 20);
                GLES20.glEnableVertexAttribArray(this.colorLocation);
                GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, this.indexBuffer);
                // One strip covers every stroke; the repeated indices at stroke ends are what keep
                // the strokes apart.
                GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, this.indices.size(), GLES20.GL_UNSIGNED_SHORT, 0);
                GLES20.glDisableVertexAttribArray(this.faceVertexLocation);
                GLES20.glDisableVertexAttribArray(this.inMeshLocation);
                GLES20.glDisableVertexAttribArray(this.brushCoordLocation);
                GLES20.glDisableVertexAttribArray(this.colorLocation);
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
                GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
            }

            // Restores the caller's target; maskRenderer then draws the doubled-size texture into
            // it with the full-screen quad.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.previousFramebuffer[0]);
            GLES20.glViewport(this.previousViewport[0], this.previousViewport[1], this.previousViewport[2], this.previousViewport[3]);
            this.maskRenderer.onDraw(this.fboTexture, this.positionBuffer, this.texCoordBuffer);
            // Leaves no 2D texture bound for whatever draws next.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }

    }

    @Override
    public final void setSegments(FaceDetectResult[] tempSegments) {
        final List<Vec2> points;
        if (tempSegments != null && tempSegments.length != 0) {
            points = MorphHelper.toMorphPointsAlt(tempSegments[0]);
        } else {
            points = MorphHelper.toMorphPoints(null);
        }

        // An empty result clears the landmarks. That makes onDraw skip strokes and makes addPoint
        // drop touches until a face returns.
        if (points.size() == 0) {
            this.drawQueue.enqueue(new Runnable() {
                @Override
                public final void run() {
                    PaintFilter.this.landmarks.clear();
                }
            });
        } else {
            this.drawQueue.enqueue(new Runnable() {
                @Override
                public final void run() {
                    PaintFilter.this.landmarks.clear();

                    int smoothIndex;
                    // Landmarks are keyed by their position in the list. The code below reads
                    // entries 95, 96 and 98 and every smoothIndices entry, so the list needs at
                    // least 99 points.
                    for(smoothIndex = 0; smoothIndex < points.size(); ++smoothIndex) {
                        PaintFilter.this.landmarks.put(smoothIndex, points.get(smoothIndex));
                    }

                    // Converts pixels to device coordinates with y flipped: on 720x1280, pixel
                    // (360, 640) becomes (0, 0) and pixel (0, 0) becomes (−1, 1).
                    Vec2 ph0 = new Vec2(PaintFilter.this.landmarks.get(95).x / (float)PaintFilter.this.cameraWidth * 2.0F - 1.0F, (1.0F - PaintFilter.this.landmarks.get(95).y / (float)PaintFilter.this.cameraHeight) * 2.0F - 1.0F);
                    Vec2 ph1 = new Vec2(PaintFilter.this.landmarks.get(96).x / (float)PaintFilter.this.cameraWidth * 2.0F - 1.0F, (1.0F - PaintFilter.this.landmarks.get(96).y / (float)PaintFilter.this.cameraHeight) * 2.0F - 1.0F);
                    // scale is the distance between landmarks 95 and 96 in square-pixel device
                    // units. If they sit 0.5 apart, the brush is drawn at half its base size.
                    PaintFilter.this.scale = (float)(PointMath.distance(ph0.multiply(PaintFilter.this.aspectRatio), ph1.multiply(PaintFilter.this.aspectRatio)) / 1.0D);
                    Vec2 base = PaintFilter.this.landmarks.get(PaintFilter.this.centerIndex).copy();
                    int smoothCount = PaintFilter.this.smoothIndices.length;

                    // Push the outline points away from the center and store them with an offset of 200
                    for(int k = 0; k < smoothCount; ++k) {
                        int index = PaintFilter.this.smoothIndices[k];
                        Vec2 landmark = PaintFilter.this.landmarks.get(index).copy();
                        // Each outline point moves to centre + 5 × (point − centre). With the
                        // centre at (100, 100), a point at (110, 104) becomes (150, 120) and is
                        // stored under index + 200, leaving the original in place.
                        Vec2 moved = landmark.subtract(base).scale(5.0F);
                        Vec2 merged = base.copy().add(moved);
                        PaintFilter.this.landmarks.put(index + 200, merged);

                    }
                    // Runs pending loads and framebuffer resizes now that landmarks are current,
                    // on the same thread as onDraw.
                    loadQueue.runAll();
                }
            });
        }

    }

    @Override
    public final void setEnabled(boolean enabled) {
        this.frontCamera = enabled;
        //动态更改翻转
        this.uniformQueue.enqueue(new Runnable() {
            @Override
            public final void run() {
                // Reads frontCamera when it runs, not when it was queued, so several queued calls
                // all apply the latest value.
                GLES20.glUniform1i(GLES20.glGetUniformLocation(PaintFilter.this.program, "isFrontCamera"), PaintFilter.this.frontCamera ? 1 : 0);
            }
        });

    }

    @Override
    public final void setRange(int start, int end) {
    }

    @Override
    public final void setLevel(int cameraRotation) {
        this.cameraRotation = cameraRotation;
        this.uniformQueue.enqueue(new Runnable() {
            @Override
            public final void run() {
                GLES20.glUniform1i(GLES20.glGetUniformLocation(PaintFilter.this.program, "cameraRotation"), PaintFilter.this.cameraRotation);
            }
        });
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(1, new int[]{this.maskTexture}, 0);
        if (this.paintBitmap != null && !this.paintBitmap.isRecycled()) {
            this.paintBitmap.recycle();
        }

        this.maskTexture = -1;
        GLES20.glDeleteTextures(1, new int[]{this.fboTexture}, 0);
        GLES20.glDeleteFramebuffers(1, new int[]{this.fboId}, 0);
        GLES20.glDeleteProgram(this.program);
        GLES20.glDeleteBuffers(2, new int[]{this.vertexBuffer, this.indexBuffer}, 0);
        this.maskRenderer.destroy();
    }

    @Override
    public final void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        LogUtil.INFO.log("onOutputSizeChanged:" + width + "," + height);
        this.loadQueue.enqueue(new Runnable() {
            @Override
            public final void run() {
                // Deletes the old target only when one exists, since -1 marks none.
                if (PaintFilter.this.fboId >= 0) {
                    GLES20.glDeleteTextures(1, new int[]{PaintFilter.this.fboTexture}, 0);
                    GLES20.glDeleteFramebuffers(1, new int[]{PaintFilter.this.fboId}, 0);
                }

                PaintFilter.this.fboTexture = -1;
                PaintFilter.this.fboId = -1;
                PaintFilter.this.cameraWidth = width;
                PaintFilter.this.cameraHeight = height;
                PaintFilter.this.updateAspectRatio();
                PaintFilter.this.fboWidth = PaintFilter.this.cameraWidth * 2;
                PaintFilter.this.fboHeight = PaintFilter.this.cameraHeight * 2;
                // Creates the new target right away at twice the new size; 1080x1920 gives
                // 2160x3840.
                PaintFilter.this.ensureFbo();
            }
        });
    }

    /**
     * Takes the aspect ratio from the camera size, and the brush size, which depends on it. For
     * 720x1280, the ratio (1, 1.778) makes brushSize (0.024, 0.0135).
     */
    private void updateAspectRatio() {
        this.aspectRatio = new Vec2(1.0F, (float)this.cameraHeight / (float)this.cameraWidth);
        this.brushSize = (new Vec2(this.brushRadius, this.brushRadius)).divide(this.aspectRatio);
    }

    /**
     * Creates the offscreen framebuffer and its RGBA texture at fboWidth by fboHeight when none
     * exists. It leaves both bound; onDraw rebinds fboId right after the call.
     */
    private void ensureFbo() {
        if (this.fboId == -1) {
            int[] fbo = new int[1];
            int[] fboTex = new int[1];
            GLES20.glGenFramebuffers(1, fbo, 0);
            GLES20.glGenTextures(1, fboTex, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fboTex[0]);
            // Null data allocates storage without contents; onDraw clears it each frame.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.fboWidth, this.fboHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, (Buffer)null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, fboTex[0], 0);
            this.fboId = fbo[0];
            this.fboTexture = fboTex[0];
            LogUtil.INFO.log("init fbo size:" + this.fboWidth + "x" + this.fboHeight + "->" + this.fboId + "," + this.fboTexture);
        }

    }
    //创建画笔
    public static PaintFilter create(Context context, int cameraWidth, int cameraHeight, String rootDir, ResourceReader assetLoader, final MagicEmojiConfig.PaintConfig paintConfig) {
        // Sets the shared save path, for every instance, before building this one.
        storagePath = rootDir + "/path.p";
        new AssetImageLoader(context);

        PaintFilter morphFilter = null;

        try {
            // Reads and decrypts three shader assets: the stroke vertex shader, the stroke
            // fragment shader and the fragment shader for maskRenderer. The brush bitmap and its
            // anchor config come from rootDir/paint/ using the configured file name with .png and
            // .tex.
            morphFilter = new PaintFilter(
                    cameraWidth, cameraHeight,
                    AesDecryptor.decryptWithDefaultKey(IoUtils.readStreamBytes(context.getAssets().open("paint_vs.glsl.ex"))),
                    AesDecryptor.decryptWithDefaultKey(IoUtils.readStreamBytes(context.getAssets().open("paint_fs.glsl.ex"))),
                    AesDecryptor.decryptWithDefaultKey(IoUtils.readStreamBytes(context.getAssets().open("fsaa_fs.glsl.ex"))),
                    //笔触图
                    assetLoader.loadBitmap(rootDir + "/paint/" + paintConfig.mFileName + ".png"),
                    //坐标位置
                    assetLoader.readText(rootDir + "/paint/" + paintConfig.mFileName + ".tex"));
        } catch (IOException e) {
            // An unreadable asset yields null, so callers must check the result. A bad camera size
            // or config still throws out of the constructor.
            e.printStackTrace();
            morphFilter = null;
        }

        return morphFilter;
    }

    static {
        // Default save path on external storage; create and setPaintPath replace it.
        storagePath = Environment.getExternalStorageDirectory() + File.separator + "path.p";
        quarterTurn = PointMath.rotationMatrix(1.5707963267948966D);
        // Full-screen quad as a four-corner strip in device coordinates, with matching 0..1
        // texture coordinates.
        VERTEX_COORDS = new float[]{-1.0F, -1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F};
        TEXTURE_COORDS = new float[]{0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F};
        // Landmark index triples, one triangle per three entries, searched in order by addPoint.
        // Indices of 200 and above are the pushed-out outline points stored by setSegments.
        TRIANGLE_INDICES = new int[]{97, 24, 29, 23, 24, 29, 23, 29, 30, 19, 20, 0, 33, 34, 18, 19, 20, 28, 20, 21, 28, 21, 28, 27, 21, 27, 22, 22, 27, 26, 22, 23, 26, 26, 25, 23, 23, 24, 25, 29, 30, 38, 30, 31, 38, 31, 38, 37, 31, 32, 37, 32, 37, 36, 32, 33, 36, 36, 35, 33, 33, 34, 35, 0, 1, 39, 0, 19, 39, 19, 28, 39, 28, 39, 40, 28, 40, 27, 27, 40, 41, 27, 41, 26, 26, 41, 42, 26, 42, 25, 25, 42, 43, 25, 43, 24, 24, 43, 44, 24, 44, 45, 24, 45, 63, 24, 63, 97, 97, 74, 29, 29, 51, 74, 51, 52, 29, 29, 52, 53, 29, 53, 38, 38, 53, 54, 38, 54, 37, 37, 54, 55, 37, 55, 36, 36, 55, 56, 36, 56, 35, 35, 56, 57, 35, 57, 34, 34, 57, 18, 17, 18, 57, 1, 39, 2, 2, 39, 50, 2, 50, 49, 2, 49, 48, 48, 47, 65, 47, 46, 65, 46, 45, 64, 64, 65, 47, 2, 65, 48, 45, 64, 63, 46, 64, 65, 58, 57, 17, 58, 16, 17, 59, 58, 16, 60, 59, 16, 60, 16, 72, 60, 61, 72, 61, 62, 72, 62, 72, 73, 51, 62, 73, 51, 73, 74, 63, 97, 64, 97, 74, 73, 64, 73, 97, 64, 73, 98, 64, 65, 98, 72, 73, 98, 65, 98, 99, 72, 98, 99, 99, 71, 72, 99, 70, 71, 99, 69, 70, 99, 68, 69, 99, 67, 68, 99, 66, 67, 99, 65, 66, 65, 2, 3, 65, 3, 66, 66, 3, 4, 66, 4, 67, 67, 4, 75, 67, 75, 76, 67, 76, 77, 67, 68, 77, 68, 77, 78, 68, 69, 78, 78, 79, 69, 69, 70, 79, 79, 80, 70, 70, 80, 81, 70, 81, 14, 70, 71, 14, 14, 15, 71, 71, 72, 15, 15, 16, 72, 4, 5, 75, 5, 6, 75, 75, 86, 6, 6, 7, 86, 85, 86, 7, 7, 8, 85, 84, 85, 8, 8, 9, 84, 83, 84, 9, 83, 9, 10, 82, 83, 10, 82, 10, 11, 81, 82, 11, 11, 12, 81, 12, 13, 81, 13, 14, 81, 75, 76, 87, 76, 87, 88, 76, 88, 77, 77, 88, 78, 78, 88, 89, 78, 89, 79, 79, 89, 90, 79, 90, 80, 80, 90, 91, 80, 91, 81, 91, 81, 82, 91, 82, 92, 82, 92, 83, 92, 83, 93, 83, 93, 84, 93, 84, 94, 84, 94, 85, 94, 85, 86, 94, 86, 87, 86, 87, 75, 39, 40, 50, 40, 41, 50, 49, 50, 41, 41, 42, 49, 49, 48, 42, 42, 43, 48, 48, 47, 43, 43, 44, 47, 47, 46, 44, 44, 45, 46, 51, 52, 62, 52, 62, 53, 53, 62, 61, 61, 54, 53, 54, 61, 60, 60, 54, 55, 55, 60, 59, 59, 55, 56, 56, 59, 58, 56, 57, 58, 23, 30, 223, 30, 223, 230, 30, 31, 230, 31, 230, 231, 31, 32, 231, 232, 231, 232, 32, 33, 232, 33, 232, 233, 33, 18, 233, 18, 233, 218, 18, 17, 218, 17, 218, 217, 17, 16, 217, 16, 217, 216, 16, 15, 216, 15, 216, 215, 15, 14, 215, 14, 215, 214, 14, 13, 214, 14, 214, 213, 14, 13, 214, 13, 214, 213, 13, 12, 213, 12, 213, 212, 12, 11, 212, 11, 212, 211, 11, 10, 211, 10, 211, 210, 10, 9, 210, 9, 210, 209, 9, 8, 209, 8, 209, 208, 8, 7, 208, 7, 208, 207, 7, 6, 207, 6, 207, 206, 6, 5, 206, 5, 206, 205, 5, 4, 205, 4, 205, 204, 4, 3, 204, 3, 204, 203, 3, 2, 203, 2, 203, 202, 2, 1, 202, 1, 202, 201, 1, 0, 201, 0, 201, 200, 0, 20, 200, 20, 200, 220, 20, 21, 220, 21, 220, 221, 21, 22, 221, 22, 221, 222, 22, 23, 222, 23, 222, 223, 87, 88, 94, 88, 89, 94, 89, 94, 93, 89, 90, 93, 90, 93, 92, 90, 91, 92};
    }

    /**
     * A stroke stored relative to the face. Each accepted point keeps the landmark triangle it
     * fell in and its barycentric weights there, so getPoints can rebuild the stroke on the moved
     * face every frame.
     */
    public final class BarycentricStroke implements PaintFilter.Stroke {
        /**
         * Weight triples, one per accepted point, at the same position as the point's entry in
         * triangles.
         */
        List<Vec3> points = null;
        private Vec3 color = null;
        /**
         * Device-space corners of the triangle the last point fell in, as they were at that
         * moment. addPoint uses them only to measure the distance to the next point.
         */
        private Triangle lastTriangle = null;
        /**
         * Landmark index triples stored as floats in a Vec3; getPoints casts them back to int.
         */
        LinkedList<Vec3> triangles = new LinkedList();

        BarycentricStroke(float red, float green, float blue) {
            this.points = new LinkedList();
            this.color = new Vec3();
            this.color.x = red;
            this.color.y = green;
            this.color.z = blue;
        }

        /**
         * Serializes into plain maps and lists under the keys loadPath reads: 'bary', 'triIdx' and
         * 'color'.
         */
        public final Map<String, Object> toMap() {
            List<Map<String, Float>> jPoints = new ArrayList();
            Iterator it;
            Vec3 p;
            if (this.points != null) {
                for(it = this.points.iterator(); it.hasNext(); jPoints.add(p.toMap())) {
                    p = (Vec3)it.next();
                }
            }

            List<Map<String, Float>> jTriangles = new ArrayList();
            if (this.triangles != null) {
                for(it = this.triangles.iterator(); it.hasNext(); jTriangles.add(p.toMap())) {
                    p = (Vec3)it.next();
                }
            }

            Map<String, Object> jStroke = new HashMap();
            jStroke.put("bary", jPoints);
            jStroke.put("triIdx", jTriangles);
            jStroke.put("color", this.color.toMap());
            return jStroke;
        }

        @Override
        public final Vec3 getColor() {
            return this.color;
        }

        //画笔
        @Override
        public final void addPoint(Vec2 position) {
            // Drops a point closer than epsilon to the previous one. The distance is measured from
            // where the previous point was when it was added, rebuilt from lastTriangle rather
            // than from current landmarks.
            if (this.points.size() > 0 && this.lastTriangle != null) {
                Vec3 last = this.points.get(this.points.size() - 1);
                Vec2 intersection = PointMath.weightedSum(last, this.lastTriangle.first, this.lastTriangle.second, this.lastTriangle.third);
                double distance = PointMath.distance(position, intersection);
                if (distance < PaintFilter.this.epsilon) {
                    return;
                }
            }

            // Without landmarks there is no triangle to place the point in, so the point is
            // dropped.
            if (landmarks.size() == 0){
                return;
            }
            // Tests the triangles in order and keeps the first that contains the point. A point on
            // an edge shared by two triangles goes to the earlier one, and a point outside all of
            // them is dropped.
            for(int i = 0; i <= TRIANGLE_INDICES.length - 3; i += 3){
                int indexA = TRIANGLE_INDICES[i];
                int indexB = TRIANGLE_INDICES[i + 1];
                int indexC = TRIANGLE_INDICES[i + 2];

                // Corners are converted from camera pixels to device coordinates, the same space
                // as the incoming position.
                Vec2 a = new Vec2(landmarks.get(indexA).x / (float)cameraWidth * 2.0F - 1.0F, (1.0F - landmarks.get(indexA).y / (float)cameraHeight) * 2.0F - 1.0F);
                Vec2 b = new Vec2(landmarks.get(indexB).x / (float)cameraWidth * 2.0F - 1.0F, (1.0F - landmarks.get(indexB).y / (float)cameraHeight) * 2.0F - 1.0F);
                Vec2 c = new Vec2(landmarks.get(indexC).x / (float)cameraWidth * 2.0F - 1.0F, (1.0F - landmarks.get(indexC).y / (float)cameraHeight) * 2.0F - 1.0F);

                Vec2 v0 = c.copy().subtract(a);
                Vec2 v1 = b.copy().subtract(a);
                Vec2 v2 = position.copy().subtract(a);

                float dot00;
                dot00 = v0.dot(v0);
                float dot01 = v0.dot(v1);
                float dot02 = v0.dot(v2);
                float dot11 = v1.dot(v1);
                float dot12 = v1.dot(v2);

                float invDenom;
                // For a triangle whose denominator is exactly zero, u or v becomes infinite or NaN
                // and the inside test fails, so that triangle is skipped.
                invDenom = 1.0f / (dot00 * dot11 - dot01 * dot01);
                float u = (dot11 * dot02 - dot01 * dot12) * invDenom;
                float v = (dot00 * dot12 - dot01 * dot02) * invDenom;

                //Barycentric coordinates inside triangle.
                boolean inside = (u >= 0 && v >= 0 && (u + v) <= 1);
                if(inside){

                    // Recomputes the weights with b and c in stored order, so the triple lines up
                    // with (indexA, indexB, indexC): u for a, v3 for b, w for c. A point at a
                    // gives (1, 0, 0), and the centroid gives one third each.
                    v0 = b.copy().subtract(a);
                    v1 = c.copy().subtract(a);
                    v2 = position.copy().subtract(a);

                    float d00;
                    d00 = v0.dot(v0);
                    float d01 = v0.dot(v1);
                    float d11 = v1.dot(v1);
                    float d20 = v2.dot(v0);
                    float d21 = v2.dot(v1);
                    float denom = d00 * d11 - d01 * d01;
                    float v3 = (d11 * d20 - d01 * d21) / denom;
                    float w = (d00 * d21 - d01 * d20) / denom;
                    u = 1.0f - v3 - w;
                    // points and triangles grow together, one entry each, and getPoints relies on
                    // that to pair them by index.
                    this.points.add(new Vec3(u, v3, w));
                    triangles.add(new Vec3(indexA, indexB, indexC));
                    lastTriangle = new Triangle(a, b, c);
                    // Stops at the first containing triangle, so each point is stored once.
                    break;
                }

            }
        }

        @Override
        public final List<Vec2> getPoints() {
            List<Vec2> resultPoints = new ArrayList();
            if (PaintFilter.this.landmarks.size() == 0) {
                return Collections.emptyList();
            } else {
                for(int i = 0; i < this.triangles.size(); ++i) {
                    int indexA = (int)this.triangles.get(i).x;
                    int indexB = (int)this.triangles.get(i).y;
                    int indexC = (int)this.triangles.get(i).z;
                    Vec2 a = new Vec2(PaintFilter.this.landmarks.get(indexA).x / (float)PaintFilter.this.cameraWidth * 2.0F - 1.0F, (1.0F - PaintFilter.this.landmarks.get(indexA).y / (float)PaintFilter.this.cameraHeight) * 2.0F - 1.0F);
                    Vec2 b = new Vec2(PaintFilter.this.landmarks.get(indexB).x / (float)PaintFilter.this.cameraWidth * 2.0F - 1.0F, (1.0F - PaintFilter.this.landmarks.get(indexB).y / (float)PaintFilter.this.cameraHeight) * 2.0F - 1.0F);
                    Vec2 c = new Vec2(PaintFilter.this.landmarks.get(indexC).x / (float)PaintFilter.this.cameraWidth * 2.0F - 1.0F, (1.0F - PaintFilter.this.landmarks.get(indexC).y / (float)PaintFilter.this.cameraHeight) * 2.0F - 1.0F);
                    // Combines the weights with the triangle's current corners through
                    // PointMath.weightedSum, so the point moves with the face.
                    resultPoints.add(PointMath.weightedSum(this.points.get(i), a, b, c));
                }

                return resultPoints;
            }
        }
    }

    /**
     * What onDraw and the stroke tasks need from a stroke: its device-space points, a way to add a
     * point, and its color.
     */
    public interface Stroke {
        List<Vec2> getPoints();

        void addPoint(Vec2 position);

        Vec3 getColor();
    }

    /**
     * Key for pairIndexMap in addVertex, pairing a stroke position with its brush-bitmap
     * coordinate.
     */
    private final class PointPair {
        private Vec2 first;
        private Vec2 second;

        PointPair(Vec2 first, Vec2 second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if (o != null && this.getClass() == o.getClass()) {
                PaintFilter.PointPair pointPair = (PaintFilter.PointPair)o;
                if (this.first != null) {
                    return this.first.equals(pointPair.first);
                } else {
                    return pointPair.first != null ? false : (this.second != null ? this.second.equals(pointPair.second) : pointPair.second == null);
                }
            } else {
                return false;
            }
        }

        @Override
        public final int hashCode() {
            int result = this.first != null ? this.first.hashCode() : 0;
            result = 31 * result + (this.second != null ? this.second.hashCode() : 0);
            return result;
        }
    }
}
