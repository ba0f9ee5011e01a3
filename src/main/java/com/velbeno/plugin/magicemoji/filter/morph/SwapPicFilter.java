/*
 * Replaces each tracked camera face with the face from a chosen still picture. saveTo queues face
 * detection on the picture, and that task runs the next time onDraw drains textureQueue. The
 * detector callback passes the landmarks to setFacePoints, which stores them, adds pushed-out
 * outline points and uploads the picture as a texture. On each frame, fillBuffers places the
 * picture's landmarks on the tracked face positions. onDraw draws the faces only once a picture,
 * its points and its texture are all ready.
 */
package com.velbeno.plugin.magicemoji.filter.morph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLES20;

import com.velbeno.gifshow.magicemoji.callback.SegmentCallback;
import com.velbeno.gifshow.magicemoji.listener.Thumbnails;
import com.velbeno.gifshow.magicemoji.loader.AssetImageLoader;
import com.velbeno.gifshow.magicemoji.loader.ResourceReader;
import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;
import com.velbeno.gifshow.magicemoji.model.MagicEmojiConfig;
import com.velbeno.plugin.magicemoji.face.FaceProcessor;
import com.velbeno.plugin.magicemoji.face.FaceProcessorApi;
import com.velbeno.plugin.magicemoji.filter.morph.geometry.Vec2;
import com.velbeno.plugin.magicemoji.filter.morph.util.LogUtil;
import com.velbeno.plugin.magicemoji.morphing.AesDecryptor;
import com.velbeno.plugin.magicemoji.morphing.IoUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.OpenGlUtils;

public final class SwapPicFilter extends FaceSwapFilter implements Thumbnails {
    private String resourcePath;
    private MagicEmojiConfig.SwapPicConfig config;
    /**
     * Picture landmarks in pixels: keys 0–100 are the detected points, and keys i+200 are the
     * pushed-out copies built from ratios.
     */
    private HashMap<Integer, Vec2> facePoints = new HashMap<Integer, Vec2>();

    private int pictureUniform;
    /**
     * A value of -1 means no picture texture has been loaded yet.
     */
    private int pictureTexture = -1;

    FaceProcessorApi faceDetector;
    GPUImageFilter gpuFilter = new GPUImageFilter();

    /**
     * Holds the picture while detection runs, until the detector callback takes it.
     */
    Bitmap pendingBitmap = null;
    /**
     * The picture whose points are currently loaded; fillBuffers divides by its size to get
     * texture coordinates.
     */
    Bitmap resultBitmap = null;
    SegmentCallback callback;

    private SwapPicFilter(Context context, int width, int height, String vs, String fs, Bitmap pic, String points) {
        super(width, height, vs, fs, pic, points);
        pictureUniform = -1;
        maxFaces = 4;
        minFaces = 1;

        faceDetector = new FaceProcessor(context);
        // The detector is released after a single result, and saveTo initializes it again before
        // each run.
        faceDetector.setCallback(new SegmentCallback() {

            @Override
            public final void onSegments(byte[] frame, FaceDetectResult[] results) {
                // The callback field is cleared before it is forwarded, so each saveTo request is
                // answered once.
                SegmentCallback resultCallback = callback;
                callback = null;
                faceDetector.release();
                if (resultCallback != null) {
                    resultCallback.onSegments(frame, results);
                }

                if (results != null && results.length > 0) {
                    List<PointF> pointFList = new ArrayList<>();
                    for (FaceDetectResult result : results) {
                        // Eye points from every detected face go into one list, but setFacePoints
                        // keeps only the first 101 entries.
                        pointFList.addAll(Arrays.asList(result.eyePoints));
                    }
                    Bitmap pic = pendingBitmap;
                    pendingBitmap = null;
                    setFacePoints(pic, toMorphPoints(pointFList));
                }
            }
        });
    }

    public static List<Vec2> toMorphPoints(List<PointF> pointFList) {
        final List<Vec2> morphPoints = new ArrayList<Vec2>();
        for (PointF p : pointFList) {
            morphPoints.add(new Vec2(p.x, p.y));
        }
        return morphPoints;
    }

    @Override
    public final void saveTo(final Bitmap pic, final SegmentCallback callback) {
        if (pic == null || pic.isRecycled()) {
            return;
        }

        // Detection is deferred to the GL thread, where onDraw runs textureQueue, because
        // setFacePoints later creates a GL texture.
        textureQueue.enqueue(new Runnable() {
            @Override
            public void run() {
                pendingBitmap = pic;
                SwapPicFilter.this.callback = callback;
                // Four bytes per pixel; for example, a 640×480 picture needs a 1,228,800-byte
                // buffer.
                ByteBuffer pixels = ByteBuffer.allocate(pic.getWidth() * pic.getHeight() * 4);
                pic.copyPixelsToBuffer(pixels);
                pixels.position(0);
                faceDetector.setInputFormat(pic.getWidth(), pic.getHeight(), 773);
                faceDetector.initialize();
                faceDetector.processFrame(pixels.array());
            }
        });
    }

    @Override
    public final Bitmap getBitmap() {
        return resultBitmap;
    }

