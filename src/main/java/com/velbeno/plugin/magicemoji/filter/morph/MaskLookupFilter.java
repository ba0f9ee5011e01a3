/*
 * Overlays a mesh shaped to each detected face on the camera frame, tinted by a lookup image and
 * shaped by a mask image, then blends it over the unaltered frame. create loads both images and a
 * point file giving each face landmark's place in the mask, and queues their texture uploads for
 * the GL thread. setSegments turns face-detection results into clip-space vertices and queues the
 * mesh rebuild on a RunnableQueue; onDraw drains that queue first, so every buffer write happens
 * on the GL thread. onInit must run before any rebuild or draw, because it links the mesh program
 * and allocates the buffers and framebuffers both use. The mapper only exists after setEnabled or
 * setLevel has run.
 */
package com.velbeno.plugin.magicemoji.filter.morph;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.SparseArray;

import com.velbeno.gifshow.magicemoji.listener.EffectSettings;
import com.velbeno.gifshow.magicemoji.loader.AssetImageLoader;
import com.velbeno.gifshow.magicemoji.loader.ResourceReader;
import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;
import com.velbeno.gifshow.magicemoji.model.MagicEmojiConfig;
import com.velbeno.plugin.magicemoji.filter.morph.geometry.Vec2;
import com.velbeno.plugin.magicemoji.filter.morph.geometry.Vec3;
import com.velbeno.plugin.magicemoji.filter.morph.util.LogUtil;
import com.velbeno.plugin.magicemoji.filter.morph.util.RunnableQueue;
import com.velbeno.plugin.magicemoji.morphing.AesDecryptor;
import com.velbeno.plugin.magicemoji.morphing.IoUtils;
import com.velbeno.plugin.magicemoji.morphing.MorphHelper;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.OpenGlUtils;

/**
 * Of the EffectSettings callbacks, setEnabled and setLevel set the camera-facing flag and the
 * rotation, setSegments receives face results, and setRange does nothing.
 */
