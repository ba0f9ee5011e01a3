/*
 * Swaps two detected faces in the camera frame on the GPU. Each face's triangle mesh is drawn at
 * its own landmark positions while the camera image is sampled at the other face's landmarks, and
 * a mask texture is addressed by fixed reference coordinates. The constructor parses those
 * reference points and queues the mask upload; onInit derives distance ratios, builds one shared
 * vertex/index table for maxFaces faces, allocates buffers and links the program. setSegments
 * turns detections into 101 points per face and queues a runnable that smooths them and adds
 * derived points; onDraw runs queued work, then draws only when at least two faces are present.
 */
package com.velbeno.plugin.magicemoji.filter.morph;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.velbeno.gifshow.magicemoji.listener.EffectSettings;
import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;
import com.velbeno.gifshow.magicemoji.model.MagicEmojiConfig;
import com.velbeno.gifshow.magicemoji.loader.AssetImageLoader;
import com.velbeno.gifshow.magicemoji.loader.ResourceReader;
import com.velbeno.plugin.magicemoji.filter.morph.geometry.PointMath;
import com.velbeno.plugin.magicemoji.filter.morph.geometry.Vec2;
import com.velbeno.plugin.magicemoji.filter.morph.geometry.Vec3;
import com.velbeno.plugin.magicemoji.filter.morph.util.RunnableQueue;
import com.velbeno.plugin.magicemoji.morphing.AesDecryptor;
import com.velbeno.plugin.magicemoji.morphing.IoUtils;
import com.velbeno.plugin.magicemoji.morphing.MorphHelper;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.OpenGlUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FaceSwapFilter extends GPUImageFilter implements EffectSettings {
    /**
     * Landmark index to the ratio of the reference nose-to-derived-point distance over the
     * reference nose-to-landmark distance; setSegments scales live landmarks by it.
     */
    protected final HashMap<Integer, Float> ratios = new HashMap<>();
    protected int cameraWidth = 0;

    protected int cameraRotation;
    protected int cameraHeight = 0;
    protected boolean frontCamera;
    protected boolean recording;
    protected int faceTexAttrib = -1;
    protected int imageLoc = -1;

    protected int maskLoc;
    protected int cameraRotationLoc;
    protected int faceVertexAttrib = -1;
    protected int recordingLoc;
    protected int frontCameraLoc;
    protected int maskTexture = -1;
    protected int maskTexAttrib = -1;
    /**
     * Face slot (0 or 1) to landmark index to smoothed position, plus derived keys i+200.
     * Positions are in camera pixels, since both transforms divide by the camera size. Rebuilt by
     * each update runnable.
     */
    protected HashMap<Integer, HashMap<Integer, Vec2>> pointsByFace = new HashMap<>();
    /**
     * Carries face updates from setSegments to onDraw, which runs them before drawing so the
     * points change only on the drawing thread.
     */
    protected RunnableQueue updateQueue = new RunnableQueue();
    /**
     * Holds GL work queued by the constructor, which may run without a GL context; onDraw executes
     * it.
     */
    protected com.velbeno.plugin.magicemoji.filter.morph.util.RunnableQueue textureQueue = new RunnableQueue();
    protected int program = -1;
    /**
     * Reference landmarks from the point text, normalized by the mask bitmap size to 0..1; used as
     * mask texture coordinates and for computing ratios.
     */
    protected HashMap<Integer, Vec2> basePoints = new HashMap<>();
    /**
     * Vertex key to vertex slot, so a key shared by several triangles occupies one slot.
     */
    private HashMap<Integer, Integer> indexMap = new HashMap<>();
    private List<Integer> indices = new ArrayList<>();
    /**
     * Vertex slot order: key k is landmark k of face 0, and k+10000 is landmark k of face 1.
     */
    protected List<Integer> vertexKeys = new ArrayList<>();
    protected FloatBuffer positionBuffer = null;
    protected FloatBuffer texCoordBuffer = null;
    protected ShortBuffer indexBuffer = null;
    /**
     * Added to a landmark index to tag it as belonging to face 1; must exceed every landmark key,
     * including the derived 200-range ones.
     */
    protected final int keyOffset = 10000;
    /**
     * Floats per vertex in positionBuffer: clip x,y of one face followed by sample x,y taken from
     * the other face.
     */
    final int pointStride = 4;
    final int coordsPerPoint = 2;

    protected int faceCount = 0;
    /**
     * When false, fillBuffers also writes texture coordinates and drawFaces re-uploads the
     * texcoord and index buffers; cleared whenever the face count changes.
     */
    boolean texCoordsUploaded = false;
    private int positionVbo;
    private int texCoordVbo;
    private int indexVbo;
    protected int maxFaces = 2;
    protected float smoothFactor = 1.5f;
    protected int minFaces = 2;
    /**
     * Face slot to landmark index to a smoother whose state persists across frames until a frame
     * has too few faces.
     */
    protected HashMap<Integer, HashMap<Integer, PointSmoother>> smoothers = new HashMap<>();
    protected boolean destroyed = false;
    protected String vertexShader;
    protected String fragmentShader;

    /**
     * Points are parsed at once, but the mask texture is created later inside onDraw, where a GL
     * context exists; if the bitmap is recycled by then, maskTexture stays -1.
     */
    public FaceSwapFilter(int width, int height, String vs, String fs, final Bitmap mask, String points) {
        vertexShader = vs;
        fragmentShader = fs;
        parsePoints(points, mask.getWidth(), mask.getHeight());
        textureQueue.enqueue(new Runnable() {
            @Override
            public void run() {
                if (mask != null && !mask.isRecycled()) {
                    maskTexture = OpenGlUtils.loadTexture(mask, -1, true);
                }
            }
        });
        cameraHeight = height;
        cameraWidth = width;
    }

    /**
     * Input is entries "key:x,y" separated by ';'. For example, "99:256,300" with a 512x512 mask
     * stores key 99 as (0.5, 0.5859375).
     */
    private void parsePoints(String points, int texWidth, int texHeight) {
        String[] lines = points.split(";");
        HashMap<Integer, Vec2> pointMap = new HashMap<>();
        for (String line : lines) {
            // Skips blank entries, such as the empty one after a trailing ';'.
            if (line == null || line.replaceAll(" ", "").replaceAll("\n", "").length() == 0) {
                continue;
            }
            String[] splitted = line.split(":");
            Integer key = Integer.parseInt(splitted[0].trim());
            String[] xy = splitted[1].split(",");
            float x = Float.parseFloat(xy[0]) / texWidth;
            float y = Float.parseFloat(xy[1]) / texHeight;
            pointMap.put(key, new Vec2(x, y));
        }
        basePoints.putAll(pointMap);
    }

    @Override
    public void onInit() {
        super.onInit();
        int cameraWidth = this.cameraWidth;
        int cameraHeight = this.cameraHeight;
        this.cameraWidth = cameraWidth;
        this.cameraHeight = cameraHeight;
        // Both sizes are needed by the pixel-to-clip and pixel-to-texture transforms, so zero or
        // negative values abort init.
        if (cameraHeight <= 0 || cameraWidth <= 0) {
            throw new InvalidParameterException("camera size not valid");
        }

        // Landmark 99 serves as the nose anchor; distances are measured from it.
        Vec2 nose = basePoints.get(99);

        int[] lengthPoints = new int[]{
                19, 20, 21, 22, 23, 24,
                29, 30, 31, 32, 33, 34
        };
        // For each of these twelve landmarks, the reference text must also contain the landmark
        // plus 200. For instance, a nose distance of 0.12 to point 219 and 0.10 to point 19 gives
        // a ratio of 1.2.
        for (int idx : lengthPoints) {
            Vec2 targetPoint = basePoints.get(idx);
            Vec2 maskPoint = basePoints.get(idx + 200);
            double ref = PointMath.distance(nose, maskPoint) / PointMath.distance(nose, targetPoint);
            ratios.put(idx, (float) ref);
        }

        int count = 0;
        // Builds the mesh for every face slot from the same triangle list, offset by keyOffset per
        // face. For example, triangle index 5 becomes key 5 for face 0 and key 10005 for face 1,
        // and each distinct key is given the next free slot.
        for (int j = 0; j < maxFaces; j++) {
            for (int i = 0; i < FaceIndices.indices.length; i++) {
                int key = FaceIndices.indices[i] + j * keyOffset;
                if (indexMap.containsKey(key)) {
                    indices.add(indexMap.get(key));
                } else {
                    indices.add(count);
                    vertexKeys.add(key);
                    indexMap.put(key, count);
                    count++;
                }
            }
        }
        // Four bytes per float: four floats per vertex for positions and two for texture
        // coordinates.
        positionBuffer = ByteBuffer.allocateDirect(vertexKeys.size() * pointStride * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        // Initialize the texture coordinates buffers
        texCoordBuffer = ByteBuffer.allocateDirect(vertexKeys.size() * coordsPerPoint * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // Two bytes per index; these are later drawn as unsigned shorts, so vertex slots must stay
        // below 65536.
        indexBuffer = ByteBuffer.allocateDirect(indices.size() * 2)
                .order(ByteOrder.nativeOrder())
                .asShortBuffer();

        indexBuffer.position(0);
        for (int index : indices) {
            indexBuffer.put((short) index);
        }

        initProgram(vertexShader, fragmentShader);
    }

    protected final void initProgram(String vs, String fs) {
        program = OpenGlUtils.linkProgram(vs, fs);
        faceTexAttrib = GLES20.glGetAttribLocation(program, "aFaceTex");
        maskTexAttrib = GLES20.glGetAttribLocation(program, "aMaskTex");
        faceVertexAttrib = GLES20.glGetAttribLocation(program, "aFaceVertex");
        imageLoc = GLES20.glGetUniformLocation(program, "uImage");
        maskLoc = GLES20.glGetUniformLocation(program, "uMask");
        frontCameraLoc = GLES20.glGetUniformLocation(program, "isFrontCamera");
        recordingLoc = GLES20.glGetUniformLocation(program, "isRecording");
        cameraRotationLoc = GLES20.glGetUniformLocation(program, "cameraRotation");
        int[] args = new int[3];
        // One buffer object each for positions, mask texture coordinates and indices, used in that
        // order by drawFaces.
        GLES20.glGenBuffers(3, args, 0);
        positionVbo = args[0];
        texCoordVbo = args[1];
        indexVbo = args[2];
    }

    protected final Vec2 toClipSpace(Vec2 p) {
        return clipTransform.transform(p);
    }

    protected final Vec2 toTextureSpace(Vec2 p) {
        return textureTransform.transform(p);
    }

    @Override
    public void onDraw(final int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        super.onDraw(textureId, cubeBuffer, textureBuffer);

        // Pending face updates and the mask upload run here, on the GL thread, before the swap
        // draw that depends on them.
        updateQueue.runLatest();
        textureQueue.runAll();
        // Swapping needs two faces; with fewer, only the base image from super.onDraw is shown.
        if (faceCount >= 2) {
            drawFaces(textureId);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Requires setEnabled or setLevel to have run first, since only they create the two transforms
     * used here.
     */
    protected void fillBuffers() {
        positionBuffer.position(0);
        texCoordBuffer.position(0);
        for (int i : vertexKeys) {
            // Decodes the key. For example, 10005 gives face slot 1 and landmark 5; 5 gives face
            // slot 0 and landmark 5.
            int mask = i >= keyOffset ? 1 : 0;
            i = i >= keyOffset ? i - keyOffset : i;
            Vec2 xf = toClipSpace(pointsByFace.get(mask).get(i));
            // The sample point comes from the other face slot, (1+1)%2 = 0 for face 1. This cross
            // lookup is what swaps the faces.
            Vec2 yf = toTextureSpace(pointsByFace.get((mask + 1) % 2).get(i));
            positionBuffer.put(xf.x).put(xf.y);
            positionBuffer.put(yf.x).put(yf.y);
            // Fill texcoords
            if (!texCoordsUploaded) {
                // Mask coordinates do not depend on which face a vertex belongs to, so both copies
                // of a landmark get the same reference point.
                Vec2 np = basePoints.get(i);
                texCoordBuffer.put(np.x).put(np.y);
            }
        }
    }

    protected void bindTextures(int textureId) {
        // Unit 0 holds the camera frame and unit 1 the mask; the sampler uniforms are pointed at
        // those units.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(imageLoc, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture);
        GLES20.glUniform1i(maskLoc, 1);
    }

    protected final void drawFaces(int textureId) {
        GLES20.glUseProgram(program);
        GLES20.glUniform1i(cameraRotationLoc, cameraRotation);
        GLES20.glUniform1i(recordingLoc, recording ? 1 : 0);
        GLES20.glUniform1i(frontCameraLoc, frontCamera ? 1 : 0);

        bindTextures(textureId);

        // Filled before the upload check below, because fillBuffers writes texture coordinates
        // only while texCoordsUploaded is still false.
        fillBuffers();

        if (!texCoordsUploaded) {
            texCoordBuffer.position(0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, texCoordVbo);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexKeys.size() * 4 * 2, texCoordBuffer, GLES20.GL_STATIC_DRAW);
            indexBuffer.position(0);
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexVbo);
            GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, indices.size() * 2, indexBuffer, GLES20.GL_STATIC_DRAW);
            texCoordsUploaded = true;
        }

        positionBuffer.position(0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, positionVbo);
        // The position buffer is re-uploaded every frame: 4 floats of 4 bytes per vertex.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexKeys.size() * 4 * 4, positionBuffer, GLES20.GL_STATIC_DRAW);

        // Both attributes read the same interleaved buffer with a 16-byte stride; the position
        // starts at byte 0 and the camera sample coordinate at byte 8.
        GLES20.glVertexAttribPointer(faceVertexAttrib, coordsPerPoint, GLES20.GL_FLOAT, false,
                pointStride * 4, 0);
        GLES20.glEnableVertexAttribArray(faceVertexAttrib);

        GLES20.glVertexAttribPointer(faceTexAttrib, coordsPerPoint, GLES20.GL_FLOAT, false,
                pointStride * 4, 2 * 4);
        GLES20.glEnableVertexAttribArray(faceTexAttrib);

        // The mask coordinates come from their own tightly packed buffer, with an 8-byte stride.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, texCoordVbo);
        GLES20.glVertexAttribPointer(maskTexAttrib, coordsPerPoint, GLES20.GL_FLOAT, false,
                coordsPerPoint * 4, 0);
        GLES20.glEnableVertexAttribArray(maskTexAttrib);

        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexVbo);
        // Draws each face's share of the index list. With L triangle indices per face,
        // indices.size() is 2L; since this runs only when faceCount is at least 2, three faces
        // still draw min(3,2)*L = 2L indices.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, Math.min(faceCount, maxFaces) * (indices.size() / maxFaces), GLES20.GL_UNSIGNED_SHORT, 0);
        GLES20.glDisableVertexAttribArray(faceVertexAttrib);
        GLES20.glDisableVertexAttribArray(faceTexAttrib);
        GLES20.glDisableVertexAttribArray(maskTexAttrib);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the GL objects made in onInit and by the texture queue; this must run on the GL
        // thread.
        GLES20.glDeleteTextures(1, new int[]{maskTexture}, 0);
        GLES20.glDeleteProgram(program);
        GLES20.glDeleteBuffers(3, new int[]{positionVbo, texCoordVbo, indexVbo}, 0);
        destroyed = true;
    }

    @Override
    public final void setSegments(FaceDetectResult[] segments) {
        final List<Vec3> faceAngles = new ArrayList<>();
        final List<Vec2> points;
        if (segments == null || segments.length == 0) {
            points = Collections.emptyList();
        } else {
            points = new ArrayList<>();
            for (FaceDetectResult segment : segments) {
                points.addAll(MorphHelper.toMorphPointsAlt(segment));
                faceAngles.add(new Vec3(segment.yaw, segment.pitch, segment.roll));
            }
        }
        // Below 202 points (two faces), the queued work only hides the swap. It also marks every
        // smoother uninitialized, so the next valid frame snaps to fresh points instead of sliding
        // from stale ones.
        if (points == null || points.size() < 101 * minFaces) {
            updateQueue.enqueue(new Runnable() {
                @Override
                public void run() {
                    faceCount = 0;
                    for (int i : smoothers.keySet()) {
                        for (PointSmoother smoother : smoothers.get(i).values()) {
                            smoother.initialized = false;
                        }
                    }
                }
            });
        } else {
            updateQueue.enqueue(new Runnable() {
                @Override
                public void run() {
                    pointsByFace.clear();
                    if (points == null || points.size() < 101 * minFaces) {
                        faceCount = 0;
                        return;
                    }
                    // Whole faces only: for example, 303 points give 3 faces.
                    int newFaceCount = points.size() / 101;
                    // A face-count change forces the texture coordinates and indices to be
                    // uploaded again on the next draw.
                    if (faceCount != newFaceCount) {
                        texCoordsUploaded = false;
                    }
                    faceCount = newFaceCount;
                    //最多只替换2张人脸
                    int maxCount = Math.min(maxFaces, faceCount);
                    for (int j = 0; j < maxCount; j++) {
                        if (pointsByFace.get(j) == null) {
                            pointsByFace.put(j, new HashMap<Integer, Vec2>());
                        }
                        if (smoothers.get(j) == null) {
                            smoothers.put(j, new HashMap<Integer, PointSmoother>());
                        }
                        // Fills face slot j from point j*101+i of the flat list.
                        for (int i = 0; i < 101; i++) {
                            PointSmoother smoother = smoothers.get(j).get(i);
                            if (smoother == null) {
                                smoother = new PointSmoother(smoothFactor);
                                smoothers.get(j).put(i, smoother);
                            }
                            Vec2 point = points.get(j * 101 + i);
                            // A new smoother takes the first sample as-is, with no easing.
                            if (!smoother.initialized) {
                                smoother.value = point.copy();
                                smoother.initialized = true;
                            } else {
                                //平滑：每次向新位置移动差值的 1/factor
                                Vec2 current = smoother.value;
                                // With factor 1.5, a stored (10,10) and a new (13,10) give a delta
                                // of (3,0)/1.5 = (2,0), so the point becomes (12,10).
                                Vec2 delta = point.copy().subtract(smoother.value);
                                float factor = smoother.factor;
                                delta.x /= factor;
                                delta.y /= factor;
                                current.add(delta);
                            }
                            // Stores a copy, so later smoothing of smoother.value does not move
                            // points already handed to this frame.
                            pointsByFace.get(j).put(i, smoother.value.copy());
                        }
                    }

                    //计算假脸的关键点
                    for (int j = 0; j < maxCount; j++) {
                        // Copied so that the derived points below all scale from the same anchor.
                        Vec2 nose = new Vec2(pointsByFace.get(j).get(99));
                        for (int i = 0; i < 101; i++) {
                            Float ratio = ratios.get(i);
                            if (ratio == null) {
                                continue;
                            }
                            Vec2 target = pointsByFace.get(j).get(i);
                            // Derived point = nose + (landmark − nose) × ratio. With the nose at
                            // (100,100), landmark 19 at (150,100) and ratio 1.2, key 219 becomes
                            // (160,100).
                            pointsByFace.get(j).put(i + 200, nose.copy().addScaled(target.copy().subtract(nose), ratio));
                        }
                    }
                }
            });
        }
    }

    /**
     * Rebuilds both coordinate transforms; this is their only assignment, so one of the setters
     * calling it must precede drawing.
     */
    private void getBitmap(){
        clipTransform = new PixelToClip();
        textureTransform = new PixelToTexture();
    }

    @Override
    public final void setEnabled(boolean frontCamera) {
        this.frontCamera = frontCamera;
        getBitmap();
    }

    @Override
    public final void setRange(int start, int end) {
    }

    @Override
    public final void setLevel(int cameraRotation) {
        this.cameraRotation = cameraRotation;
        getBitmap();
    }

    /**
     * Loads both shaders from assets through AesDecryptor, then reads the mask picture and point
     * text under path/swap/. Returns null if any read throws IOException.
     */
    public static FaceSwapFilter create(Context context, int width, int height, String path, MagicEmojiConfig.SwapFaceConfig config, ResourceReader reader) {
        AssetImageLoader loader = new AssetImageLoader(context);
        FaceSwapFilter self = null;
        try {
            String vertexShader = AesDecryptor.decryptWithDefaultKey(IoUtils.readStreamBytes(context.getAssets().open("swap_vs.glsl.ex")));
            String fragmentShader = AesDecryptor.decryptWithDefaultKey(IoUtils.readStreamBytes(context.getAssets().open("swap_fs.glsl.ex")));
            Bitmap pic = reader.loadBitmap(path + "/swap/" + config.mPicName);
            String tex = reader.readText(path + "/swap/" + config.mTexName);
            self = new FaceSwapFilter(width, height, vertexShader, fragmentShader, pic, tex);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return self;
    }

    private PointTransform clipTransform;
    final class PixelToClip implements PointTransform {
        @Override
        public final Vec2 transform(Vec2 p) {
            // Pixel to clip space with y flipped. With a 720x1280 camera, pixel (180,320) maps to
            // (-0.5, 0.5).
            return new Vec2(p.x / cameraWidth * 2.0f - 1.0f,
                    (1 - p.y / cameraHeight) * 2.0f - 1.0f);
        }
    }

    private PointTransform textureTransform;
    final class PixelToTexture implements PointTransform {
        @Override
        public final Vec2 transform(Vec2 p) {
            // Pixel to 0..1 texture space with y flipped. With a 720x1280 camera, pixel (180,320)
            // maps to (0.25, 0.75).
            return new Vec2(p.x / cameraWidth, 1 - p.y / cameraHeight);
        }
    }
}
