package com.velbeno.plugin.magicemoji.filter.game;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES20;

import com.velbeno.gifshow.magicemoji.listener.EffectSettings;
import com.velbeno.gifshow.magicemoji.loader.ResourceReader;
import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.OpenGlUtils;

/**
 * The face dance game: a target (folder/name/target.png) shows at a random place for a while, and
 * moving the nose tip (point 99) onto it scores a point and brings the next one sooner.
 */
public final class GameFaceDance extends GPUImageFilter implements EffectSettings {
    static final long TARGET_MILLIS = 1500;
    /** Half the target's size, as a fraction of the frame width. */
    static final float TARGET_RADIUS = 0.12f;

    private final Bitmap targetBitmap;
    private final Random random = new Random();
    private final GPUImageFilter targetDrawer = new GPUImageFilter();
    private final FloatBuffer targetCube = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private final FloatBuffer targetCoords = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private int targetTexture = OpenGlUtils.NO_TEXTURE;
    private int width;
    private int height;
    /** The target's centre, as fractions of the frame from its top left. */
    float targetX = 0.5f;
    float targetY = 0.5f;
    long targetShownAt = -1;
    int score;
    private volatile PointF nose;

    private GameFaceDance(Bitmap targetBitmap) {
        this.targetBitmap = targetBitmap;
        targetCoords.put(new float[]{0, 1, 1, 1, 0, 0, 1, 0}).position(0);
    }

    public static GameFaceDance create(String folder, String name, ResourceReader reader) {
        return new GameFaceDance(reader.loadBitmap(folder + "/" + name + "/target.png"));
    }

    @Override
    public void onInit() {
        super.onInit();
        targetDrawer.init();
        if (targetBitmap != null) {
            targetTexture = OpenGlUtils.loadTexture(targetBitmap, OpenGlUtils.NO_TEXTURE, false);
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        targetDrawer.onOutputSizeChanged(width, height);
        this.width = width;
        this.height = height;
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        super.onDraw(textureId, cubeBuffer, textureBuffer);
        update(System.currentTimeMillis(), nose);
        if (targetTexture == OpenGlUtils.NO_TEXTURE || width == 0 || height == 0) {
            return;
        }
        float halfWidth = TARGET_RADIUS * 2;
        float halfHeight = TARGET_RADIUS * 2 * width / height;
        float x = targetX * 2 - 1;
        float y = 1 - targetY * 2;
        targetCube.put(new float[]{x - halfWidth, y - halfHeight, x + halfWidth, y - halfHeight, x - halfWidth, y + halfHeight, x + halfWidth, y + halfHeight}).position(0);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        targetDrawer.onDraw(targetTexture, targetCube, targetCoords);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /** One game step at the time given: a hit scores and moves the target, and so does its timing out. */
    void update(long now, PointF nosePoint) {
        if (targetShownAt < 0) {
            nextTarget(now);
            return;
        }
        if (nosePoint != null && width > 0 && height > 0) {
            float dx = nosePoint.x / width - targetX;
            float dy = (nosePoint.y / height - targetY) * height / width;
            if (dx * dx + dy * dy <= TARGET_RADIUS * TARGET_RADIUS) {
                score++;
                nextTarget(now);
                return;
            }
        }
        if (now - targetShownAt >= TARGET_MILLIS) {
            nextTarget(now);
        }
    }

    private void nextTarget(long now) {
        targetX = TARGET_RADIUS + random.nextFloat() * (1 - 2 * TARGET_RADIUS);
        targetY = TARGET_RADIUS + random.nextFloat() * (1 - 2 * TARGET_RADIUS);
        targetShownAt = now;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        targetDrawer.destroy();
        if (targetTexture != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{targetTexture}, 0);
            targetTexture = OpenGlUtils.NO_TEXTURE;
        }
    }

    @Override
    public void setSegments(FaceDetectResult[] faces) {
        nose = faces != null && faces.length > 0 && faces[0].contourPoints != null && faces[0].contourPoints.length > 99
                ? faces[0].contourPoints[99] : null;
    }

    @Override
    public void setEnabled(boolean front) {
    }

    @Override
    public void setRange(int width, int height) {
    }

    @Override
    public void setLevel(int degrees) {
    }
}
