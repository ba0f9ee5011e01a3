/*
 * Warps face regions with a native liquify filter, driven by per-face landmarks and a JSON list of
 * warp paths. onInit parses each path into a mode, radius, intensity and one or two landmark
 * indices held in direct buffers, then hands modes and parameters to the native wrapper.
 * setSegments queues a task that copies detected contour points, with y flipped, into reusable
 * per-face point arrays; onDraw runs queued work first, so the copy happens on the drawing thread.
 * Each draw ramps a progress value that refresh resets to zero, and with several faces chains the
 * warps through two offscreen textures so every face is applied to the previous face's result.
 */
package com.velbeno.plugin.magicemoji.filter.morph;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velbeno.gifshow.magicemoji.Refreshable;
import com.velbeno.gifshow.magicemoji.listener.EffectSettings;
import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;
import com.velbeno.plugin.magicemoji.filter.morph.util.RunnableQueue;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Locale;
import java.util.Vector;

import org.wysaid.nativePort.CGELiquidationFilterWrapper;
import org.wysaid.nativePort.CGELiquidationFilterWrapper.LiquidationMode;

public final class LiquidationFilter extends GPUImageFilter implements EffectSettings, Refreshable {

    /**
     * Size of the current offscreen textures; onDraw re-creates them when the output size no
     * longer matches.
     */
    protected int lastWidth, lastHeight;

    protected CGELiquidationFilterWrapper liquidationFilter;
    protected int[] frameTextures;
    /**
     * Created lazily in onDraw and used only when more than one face is present.
     */
    protected org.wysaid.b.b_2[] framebuffers;
    private int[] savedViewport = new int[4];
    private int[] savedFramebuffer = new int[1];

    /**
     * Reused per-face landmark holders; the vector can hold more entries than pointCount, and only
     * the first pointCount are current.
     */
    protected Vector<MorphDistortionFilter.FacePoints> points = new Vector<>(4);
    protected int pointCount = 0;
    protected JsonArray config;
    protected RunnableQueue glTaskQueue = new RunnableQueue();
    protected boolean enabled;
    protected int modeCount;
    protected boolean useGradient;
    protected float progress;
    protected IntBuffer pointIndices;
    protected FloatBuffer pathPositions;
    protected IntBuffer modes;

    /**
     * Size is stored in the inherited output fields so onInit can create the native filter at that
     * size before any size change arrives.
     */
    public LiquidationFilter(int width, int height, JsonArray config) {
        this.mOutputWidth = width;
        this.mOutputHeight = height;
        this.config = config;
    }