public final class MaskLookupFilter
        extends GPUImageFilter
        implements EffectSettings
{
    // Maps pixel coordinates to normalized device coordinates, flipping the y axis.
    final class PixelToGlMapper
            implements PointMapper
    {
        /**
         * Reads width and height at call time, so results follow onOutputSizeChanged. With a
         * 720x1280 output, (360, 0) maps to (0, 1), the top centre, and (0, 1280) maps to (-1,
         * -1).
         */
        @Override
        public final Vec2 map(Vec2 point)
        {
            // y is inverted because pixel rows grow downward while GL y grows upward.
            return new Vec2(point.x / MaskLookupFilter.this.width * 2.0F - 1.0F, (1.0F - point.y / MaskLookupFilter.this.height) * 2.0F - 1.0F);
        }
    }

    /**
     * Triangle list over one face's landmark ids: each run of three entries is one triangle.
     * setSegments offsets every id by 101 per face, so each id must exist in the detector's
     * per-face points and as a key in maskPoints.
     */
    static final int[] INDICES = {
            97, 24, 29, 23, 24, 29, 23, 29, 30, 19, 20, 0, 33, 34, 18, 19, 20, 28, 20, 21, 28, 21, 28, 27,
            21, 27, 22, 22, 27, 26, 22, 23, 26, 26, 25, 23, 23, 24, 25, 29, 30, 38, 30, 31, 38, 31, 38, 37,
            31, 32, 37, 32, 37, 36, 32, 33, 36, 36, 35, 33, 33, 34, 35, 0, 1, 39, 0, 19, 39, 19, 28, 39,
            28, 39, 40, 28, 40, 27, 27, 40, 41, 27, 41, 26, 26, 41, 42, 26, 42, 25, 25, 42, 43, 25, 43, 24,
            24, 43, 44, 24, 44, 45, 24, 45, 63, 24, 63, 97, 97, 74, 29, 29, 51, 74, 51, 52, 29, 29, 52, 53,
            29, 53, 38, 38, 53, 54, 38, 54, 37, 37, 54, 55, 37, 55, 36, 36, 55, 56, 36, 56, 35, 35, 56, 57,
            35, 57, 34, 34, 57, 18, 17, 18, 57, 1, 39, 2, 2, 39, 50, 2, 50, 49, 2, 49, 48, 48, 47, 65, 47,
            46, 65, 46, 45, 64, 64, 65, 47, 2, 65, 48, 45, 64, 63, 46, 64, 65, 58, 57, 17, 58, 16, 17, 59,
            58, 16, 60, 59, 16, 60, 16, 72, 60, 61, 72, 61, 62, 72, 62, 72, 73, 51, 62, 73, 51, 73, 74, 63,
            97, 64, 97, 74, 73, 64, 73, 97, 64, 73, 98, 64, 65, 98, 72, 73, 98, 65, 98, 99, 72, 98, 99, 99,
            71, 72, 99, 70, 71, 99, 69, 70, 99, 68, 69, 99, 67, 68, 99, 66, 67, 99, 65, 66, 65, 2, 3, 65,
            3, 66, 66, 3, 4, 66, 4, 67, 67, 4, 75, 67, 75, 76, 67, 76, 77, 67, 68, 77, 68, 77, 78, 68, 69,
            78, 78, 79, 69, 69, 70, 79, 79, 80, 70, 70, 80, 81, 70, 81, 14, 70, 71, 14, 14, 15, 71, 71, 72,
            15, 15, 16, 72, 4, 5, 75, 5, 6, 75, 75, 86, 6, 6, 7, 86, 85, 86, 7, 7, 8, 85, 84, 85, 8, 8, 9,
            84, 83, 84, 9, 83, 9, 10, 82, 83, 10, 82, 10, 11, 81, 82, 11, 11, 12, 81, 12, 13, 81, 13, 14,
            81, 75, 76, 87, 76, 87, 88, 76, 88, 77, 77, 88, 78, 78, 88, 89, 78, 89, 79, 79, 89, 90, 79, 90,
            80, 80, 90, 91, 80, 91, 81, 91, 81, 82, 91, 82, 92, 82, 92, 83, 92, 83, 93, 83, 93, 84, 93, 84,
            94, 84, 94, 85, 94, 85, 86, 94, 86, 87, 86, 87, 75, 39, 40, 50, 40, 41, 50, 49, 50, 41, 41, 42,
            49, 49, 48, 42, 42, 43, 48, 48, 47, 43, 43, 44, 47, 47, 46, 44, 44, 45, 46, 51, 52, 62, 52, 62,
            53, 53, 62, 61, 61, 54, 53, 54, 61, 60, 60, 54, 55, 55, 60, 59, 59, 55, 56, 56, 59, 58, 56, 57,
            58, 87, 88, 94, 88, 89, 94, 89, 94, 93, 89, 90, 93, 90, 93, 92, 90, 91, 92
    };
    /**
     * Kept so onDestroy can recycle it; the queued upload reads the same bitmap.
     */
    private Bitmap lookupBitmap = null;
    private Bitmap maskBitmap = null;
    /**
     * -1 means not yet uploaded. The queued upload checks this, so a texture is created only once.
     */
    int lookupTexture = -1;
    int maskTexture = -1;
    /**
     * Mask coordinates keyed by landmark id, scaled to 0..1 by the mask bitmap's size.
     */
    SparseArray<Vec2> maskPoints = null;
    /**
     * Holds each vertex's mask coordinate as an x, y pair. onDraw uploads it through
     * texCoordBuffer to the inputTextureCoordinate3 attribute.
     */
    FloatBuffer positionsBuffer = null;
    /**
     * Holds each vertex's clip-space screen position as an x, y pair. It is rewritten on every
     * rebuild and uploaded every frame through vertexBuffer to the base position attribute.
     */
    FloatBuffer texCoordsBuffer = null;
    /**
     * Short-typed staging copy of indexList for the element buffer upload.
     */
    private ShortBuffer indexShortBuffer = null;
    /**
     * Vertex numbers, three per triangle; rebuilt only when the face count changes, since the
     * triangles depend on nothing else.
     */
    List<Integer> indexList = null;
    /**
     * Maps a face-offset landmark id to its vertex number, so a landmark shared by several
     * triangles becomes one vertex. Its size is the vertex count used for the upload sizes.
     */
    SparseArray<Integer> indexMap = null;
    PointMapper mapper;
    /**
     * Carries face updates from setSegments to the GL thread; onDraw drains it before drawing.
     */
    private RunnableQueue runQueue = new RunnableQueue();
    /**
     * Face count from the last applied update; 0 makes onDraw a plain copy of the input.
     */
    int groupCount = -1;
    /**
     * Landmark positions by flat index across all faces, so face g's id k sits at k + g * 101.
     */
    SparseArray<Vec2> pointsById = new SparseArray();
    /**
     * Face count that indexList and positionsBuffer were last built for.
     */
    int lastGroupCount = -1;
    /**
     * Face count whose mask coordinates and indices were last sent to GL; a mismatch triggers
     * their re-upload.
     */
    private int drawnGroupCount = -1;
    private int program = -1;
    /**
     * -1 until createFramebuffers runs, which acts only while framebuffer1 is -1.
     */
    private int framebuffer1 = -1;
    private int texture1 = -1;
    private int framebuffer2 = -1;
    private int texture2 = -1;
    private int textureCoordLocation;
    private int inputTexture2Location;
    private int inputTexture3Location;
    /**
     * GL buffer names from onInit. vertexBuffer holds the screen positions, texCoordBuffer holds
     * the mask coordinates, and indexBuffer holds the triangle indices.
     */
    private int vertexBuffer;
    private int texCoordBuffer;
    private int indexBuffer;
    /**
     * Fixed full-screen quad from FaceMesh, used for the final composite in place of the caller's
     * buffers.
     */
    private final FloatBuffer vertexCoordsBuffer;
    private final FloatBuffer textureCoordsSourceBuffer;
    /**
     * Sent to the mesh shader as isFront; set by setEnabled.
     */
    protected boolean front;
    private int frontLocation;
    /**
     * Sent as cameraRotation; set by setLevel.
     */
    protected int rotation;
    private int rotationLocation;
    protected boolean recording;
    private int recordingLocation;
    /**
     * Caller's framebuffer binding and viewport, saved at the start of each mesh draw and restored
     * before compositing.
     */
    private IntBuffer savedFramebuffer = IntBuffer.allocate(1);
    private int[] savedViewport = new int[4];
    private String vertexSource;
    private String fragmentSource;
    /**
     * Output size in pixels; sizes both offscreen textures and scales the pixel-to-clip mapping.
     */
    private int width = 0;
    private int height = 0;

    /**
     * Private; instances come from create, which supplies the mesh shader sources. Those sources
     * are only compiled later, in onInit.
     */
    private MaskLookupFilter(int width, int height, String vertexSource, String fragmentSource)
    {
        // The base program is a pass-through copy shader; onDraw uses it to copy the input and to
        // composite the offscreen results.
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
        this.width = width;
        this.height = height;
        this.indexMap = new SparseArray();
        this.maskPoints = new SparseArray();
        this.indexList = new ArrayList();
        this.vertexSource = vertexSource;
        this.fragmentSource = fragmentSource;
        // Direct buffers in native byte order, 4 bytes per float, so GL can read them; the
        // position is rewound so drawing starts at the first vertex.
        this.vertexCoordsBuffer = ByteBuffer.allocateDirect(FaceMesh.VERTEX_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) this.vertexCoordsBuffer.put(FaceMesh.VERTEX_COORDS)).position(0);
        this.textureCoordsSourceBuffer = ByteBuffer.allocateDirect(FaceMesh.TEXTURE_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) this.textureCoordsSourceBuffer.put(FaceMesh.TEXTURE_COORDS)).position(0);
    }

    /**
     * Returns null if a shader asset or the image or point files fail with IOException. A
     * malformed point entry throws a parse or index exception instead, and the caller gets that
     * exception.
     */
    public static MaskLookupFilter create(Context context, int width, int height, String basePath, String effectName, MagicEmojiConfig.MaskLookupConfig config, ResourceReader reader)
    {
        new AssetImageLoader(context);
        try
        {
            // Both mesh shader sources are read from assets and decrypted. onInit later looks up
            // their attributes and uniforms by name.
            final MaskLookupFilter filter = new MaskLookupFilter(width, height, AesDecryptor.decryptWithDefaultKey(IoUtils.readStreamBytes(context.getAssets().open("lookup_mask_vs.glsl.ex"))), AesDecryptor.decryptWithDefaultKey(IoUtils.readStreamBytes(context.getAssets().open("lookup_mask_fs.glsl.ex"))));
            String dir = basePath + "/" + effectName + "/";
            // A .png is tried first, and the .jpg path only when that load returns null.
            Bitmap lookupImage = reader.loadBitmap(dir + config.mLookupName + ".png");
            if (lookupImage == null)
            {
                lookupImage = reader.loadBitmap(dir + config.mLookupName + ".jpg");
            }
            // A recycled bitmap is not kept. In that case lookupBitmap stays null and no upload is
            // queued.
            if (lookupImage == null || !lookupImage.isRecycled())
            {
                filter.lookupBitmap = lookupImage;
                if (filter.lookupBitmap != null)
                {
                    final Bitmap lookup = lookupImage;
                    // GL calls must run on the GL thread, so the upload is deferred with
                    // runOnDraw. The base class runs pending tasks as it draws.
                    filter.runOnDraw(new Runnable()
                    {
                        @Override
                        public final void run()
                        {
                            // Skips the upload if it already happened or the bitmap was recycled
                            // in the meantime.
                            if ((filter.lookupTexture == -1) && (!lookup.isRecycled()))
                            {
                                // Uploads on unit 3, the unit onDraw binds the lookup texture to.
                                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                                filter.lookupTexture = OpenGlUtils.loadTexture(lookup, -1, false);
                            }
                        }
                    });
                }
            }
            // Same png-then-jpg lookup as the lookup image, using the mask name.
            Bitmap maskImage = reader.loadBitmap(dir + config.mMaskName + ".png");
            if (maskImage == null)
            {
                maskImage = reader.loadBitmap(dir + config.mMaskName + ".jpg");
            }
            if (maskImage == null || !maskImage.isRecycled())
            {
                filter.maskBitmap = maskImage;
                if (filter.maskBitmap != null)
                {
                    final Bitmap mask = maskImage;
                    filter.runOnDraw(new Runnable()
                    {
                        @Override
                        public final void run()
                        {
                            if ((filter.maskTexture == -1) && (!mask.isRecycled()))
                            {
                                // Uses unit 4 to match onDraw's mask binding.
                                GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
                                filter.maskTexture = OpenGlUtils.loadTexture(mask, -1, false);
                            }
                        }
                    });
                }
            }
            // Entries have the form "id:x,y" separated by ';', in mask pixel coordinates
            HashMap<Integer, Vec2> points = new HashMap<>();
            // The point file shares the mask's base name with a .tex extension; splitting on ';'
            // yields one entry per landmark.
            for (String entry : reader.readText(dir + config.mMaskName + ".tex").split(";"))
            {
                // Skips entries made only of spaces and newlines, such as a trailing one after the
                // last ';'.
                if (entry != null && entry.replaceAll(" ", "").replaceAll("\n", "").length() != 0)
                {
                    String[] parts = entry.split(":");
                    // The id is trimmed, and Float.parseFloat ignores surrounding whitespace, so
                    // "5: 120, 240" parses.
                    Integer id = Integer.parseInt(parts[0].trim());
                    String[] coords = parts[1].split(",");
                    float x = Float.parseFloat(coords[0]);
                    float y = Float.parseFloat(coords[1]);
                    // Pixel values become 0..1 fractions of the mask size. For example, (120, 240)
                    // in a 480x960 mask gives (0.25, 0.25). A repeated id keeps its last value.
                    points.put(id, new Vec2(x / maskImage.getWidth(), y / maskImage.getHeight()));
                }
            }
            // Copies the parsed points into maskPoints, which the rebuild reads by landmark id.
            filter.putMaskPoints(points);
            return filter;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds two width x height RGBA textures, each attached to its own framebuffer. The first
     * receives the input copy, the second the mesh. It is a no-op once framebuffer1 is set.
     */
    private void createFramebuffers()
    {
        if (this.framebuffer1 == -1)
        {
            int[] framebuffers = new int[1];
            int[] textures = new int[1];
            GLES20.glGenFramebuffers(1, framebuffers, 0);
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            // A null data pointer allocates storage without contents; each draw clears the texture
            // before use.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.width, this.height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            // Linear filtering and edge clamping, because the final composite samples these
            // textures with the full-screen quad.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textures[0], 0);
            // Unbinds so later GL work does not draw into or alter these objects.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            this.framebuffer1 = framebuffers[0];
            this.texture1 = textures[0];
            framebuffers = new int[1];
            textures = new int[1];
            GLES20.glGenFramebuffers(1, framebuffers, 0);
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.width, this.height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textures[0], 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            this.framebuffer2 = framebuffers[0];
            this.texture2 = textures[0];
        }
    }

    /**
     * Called from setEnabled and setLevel, so a rebuild cannot map points until one of them has
     * run.
     */
    private void initMapper()
    {
        this.mapper = new PixelToGlMapper();
    }

    private void putMaskPoints(HashMap<Integer, Vec2> points)
    {
        for (Integer id : points.keySet())
        {
            this.maskPoints.put(id, points.get(id));
        }
    }

    /**
     * Releases the uploaded images, the bitmaps, both offscreen targets, the mesh program and the
     * three GL buffers. It resets the texture and program handles to -1.
     */
    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        int[] handles = new int[2];
        handles[0] = this.lookupTexture;
        handles[1] = this.maskTexture;
        GLES20.glDeleteTextures(2, handles, 0);
        this.lookupTexture = -1;
        this.maskTexture = -1;
        if ((this.lookupBitmap != null) && (!this.lookupBitmap.isRecycled()))
        {
            this.lookupBitmap.recycle();
            this.lookupBitmap = null;
        }
        if ((this.maskBitmap != null) && (!this.maskBitmap.isRecycled()))
        {
            this.maskBitmap.recycle();
            this.maskBitmap = null;
        }
        handles = new int[1];
        handles[0] = this.texture1;
        GLES20.glDeleteTextures(1, handles, 0);
        handles = new int[1];
        handles[0] = this.framebuffer1;
        GLES20.glDeleteFramebuffers(1, handles, 0);
        handles = new int[1];
        handles[0] = this.texture2;
        GLES20.glDeleteTextures(1, handles, 0);
        handles = new int[1];
        handles[0] = this.framebuffer2;
        GLES20.glDeleteFramebuffers(1, handles, 0);
        GLES20.glDeleteProgram(this.program);
        this.program = -1;
        handles = new int[] { this.vertexBuffer, this.texCoordBuffer, this.indexBuffer };
        GLES20.glDeleteBuffers(3, handles, 0);
    }

    /**
     * With faces present, renders in three stages: copy the input into texture1, draw the mesh
     * into texture2, then composite texture1 and texture2 onto the caller's saved framebuffer.
     */
    @Override
    public final void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer)
    {
        // Applies queued face updates here, on the GL thread, before groupCount is read.
        this.runQueue.runLatest();
        // No face: a single pass-through draw to the current target.
        if (this.groupCount == 0)
        {
            super.onDraw(textureId, cubeBuffer, textureBuffer);
        }
        else
        {
            // Saved so the composite returns to whatever target and viewport the caller had bound.
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, this.savedFramebuffer);
            GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, IntBuffer.wrap(this.savedViewport));
            // Copy the input frame into the first offscreen texture
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffer1);
            GLES20.glViewport(0, 0, this.width, this.height);
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // The base draw uses the caller's cube and texture buffers, so texture1 holds the
            // frame in the caller's orientation.
            super.onDraw(textureId, cubeBuffer, textureBuffer);
            // Draw the masked face mesh into the second offscreen texture
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffer2);
            GLES20.glViewport(0, 0, this.width, this.height);
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glUseProgram(this.program);
            // The mesh shader samples the copied frame on unit 0, the lookup on unit 3 and the
            // mask on unit 4, matching the units used for upload.
            int inputTexture = this.texture1;
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
            GLES20.glUniform1i(this.mGLUniformTexture, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.lookupTexture);
            GLES20.glUniform1i(this.inputTexture2Location, 3);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.maskTexture);
            GLES20.glUniform1i(this.inputTexture3Location, 4);
            ((Buffer) this.texCoordsBuffer).position(0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vertexBuffer);
            // Screen positions change every frame, so they are always uploaded. The size is vertex
            // count x 2 floats x 4 bytes; 300 distinct vertices take 2400 bytes.
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, this.indexMap.size() * 2 * 4, this.texCoordsBuffer, GLES20.GL_STATIC_DRAW);
            GLES20.glVertexAttribPointer(this.mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, 0);
            GLES20.glEnableVertexAttribArray(this.mGLAttribPosition);
            // Mask coordinates and indices only change when the face count changes
            if (this.drawnGroupCount != this.groupCount)
            {
                ((Buffer) this.positionsBuffer).position(0);
                // The mask coordinates depend only on which landmarks are used, so they are
                // re-sent only when the face count changed.
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.texCoordBuffer);
                GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, this.indexMap.size() * 2 * 4, this.positionsBuffer, GLES20.GL_STATIC_DRAW);
            }
            else
            {
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.texCoordBuffer);
            }
            GLES20.glVertexAttribPointer(this.textureCoordLocation, 2, GLES20.GL_FLOAT, false, 0, 0);
            GLES20.glEnableVertexAttribArray(this.textureCoordLocation);
            // Index data follows the same rule: re-sent only when the face count changed since the
            // last upload.
            if (this.drawnGroupCount != this.groupCount)
            {
                ((Buffer) this.indexShortBuffer).position(0);
                for (Integer index : this.indexList)
                {
                    int value = index;
                    // Indices are stored as unsigned shorts for GL_UNSIGNED_SHORT, so vertex
                    // numbers must stay below 65536.
                    this.indexShortBuffer.put((short) value);
                }
                ((Buffer) this.indexShortBuffer).position(0);
                GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, this.indexBuffer);
                GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, this.indexList.size() * 2, this.indexShortBuffer, GLES20.GL_STATIC_DRAW);
            }
            else
            {
                GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, this.indexBuffer);
            }
            // Camera facing, rotation and recording state go to the mesh shader, which reads them
            // by name.
            GLES20.glUniform1i(this.frontLocation, this.front ? 1 : 0);
            GLES20.glUniform1i(this.rotationLocation, this.rotation);
            GLES20.glUniform1i(this.recordingLocation, this.recording ? 1 : 0);
            // Draws every triangle in indexList from the bound element buffer, starting at offset
            // 0.
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.indexList.size(), GLES20.GL_UNSIGNED_SHORT, 0);
            GLES20.glDisableVertexAttribArray(this.mGLAttribPosition);
            GLES20.glDisableVertexAttribArray(this.textureCoordLocation);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
            // Records that GL now holds the mask coordinates and indices for this face count.
            this.drawnGroupCount = this.groupCount;
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            // Restore the caller's target and blend the mesh over the frame
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.savedFramebuffer.get(0));
            GLES20.glViewport(this.savedViewport[0], this.savedViewport[1], this.savedViewport[2], this.savedViewport[3]);
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
            // The mesh target was cleared to transparent, so areas outside the mesh leave only the
            // copied frame visible after blending.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // Draws the copied frame first, with the fixed quad, as the base layer.
            super.onDraw(this.texture1, this.vertexCoordsBuffer, this.textureCoordsSourceBuffer);
            GLES20.glEnable(GLES20.GL_BLEND);
            // GL_ONE with GL_ONE_MINUS_SRC_ALPHA lays texture2 over the frame as
            // premultiplied-alpha colour.
            GLES20.glBlendFunc(1, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            super.onDraw(this.texture2, this.vertexCoordsBuffer, this.textureCoordsSourceBuffer);
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    /**
     * Runs on the GL thread before drawing. It links the mesh program, looks up its inputs, and
     * creates the three GL buffers and the offscreen targets.
     */
    @Override
    public final void onInit()
    {
        super.onInit();
        this.program = OpenGlUtils.linkProgram(this.vertexSource, this.fragmentSource);
        this.textureCoordLocation = GLES20.glGetAttribLocation(this.program, "inputTextureCoordinate3");
        this.inputTexture2Location = GLES20.glGetUniformLocation(this.program, "inputImageTexture2");
        this.inputTexture3Location = GLES20.glGetUniformLocation(this.program, "inputImageTexture3");
        this.frontLocation = GLES20.glGetUniformLocation(this.program, "isFront");
        this.rotationLocation = GLES20.glGetUniformLocation(this.program, "cameraRotation");
        this.recordingLocation = GLES20.glGetUniformLocation(this.program, "isRecording");
        int[] buffers = new int[3];
        GLES20.glGenBuffers(3, buffers, 0);
        this.vertexBuffer = buffers[0];
        this.texCoordBuffer = buffers[1];
        this.indexBuffer = buffers[2];
        // Sized in bytes as INDICES.length x 2 floats x 4 faces x 4 bytes. This leaves room for
        // four faces even if every index were a distinct vertex.
        this.positionsBuffer = ByteBuffer.allocateDirect(INDICES.length * 2 * 4 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.texCoordsBuffer = ByteBuffer.allocateDirect(INDICES.length * 2 * 4 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Room for INDICES.length x 4 shorts, one triangle list per face for up to four faces.
        this.indexShortBuffer = ByteBuffer.allocateDirect(INDICES.length * 4 * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        createFramebuffers();
    }

    /**
     * Recreates both offscreen textures at the new size, since they are allocated at a fixed width
     * and height.
     */
    @Override
    public final void onOutputSizeChanged(int width, int height)
    {
        super.onOutputSizeChanged(width, height);
        LogUtil.INFO.log("onOutputSizeChanged:" + width + "," + height);
        // Deletes the old targets only if they were ever created.
        if (this.framebuffer1 > 0)
        {
            int[] handles = new int[1];
            handles[0] = this.texture1;
            GLES20.glDeleteTextures(1, handles, 0);
            handles = new int[1];
            handles[0] = this.framebuffer1;
            GLES20.glDeleteFramebuffers(1, handles, 0);
            handles = new int[1];
            handles[0] = this.texture2;
            GLES20.glDeleteTextures(1, handles, 0);
            handles = new int[1];
            handles[0] = this.framebuffer2;
            GLES20.glDeleteFramebuffers(1, handles, 0);
        }
        this.width = width;
        this.height = height;
        // Resetting to -1 is what lets createFramebuffers build new targets.
        this.framebuffer1 = -1;
        this.texture1 = -1;
        this.framebuffer2 = -1;
        this.texture2 = -1;
        createFramebuffers();
    }

    /**
     * Stores the camera-facing flag for the shader and recreates the point mapper.
     */
    @Override
    public final void setEnabled(boolean enabled)
    {
        this.front = enabled;
        initMapper();
    }

    /**
     * Stores the camera rotation for the shader and recreates the point mapper.
     */
    @Override
    public final void setLevel(int level)
    {
        this.rotation = level;
        initMapper();
    }

    /**
     * No effect for this filter.
     */
    @Override
    public final void setRange(int start, int end) {}

    /**
     * Null or empty results, or results yielding no points, queue setting groupCount to 0 for the
     * GL thread. Otherwise the rebuild is queued for the GL thread.
     */
    @Override
    public final void setSegments(FaceDetectResult[] results)
    {
        List<Vec3> angles = new ArrayList<>();
        final List<Vec2> points;
        if ((results != null) && (results.length != 0))
        {
            points = new ArrayList<>();
            for (FaceDetectResult result : results)
            {
                // Each face's landmarks are appended in order, so face g's points start at index g
                // * 101.
                points.addAll(MorphHelper.toMorphPointsAlt(result));
                angles.add(new Vec3(result.yaw, result.pitch, result.roll));
            }
        }
        else
        {
            points = Collections.emptyList();
        }
        // The list is built here and only read inside the queued runnable on the GL thread.
        if ((points != null) && (points.size() != 0))
        {
            this.runQueue.enqueue(new Runnable()
            {
                @Override
                public final void run()
                {
                    // Each face contributes 101 landmark points
                    MaskLookupFilter.this.groupCount = (points.size() / 101);
                    MaskLookupFilter.this.pointsById.clear();
                    for (int i = 0; i < points.size(); i++)
                    {
                        MaskLookupFilter.this.pointsById.put(i, points.get(i));
                    }
                    ((Buffer) MaskLookupFilter.this.texCoordsBuffer).position(0);
                    // A changed face count means the mask coordinates and indices must be rebuilt,
                    // so their buffers and list restart from the beginning.
                    if (MaskLookupFilter.this.lastGroupCount != MaskLookupFilter.this.groupCount)
                    {
                        ((Buffer) MaskLookupFilter.this.positionsBuffer).position(0);
                        MaskLookupFilter.this.indexList.clear();
                    }
                    // Cleared on every update so vertex numbers are reassigned from 0, in the same
                    // order as INDICES.
                    MaskLookupFilter.this.indexMap.clear();
                    int vertexIndex = 0;
                    for (int group = 0; group < MaskLookupFilter.this.groupCount; group++)
                    {
                        for (int index : MaskLookupFilter.INDICES)
                        {
                            // Offsets the per-face id into the flat point list. For example, id 24
                            // of face 1 becomes 125.
                            int pointId = index + group * 101;
                            // First use of a landmark creates a vertex; later uses only reference
                            // it. The triangles 97, 24, 29 then 23, 24, 29 give vertices 0, 1, 2,
                            // 3 and indices 0, 1, 2, 3, 1, 2.
                            if (MaskLookupFilter.this.indexMap.get(pointId) == null)
                            {
                                Vec2 point = MaskLookupFilter.this.pointsById.get(pointId);
                                // Screen positions come from the detected point in output pixels,
                                // mapped to clip space.
                                Vec2 mapped = MaskLookupFilter.this.mapper.map(point);
                                MaskLookupFilter.this.texCoordsBuffer.put(mapped.x);
                                MaskLookupFilter.this.texCoordsBuffer.put(mapped.y);
                                if (MaskLookupFilter.this.lastGroupCount != MaskLookupFilter.this.groupCount)
                                {
                                    // Mask coordinates use the unoffset id, so every face samples
                                    // the same mask region for a landmark.
                                    Vec2 maskPoint = MaskLookupFilter.this.maskPoints.get(index);
                                    MaskLookupFilter.this.positionsBuffer.put(maskPoint.x);
                                    MaskLookupFilter.this.positionsBuffer.put(maskPoint.y);
                                    MaskLookupFilter.this.indexList.add(Integer.valueOf(vertexIndex));
                                }
                                MaskLookupFilter.this.indexMap.put(pointId, vertexIndex);
                                vertexIndex++;
                            }
                            else if (MaskLookupFilter.this.lastGroupCount != MaskLookupFilter.this.groupCount)
                            {
                                // Reuses the vertex number recorded on first use, so shared
                                // corners are not duplicated.
                                MaskLookupFilter.this.indexList.add(MaskLookupFilter.this.indexMap.get(pointId));
                            }
                        }
                    }
                    // Marks the built lists as matching this face count; the next update with the
                    // same count rewrites only the screen positions.
                    MaskLookupFilter.this.lastGroupCount = MaskLookupFilter.this.groupCount;
                }
            });
        }
        else
        {
            this.runQueue.enqueue(new Runnable()
            {
                @Override
                public final void run()
                {
                    // Zero faces makes onDraw take the pass-through path; the mesh buffers keep
                    // their last contents.
                    MaskLookupFilter.this.groupCount = 0;
                    MaskLookupFilter.this.pointsById.clear();
                }
            });
        }
    }
}