    @Override
    public final List<ThumbnailFile> getEntries() {
        // Each configured name maps to a picture at swap_pic/<name>.jpg and an icon at
        // swap_pic_icons/<name>.png; config is set by create, not by the constructor.
        List<ThumbnailFile> entries = new ArrayList<>(config.mFileNames.size());
        for (String name : config.mFileNames) {
            entries.add(new ThumbnailFile(name, new File(resourcePath + "/swap_pic/" + name + ".jpg"), new File(resourcePath + "/swap_pic_icons/" + name + ".png")));
        }
        return entries;
    }

    public final void setFacePoints(Bitmap pic, List<Vec2> points) {
        if (pic == null || pic.isRecycled()) {
            LogUtil.INFO.log("bad bitmap");
            return;
        }

        // Anything under 101 points is treated as no face, and the previous picture stays in use.
        if (points.size() < 101) {
            LogUtil.INFO.log("this picture has no face");
            return;
        }
        resultBitmap = pic;

        facePoints.clear();
        for (int i = 0; i < 101; ++i) {
            facePoints.put(i, points.get(i));
        }
        // 外扩
        Vec2 center = new Vec2(facePoints.get(99));
        for (int i = 0; i < 101; ++i) {
            Float ratio = ratios.get(i);
            if (ratio != null) {
                Vec2 oldPos = facePoints.get(i);
                Vec2 newPos = center.copy().addScaled(oldPos.copy().subtract(center), ratio);
                facePoints.put(i + 200, newPos);
            }
        }


        // The previous texture is deleted before the new one loads, so at most one picture texture
        // is held.
        if (pictureTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{pictureTexture}, 0);
        }
        pictureTexture = OpenGlUtils.loadTexture(pic, -1, false);

        LogUtil.INFO.log("update pic:" + pictureTexture + ", facePoints:" + facePoints.size());
    }

    @Override
    public final void onInit() {
        super.onInit();
        gpuFilter.onInit();
        pictureUniform = GLES20.glGetUniformLocation(program, "uPicture");
    }

    @Override
    protected final void fillBuffers() {
        positionBuffer.position(0);
        texCoordBuffer.position(0);

        // vertexKeys holds one block of keys for each of the maxFaces faces; only the first
        // faceCount blocks are drawn.
        int pointSize = vertexKeys.size() / maxFaces;
        for (int i = 0; i < faceCount * pointSize; ++i) {
            int vertexKey = vertexKeys.get(i);
            // get face index
            int face = 0;
            for (int idx = 0; idx < maxFaces; ++idx) {
                // The face index is encoded in the key as a multiple of 10000: key 20037 means
                // face 2, point 37.
                if (vertexKey >= idx * 10000 && vertexKey < (idx + 1) * 10000) {
                    face = idx;
                    break;
                }
            }
            vertexKey -= 10000 * face;

            HashMap<Integer, Vec2> pointMap = pointsByFace.get(face);
            Vec2 pos = pointMap.get(vertexKey);
            Vec2 position = toClipSpace(pos);
            Vec2 texCoord = facePoints.get(vertexKey);
            // Pixel landmarks become 0–1 picture coordinates: (320,240) on a 640×480 picture gives
            // (0.5,0.5).
            texCoord = new Vec2(texCoord.x / resultBitmap.getWidth(), texCoord.y / resultBitmap.getHeight());
            // Each vertex writes four floats: the clip-space position on the tracked face, then
            // the matching coordinate in the picture.
            positionBuffer.put(position.x).put(position.y);
            positionBuffer.put(texCoord.x).put(texCoord.y);

            // The base texture coordinates are written only until the parent marks them as
            // uploaded.
            if (!texCoordsUploaded) {
                Vec2 baseUv = basePoints.get(vertexKey);
                texCoordBuffer.put(baseUv.x).put(baseUv.y);
            }
        }
    }

    @Override
    public final void onDraw(int frame, FloatBuffer cube, FloatBuffer textureBuffer) {

        // The camera frame is drawn unchanged first, and the swapped faces are drawn over it.
        gpuFilter.onDraw(frame, cube, textureBuffer);

        updateQueue.runAll();
        // Queued detection tasks from saveTo run here, on the GL thread.
        textureQueue.runAll();
        if (faceCount > 0 && resultBitmap != null && facePoints.size() >= 101 && pictureTexture >= 0) {
            drawFaces(frame);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    protected final void bindTextures(int frame) {
        super.bindTextures(frame);
        // The picture goes on texture unit 2, next to the units the parent binds.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, pictureTexture);
        GLES20.glUniform1i(pictureUniform, 2);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(1, new int[]{pictureTexture}, 0);
        gpuFilter.destroy();
    }

    /**
     * Returns null if reading a shader asset throws IOException; resourcePath and config are set
     * only after successful construction.
     */
    public static SwapPicFilter create(Context context, int w, int h, String resourcePath, ResourceReader loader, MagicEmojiConfig.SwapPicConfig config) {
        new AssetImageLoader(context);
        SwapPicFilter filter = null;
        try {
            filter = new SwapPicFilter(
                    context,
                    w, h,
                    AesDecryptor.decryptWithDefaultKey(IoUtils.readStreamBytes(context.getAssets().open("swap_pic_vs.glsl.ex"))),
                    AesDecryptor.decryptWithDefaultKey(IoUtils.readStreamBytes(context.getAssets().open("swap_pic_fs.glsl.ex"))),
                    loader.loadBitmap(resourcePath+"/swap_pic/" + config.mPicName),
                    loader.readText(resourcePath +"/swap_pic/" + config.mTexName)
            );
            filter.resourcePath = resourcePath;
            filter.config = config;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filter;
    }
}