    @Override
    public final void onOutputSizeChanged(int width, int height) {
        // The native filter is only resized on a real change; offscreen textures are resized later
        // in onDraw through the lastWidth/lastHeight check.
        if (mOutputWidth != width || mOutputHeight != height) {
            mOutputWidth = width;
            mOutputHeight = height;
            if (liquidationFilter != null) {
                liquidationFilter.resize(width, height);
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Each resource is released only if present and its field then nulled, so a second call
        // skips it.
        super.onDestroy();
        if (liquidationFilter != null) {
            liquidationFilter.release();
            liquidationFilter = null;
        }
        if (frameTextures != null) {
            GLES20.glDeleteTextures(frameTextures.length, frameTextures, 0);
            frameTextures = null;
        }
        if (framebuffers != null) {
            framebuffers[0].a();
            framebuffers[1].a();
            framebuffers = null;
        }

    }

    @Override
    public final void onInit() {
        super.onInit();
        liquidationFilter = CGELiquidationFilterWrapper.create(mOutputWidth, mOutputHeight, 8);
        if (liquidationFilter != null) {
            final int MAX_LIQUIDATION_PATH_COUNT = 8;

            modes = ByteBuffer.allocateDirect(MAX_LIQUIDATION_PATH_COUNT * 3 * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
            FloatBuffer params = ByteBuffer.allocateDirect(MAX_LIQUIDATION_PATH_COUNT * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            FloatBuffer fParams = ByteBuffer.allocateDirect(MAX_LIQUIDATION_PATH_COUNT * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            pointIndices = ByteBuffer.allocateDirect(MAX_LIQUIDATION_PATH_COUNT * 6 * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
            pathPositions = ByteBuffer.allocateDirect(MAX_LIQUIDATION_PATH_COUNT * 12 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

            // modeCount counts only paths that are kept and recognised, so skipped entries leave
            // no gaps; buffer slot i always belongs to the i-th kept path.
            int pathCount = config.size();
            useGradient = true;
            modeCount = 0;

            for (int i = 0; i != pathCount; ++i) {
                try {
                    JsonObject pathConfig = config.get(i).getAsJsonObject();

                    // Shared by all paths: the last entry that has the key decides, and without
                    // any such entry gradient ramping stays on.
                    if (pathConfig.has("useGradient")) {
                        useGradient = pathConfig.get("useGradient").getAsInt() != 0;
                    }

                    float intensity = pathConfig.get("intensity").getAsFloat();
                    float radius = pathConfig.get("radius").getAsFloat();

                    // A zero intensity or radius path has no effect, so it is dropped before
                    // anything is written for it.
                    if (intensity == 0.0f || radius == 0.0f) {
                        continue;
                    }

                    params.put(modeCount, radius);
                    fParams.put(modeCount, intensity);

                    String typeStr = pathConfig.get("type").getAsString().toLowerCase(Locale.US);

                    // Single-target modes store one landmark index at modeCount * 2; the second
                    // index slot is left unwritten and drawLiquidation reads only the first.
                    if (typeStr.startsWith("bloatwrinkle") || typeStr.equalsIgnoreCase("restore")) {
                        int start = pathConfig.get("target").getAsInt();
                        pointIndices.put(modeCount * 2, start);
                        if (typeStr.equalsIgnoreCase("bloatwrinkle")) {
                            modes.put(modeCount, LiquidationMode.BloatWrinkle.ordinal());
                        } else if (typeStr.equalsIgnoreCase("bloatwrinkle1")) {
                            modes.put(modeCount, LiquidationMode.BloatWrinkle1.ordinal());
                        } else if (typeStr.equalsIgnoreCase("restore")) {
                            modes.put(modeCount, LiquidationMode.Restore.ordinal());
                        }
                        ++modeCount;
                        continue;
                    }
                    // Two-point modes store start and end landmark indices in the pair of slots
                    // modeCount * 2 and modeCount * 2 + 1.
                    int start = pathConfig.get("start").getAsInt();
                    int end = pathConfig.get("end").getAsInt();

                    pointIndices.put(modeCount * 2, start);
                    pointIndices.put(modeCount * 2 + 1, end);


                    if (typeStr.equalsIgnoreCase("forward")) {
                        modes.put(modeCount, LiquidationMode.Forward.ordinal());
                        ++modeCount;
                    } else if (typeStr.equalsIgnoreCase("left")) {
                        modes.put(modeCount, LiquidationMode.Left.ordinal());
                        ++modeCount;
                    } else if (typeStr.equalsIgnoreCase("restore")) {
                        modes.put(modeCount, LiquidationMode.Restore.ordinal());
                        ++modeCount;
                    }
                } catch (Exception ex) {
                    Log.e("LiquidationFilter", new StringBuilder("Read config failed: ").append(ex.getMessage())
                            .append(Log.getStackTraceString(ex)).toString());
                    if (liquidationFilter != null) {
                        liquidationFilter.release();
                        liquidationFilter = null;
                    }
                    return;
                }
            }

            // Only the first modeCount entries of each buffer are handed to the native filter.
            liquidationFilter.setPathParams(modes, params, fParams, modeCount);
            liquidationFilter.flushPath();

            framebuffers = null;
            frameTextures = null;

            mIsInitialized = true;
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        }
    }

    private void drawLiquidation(MorphDistortionFilter.FacePoints facePoints, int textureId, int outWidth, int outHeight) {
        PointF[] extendedPoints = facePoints.points;
        // Landmarks 95 and 96 give the distance used as the unit length, read before
        // extendLandmarks is called on the same points.
        float dx = extendedPoints[95].x - extendedPoints[96].x;
        float dy = extendedPoints[95].y - extendedPoints[96].y;
        float unitLen = (float) Math.sqrt(dx * dx + dy * dy);

        MorphDistortionFilter.extendLandmarks(facePoints);

        // Positions are normalised by output size with four floats per path, e.g. landmark (360,
        // 640) on a 720x1280 output becomes (0.5, 0.5); single-target modes fill only the first
        // two of their four.
        for (int i = 0; i != modeCount; ++i) {
            final int mode = modes.get(i);
            if (    mode == LiquidationMode.BloatWrinkle.ordinal()  ||
                    mode == LiquidationMode.BloatWrinkle1.ordinal() ||
                    mode == LiquidationMode.Restore.ordinal()) {

                PointF p = extendedPoints[pointIndices.get(i * 2)];
                pathPositions.put(i * 4, p.x / mOutputWidth);
                pathPositions.put(i * 4 + 1, p.y / mOutputHeight);
            } else if (mode == LiquidationMode.Forward.ordinal() || mode == LiquidationMode.Left.ordinal()) {
                PointF p1 = extendedPoints[pointIndices.get(i * 2)];
                PointF p2 = extendedPoints[pointIndices.get(i * 2 + 1)];

                pathPositions.put(i * 4, p1.x / mOutputWidth);
                pathPositions.put(i * 4 + 1, p1.y / mOutputHeight);
                pathPositions.put(i * 4 + 2, p2.x / mOutputWidth);
                pathPositions.put(i * 4 + 3, p2.y / mOutputHeight);
            }
        }

        liquidationFilter.setUnitLen(unitLen);
        liquidationFilter.setPathPos(pathPositions);
        liquidationFilter.drawResult(textureId, outWidth, outHeight);
    }

    @Override
    public final void onDraw(final int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
        glTaskQueue.runLatest();
        // With no faces or no native filter the input passes through unchanged.
        if (pointCount == 0 || liquidationFilter == null) {
            super.onDraw(textureId, cubeBuffer, textureBuffer);
            return;
        }

        // With gradient on, progress rises by 0.05 per drawn frame and clamps at 1.0, reaching
        // full strength after about 20 frames; refresh restarts the ramp.
        if (useGradient) {
            progress += 0.05f;
            progress = progress > 1.0f ? 1.0f : progress;
        } else {
            progress = 1.0f;
        }

        liquidationFilter.setProgress(progress);
        // A single face is drawn straight into the caller's target, with no offscreen textures.
        if (pointCount == 1) {
            drawLiquidation(points.firstElement(), textureId, mOutputWidth, mOutputHeight);
        } else {
            // The caller's framebuffer and viewport are captured so they can be restored before
            // the last face is drawn.
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, savedFramebuffer, 0);
            GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, savedViewport, 0);
            if (framebuffers == null) {
                framebuffers = new org.wysaid.b.b_2[2];
                framebuffers[0] = new org.wysaid.b.b_2();
                framebuffers[1] = new org.wysaid.b.b_2();
            }

            // Textures are (re)made when absent, zero or sized for a previous output, and the
            // native filter is resized to match.
            if (frameTextures == null || frameTextures[0] == 0 ||
                    lastWidth != mOutputWidth || lastHeight != mOutputHeight) {
                if (frameTextures != null) {
                    GLES20.glDeleteTextures(frameTextures.length, frameTextures, 0);
                }
                lastWidth = mOutputWidth;
                lastHeight = mOutputHeight;
                frameTextures = new int[2];
                frameTextures[0] = org.wysaid.b.a_2.b(mOutputWidth, mOutputHeight);
                frameTextures[1] = org.wysaid.b.a_2.b(mOutputWidth, mOutputHeight);
                framebuffers[0].a(frameTextures[0]);
                framebuffers[1].a(frameTextures[1]);
                liquidationFilter.resize(lastWidth, lastHeight);
            }

            // Ping-pong between the two offscreen framebuffers, the last face is drawn to the original target
            int frameCur = 0;
            int frameIdx = 0;
            // Trace for three faces: face 0 reads the input after framebuffers[0].b(), face 1
            // reads frameTextures[0] after framebuffers[1].b(), and face 2 reads frameTextures[1];
            // with two faces the loop is skipped and frameIdx stays 0, so the last face reads
            // frameTextures[0].
            framebuffers[frameCur].b();
            drawLiquidation(points.firstElement(), textureId, mOutputWidth, mOutputHeight);
            for (int i = 1; i < pointCount - 1; ++i) {
                frameIdx = 1 - frameCur;
                framebuffers[frameIdx].b();
                drawLiquidation(points.get(i), frameTextures[frameCur], mOutputWidth, mOutputHeight);
                frameCur = frameIdx;
            }

            // Restoring the saved target and viewport makes the final face land where the
            // single-face path would have drawn.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, savedFramebuffer[0]);
            GLES20.glViewport(savedViewport[0], savedViewport[1], savedViewport[2], savedViewport[3]);
            drawLiquidation(points.get(pointCount - 1), frameTextures[frameIdx], mOutputWidth, mOutputHeight);

        }

        // Leaves no array buffer bound for whatever GL code runs next.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }


    @Override
    public final void refresh() {
        // Restarts the gradient ramp from zero on the next draws.
        progress = 0.0f;
    }

    @Override
    public final void setSegments(final FaceDetectResult[] faceDetectResults) {
        // The copy is deferred to glTaskQueue, which onDraw drains before drawing, so points and
        // pointCount change on the drawing thread rather than the caller's.
        glTaskQueue.enqueue(new Runnable() {

            @Override
            public final void run() {
                if (faceDetectResults == null || faceDetectResults.length == 0) {
                    pointCount = 0;
                    return;
                }

                pointCount = faceDetectResults.length;

                if (points == null) {
                    if (faceDetectResults[0].contourPoints.length > 130) {
                        pointCount = 0;
                        return;
                    }
                    points = new Vector<>(pointCount);
                } else {
                    // The vector only grows; when fewer faces arrive, pointCount limits which
                    // entries are used.
                    if (points.size() < pointCount) {
                        points.setSize(pointCount);
                    }
                }

                for (int i = 0; i < pointCount; ++i) {
                    if (points.get(i) == null) {
                        points.set(i, new MorphDistortionFilter.FacePoints());
                    }

                    int index = 0;
                    for (PointF p : faceDetectResults[i].contourPoints) {
                        points.get(i).points[index].x = p.x;
                        // y is flipped against the output height, e.g. with height 1280 a point at
                        // y 100 is stored as 1180.
                        points.get(i).points[index].y = mOutputHeight - p.y;
                        ++index;
                    }
                }

            }
        });
    }

    @Override
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final void setRange(int startFrame, int endFrame) {

    }

    @Override
    public final void setLevel(int level) {

    }
}
