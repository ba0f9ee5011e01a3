/*
 * Applies a configurable chain of face-driven distortion passes (bloat, forward, left and a
 * two-radius wrinkle) to each camera frame. onInit parses the JSON array into DistortionStage
 * objects, each holding a native CGEDistortionFilterWrapper, and drops all of them if any entry
 * throws. setSegments queues a task that copies detected face points, y-flipped, into per-face
 * FacePoints, and onDraw runs that task before drawing. onDraw then feeds the frame through every
 * stage for every face, alternating between two textures, and draws the last result back into the
 * caller's framebuffer and viewport.
 */
package com.velbeno.plugin.magicemoji.filter.morph;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velbeno.gifshow.magicemoji.Refreshable;
import com.velbeno.gifshow.magicemoji.listener.EffectSettings;
import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;
import com.velbeno.plugin.magicemoji.filter.AnimationFilter;
import com.velbeno.plugin.magicemoji.filter.morph.util.LogUtil;
import com.velbeno.plugin.magicemoji.filter.morph.util.RunnableQueue;

import java.nio.FloatBuffer;
import java.util.Iterator;
import java.util.Vector;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import org.wysaid.nativePort.CGEDistortionFilterWrapper;

/**
 * The five EffectSettings and Refreshable overrides are the outside controls: refresh restarts the
 * fade-in, setEnabled picks the landmark index mapping, and setSegments supplies faces.
 */
public final class MorphDistortionFilter extends GPUImageFilter implements EffectSettings, Refreshable {
    private org.wysaid.b.f textureDrawer;
    private org.wysaid.b.g inputDrawer;
    private int width;
    int height;
    /**
     * Filled in onDraw with the caller's framebuffer binding and viewport, and restored from there
     * once the stages have run.
     */
    private int[] savedFramebuffer = new int[1];
    private int[] savedViewport = new int[4];
    private org.wysaid.b.b_2 frameBuffer;
    private Vector<DistortionStage> stages;
    /**
     * The two work textures, each width by height, used alternately as the source and target of
     * the stages; set to null by onDestroy.
     */
    private int[] textures = new int[2];
    private JsonArray config;
    /**
     * Fade-in amount from 0 to 1 passed to every stage; reset whenever no face is present or
     * refresh is called.
     */
    private float progress = 0.0F;
    /**
     * Read from the config; any entry with useGradient set to 0 makes the effect appear at full
     * strength at once.
     */
    private boolean useGradient = true;
    /**
     * Copied into each stage at creation and pushed into existing stages by setEnabled, so it can
     * be set before or after onInit.
     */
    private boolean direct;
    /**
     * Holds work queued by setSegments until onDraw calls runLatest, so faces and faceCount change
     * only just before a frame is drawn.
     */
    private RunnableQueue pendingTasks = new RunnableQueue();
    /**
     * One FacePoints per detected face, in detection order; only the first faceCount entries are
     * meaningful.
     */
    Vector<FacePoints> faces = new Vector();
    int faceCount = 0;
    /**
     * When true, onDraw fills points 101 to 129 of each face through extendLandmarks before the
     * stages read them.
     */
    public boolean shouldExtendLandmarks = false;

    public MorphDistortionFilter(int width, int height, JsonArray config) {
        this.width = width;
        this.height = height;
        this.config = config;
    }

    @Override
    public final void refresh() {
        // The next drawn frame with a face starts the fade-in again from zero.
        this.progress = 0.0F;
    }

    @Override
    public final void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Textures are only rebuilt when the size really changes, and not at all once onDestroy
        // has cleared the array.
        if(this.width != width || this.height != height) {
            this.width = width;
            this.height = height;
            if(this.textures != null) {
                GLES20.glDeleteTextures(this.textures.length, this.textures, 0);
                this.textures[0] = org.wysaid.b.a_2.b(this.width, this.height);
                this.textures[1] = org.wysaid.b.a_2.b(this.width, this.height);
            }
        }

    }

    @Override
    public final void onInit() {
        super.onInit();
        this.inputDrawer = org.wysaid.b.g.a();
        this.textureDrawer = org.wysaid.b.f.a();
        this.frameBuffer = new org.wysaid.b.b_2();
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        // Both textures are sized from the constructor or the last onOutputSizeChanged values.
        this.textures[0] = org.wysaid.b.a_2.b(this.width, this.height);
        this.textures[1] = org.wysaid.b.a_2.b(this.width, this.height);
        try {
            String[] typeNames = new String[]{"bloatWrinkle", "forward", "left", "bloatWrinkle2"};

            // Each entry becomes at most one stage; a stage whose native filter could not be
            // created, or whose values fail the checks, is skipped and the rest still load.
            for(int index = 0; index != this.config.size(); ++index) {
                JsonObject item = this.config.get(index).getAsJsonObject();
                // Applies to the whole filter, so when several entries set it the last one wins.
                if(item.has("useGradient")) {
                    this.useGradient = item.get("useGradient").getAsInt() != 0;
                }

                int candidate = 0;
                String typeName = item.get("type").getAsString();

                // index of the matching type name, or -1 if none matches
                int type;
                for(type = 0; candidate != typeNames.length; ++candidate) {
                    if(typeName.equalsIgnoreCase(typeNames[candidate])) {
                        type = candidate;
                        break;
                    }

                    type = -1;
                }

                float intensity = item.get("intensity").getAsFloat();
                MorphDistortionFilter.DistortionStage stage;
                // A bloatWrinkle2 entry needs target plus two-element innerRadius and outerRadius
                // arrays; it does not read radius, so the zero-radius check below does not apply
                // to it.
                if(type == 3) {
                    JsonArray innerRadius = item.get("innerRadius").getAsJsonArray();
                    JsonArray outerRadius = item.get("outerRadius").getAsJsonArray();
                    int target = item.get("target").getAsInt();
                    // A wrong-sized array drops only this entry, for example innerRadius of [0.3]
                    // with outerRadius of [0.5, 0.6].
                    if(innerRadius.size() != 2 || outerRadius.size() != 2) {
                        LogUtil.ERR.log("distortion: innerRadius/outerRadius is invalid");
                        continue;
                    }

                    float innerA = innerRadius.get(0).getAsFloat();
                    float innerB = innerRadius.get(1).getAsFloat();
                    float outerA = outerRadius.get(0).getAsFloat();
                    float outerB = outerRadius.get(1).getAsFloat();
                    MorphDistortionFilter.Wrinkle2Distortion wrinkle = new MorphDistortionFilter.Wrinkle2Distortion();
                    stage = wrinkle;
                    wrinkle.index = target;
                    wrinkle.scaleA = innerA;
                    wrinkle.scaleB = innerB;
                    wrinkle.scaleC = outerA;
                    wrinkle.scaleD = outerB;
                    CGEDistortionFilterWrapper wrinkleFilter = CGEDistortionFilterWrapper.create(CGEDistortionFilterWrapper.DistortionMode.BloatWrinkle2);
                    wrinkle.filter = wrinkleFilter;
                    // A null native filter leaves stage null, which the check after the switch
                    // turns into a skipped entry.
                    if(wrinkle.filter == null) {
                        stage = null;
                    }

                    wrinkle.direct = this.direct;
                } else {
                    float radius = item.get("radius").getAsFloat();
                    // Unknown types (type -1) also pass through here, so an unknown type without a
                    // radius fails on that read, and one with non-zero values reaches the default
                    // case.
                    if(radius == 0.0F || intensity == 0.0F) {
                        LogUtil.ERR.log("Invalid config file!!");
                        continue;
                    }

                    switch(type) {
                        case 0:
                            int target = item.get("target").getAsInt();
                            BloatDistortion bloat = new BloatDistortion();
                            stage = bloat;
                            bloat.index = target;
                            bloat.radius = radius;
                            CGEDistortionFilterWrapper bloatFilter = CGEDistortionFilterWrapper.create(CGEDistortionFilterWrapper.DistortionMode.BloatWrinkle);
                            bloat.filter = bloatFilter;
                            if(bloat.filter == null) {
                                stage = null;
                            }

                            bloat.direct = this.direct;
                            break;
                        case 1:
                        case 2:
                            int start = item.get("start").getAsInt();
                            int end = item.get("end").getAsInt();
                            if(type == 1) {
                                MorphDistortionFilter.ForwardDistortion forward = new MorphDistortionFilter.ForwardDistortion();
                                stage = forward;
                                forward.startIndex = start;
                                forward.endIndex = end;
                                forward.radius = radius;
                                CGEDistortionFilterWrapper forwardFilter = CGEDistortionFilterWrapper.create(CGEDistortionFilterWrapper.DistortionMode.Forward);
                                forward.filter = forwardFilter;
                                if(forward.filter == null) {
                                    stage = null;
                                }

                                forward.direct = this.direct;
                            } else {
                                LeftDistortion left = new LeftDistortion();
                                stage = left;
                                left.startIndex = start;
                                left.endIndex = end;
                                left.radius = radius;
                                CGEDistortionFilterWrapper leftFilter = CGEDistortionFilterWrapper.create(CGEDistortionFilterWrapper.DistortionMode.Left);
                                left.filter = leftFilter;
                                if(left.filter == null) {
                                    stage = null;
                                }

                                left.direct = this.direct;
                            }
                            break;
                        default:
                            // Thrown for an unmatched type name; the catch below then releases
                            // every stage built so far and leaves stages null, so one bad entry
                            // disables the whole effect.
                            throw new Exception("Invalid type name");
                    }
                }

                // The intensity is passed to the native filter once here; onDraw only changes
                // positions, radii and progress.
                if(stage != null && stage.filter != null) {
                    stage.filter.setIntensity(intensity);
                    if(stage != null) {
                        if(this.stages == null) {
                            this.stages = new Vector();
                        }

                        this.stages.add(stage);
                    }
                }
            }
        } catch (Exception exception) {
            // Any missing key or wrong JSON type also ends up here, with the same all-or-nothing
            // result.
            String message = "Read config failed: " + exception.getMessage();
            LogUtil.ERR.log(message);
            if(this.stages != null) {
                Iterator iterator = this.stages.iterator();

                while(iterator.hasNext()) {
                    ((DistortionStage)iterator.next()).release();
                }

                this.stages = null;
            }
        }

    }

    @Override
    public final void onDestroy() {
        if(this.inputDrawer != null) {
            this.inputDrawer.b();
            this.inputDrawer = null;
        }

        if(this.textureDrawer != null) {
            this.textureDrawer.b();
            this.textureDrawer = null;
        }

        if(this.frameBuffer != null) {
            this.frameBuffer.a();
            this.frameBuffer = null;
        }

        if(this.stages != null) {
            Iterator iterator = this.stages.iterator();

            while(iterator.hasNext()) {
                ((DistortionStage)iterator.next()).release();
            }

            this.stages = null;
        }

        if(this.textures != null) {
            // The textures array is nulled after deletion so that a later onOutputSizeChanged does
            // not recreate textures.
            GLES20.glDeleteTextures(2, this.textures, 0);
            this.textures = null;
        }

    }

    @Override
    public final void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if(this.isInitialized()) {
            this.pendingTasks.runLatest();
            MorphDistortionFilter.DistortionStage stage;
            MorphDistortionFilter.FacePoints face;
            // Distortion runs only when at least one face is known and the config produced stages;
            // otherwise the input is drawn unchanged.
            if(this.faces != null && this.faceCount != 0 && this.stages != null) {
                GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, this.savedFramebuffer, 0);
                GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, this.savedViewport, 0);
                // The stages render at the filter's own size, independent of the caller's
                // viewport, which is restored afterwards.
                GLES20.glViewport(0, 0, this.width, this.height);
                int current = 0;
                // The input frame is first drawn into textures[0], so the first stage reads from
                // index 0.
                this.frameBuffer.a(this.textures[0]);
                this.inputDrawer.a(textureId, cubeBuffer, textureBuffer);
                GLES20.glFlush();
                if(this.useGradient) {
                    // One step per drawn frame with a face: 33 frames reach 0.99 and the 34th is
                    // clamped to 1.0.
                    this.progress += 0.03F;
                    if(this.progress > 1.0F) {
                        this.progress = 1.0F;
                    }
                } else {
                    this.progress = 1.0F;
                }

                Iterator faceIterator = this.faces.iterator();

                while(faceIterator.hasNext()) {
                    face = (MorphDistortionFilter.FacePoints)faceIterator.next();
                    PointF[] points = face.points;
                    // The length of the vector from point 96 to point 95 is the face scale that
                    // multiplies every stage radius, and its unit vector is the direction passed
                    // to the stages.
                    PointF axis = new PointF(points[95].x - points[96].x, points[95].y - points[96].y);
                    float scale = (float)Math.sqrt((double)(axis.x * axis.x + axis.y * axis.y));
                    float directionX = axis.x / scale;
                    float directionY = axis.y / scale;
                    // Extension happens after scale and direction are taken, and before the stages
                    // read the points.
                    if(this.shouldExtendLandmarks) {
                        extendLandmarks(face);
                    }

                    Iterator stageIterator = this.stages.iterator();

                    // ping-pong between the two textures, each stage reading the previous result
                    while(stageIterator.hasNext()) {
                        stage = (MorphDistortionFilter.DistortionStage)stageIterator.next();
                        // The texture at 1 - current is passed to frameBuffer and named as
                        // runFilter's target, while textures[current] is its source; current then
                        // flips. With one face and two stages, stage one goes 0 to 1, stage two
                        // goes 1 to 0, and textures[0] is drawn.
                        this.frameBuffer.a(this.textures[1 - current]);
                        stage.apply(points, scale, this.progress, directionX, directionY);
                        stage.filter.runFilter(this.textures[current], this.textures[1 - current], this.width, this.height, -1, 0);
                        GLES20.glFlush();
                        current = 1 - current;
                    }
                }

                // current carries over between faces, so each face's stages work on the image
                // already distorted for the earlier faces, and only the final texture is drawn.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.savedFramebuffer[0]);
                GLES20.glViewport(this.savedViewport[0], this.savedViewport[1], this.savedViewport[2], this.savedViewport[3]);
                this.textureDrawer.a(this.textures[current]);
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            } else {
                // Resetting here makes the effect fade in again each time a face reappears.
                this.progress = 0.0F;
                this.inputDrawer.a(textureId, cubeBuffer, textureBuffer);
                if(this.stages == null) {
                    LogUtil.ERR.log("配置错误, 当前效果无效!");
                }
            }
        }

    }

    // Derives extra landmarks from index 101 on, pushed outward from point 99 or placed between existing points.
    public static void extendLandmarks(MorphDistortionFilter.FacePoints facePoints) {
        byte first = 101;
        int index = first;
        PointF[] points = facePoints.points;

        // Points 101 to 119 come from points 0 to 18 moved half their distance further away from
        // point 99: with point 0 at (10, 0) and point 99 at (0, 0), point 101 becomes (15, 0).
        for(; index < first + 19; ++index) {
            points[index].x = points[index - 101].x + (points[index - 101].x - points[99].x) * 0.5F;
            points[index].y = points[index - 101].y + (points[index - 101].y - points[99].y) * 0.5F;
        }

        // Points 120 and 121 come from points 23 and 30 pushed 0.8 of their distance further from
        // point 99.
        points[index].x = points[23].x + (points[23].x - points[99].x) * 0.8F;
        points[index].y = points[23].y + (points[23].y - points[99].y) * 0.8F;
        ++index;
        points[index].x = points[30].x + (points[30].x - points[99].x) * 0.8F;
        points[index].y = points[30].y + (points[30].y - points[99].y) * 0.8F;
        ++index;
        // Points 122 to 124 mirror points 95, 96 and 97 through themselves, doubling their
        // distance from point 99.
        points[index].x = points[95].x + (points[95].x - points[99].x);
        points[index].y = points[95].y + (points[95].y - points[99].y);
        ++index;
        points[index].x = points[96].x + (points[96].x - points[99].x);
        points[index].y = points[96].y + (points[96].y - points[99].y);
        ++index;
        points[index].x = points[97].x + (points[97].x - points[99].x);
        points[index].y = points[97].y + (points[97].y - points[99].y);
        ++index;
        // Points 125 to 129 are midpoints of point pairs; the last write is index 129, which still
        // fits the 130-slot FacePoints array.
        points[index].x = (points[2].x + points[64].x) * 0.5F;
        points[index].y = (points[2].y + points[64].y) * 0.5F;
        ++index;
        points[index].x = (points[16].x + points[73].x) * 0.5F;
        points[index].y = (points[16].y + points[73].y) * 0.5F;
        ++index;
        points[index].x = (points[4].x + points[66].x) * 0.5F;
        points[index].y = (points[4].y + points[66].y) * 0.5F;
        ++index;
        points[index].x = (points[14].x + points[71].x) * 0.5F;
        points[index].y = (points[14].y + points[71].y) * 0.5F;
        ++index;
        points[index].x = (points[89].x + points[93].x) * 0.5F;
        points[index].y = (points[89].y + points[93].y) * 0.5F;
    }

    @Override
    public final void setSegments(final FaceDetectResult[] results) {
        // The copy runs later in onDraw, and it captures the results array, whose points are read
        // only then.
        this.pendingTasks.enqueue(new Runnable() {
            @Override
            public final void run() {
                if(results != null && results.length != 0) {
                    MorphDistortionFilter.this.faceCount = results.length;
                    if(MorphDistortionFilter.this.faces == null) {
                        // The 130-point limit is checked only when faces is null and only on the
                        // first result; when exceeded, faceCount is set to 0 so onDraw passes
                        // frames through.
                        if(results[0].contourPoints.length > 130) {
                            MorphDistortionFilter.this.faceCount = 0;
                            return;
                        }

                        MorphDistortionFilter.this.faces = new Vector(MorphDistortionFilter.this.faceCount);
                    } else if(MorphDistortionFilter.this.faces.size() != MorphDistortionFilter.this.faceCount) {
                        // setSize drops departed faces or pads with null entries, which the loop
                        // below fills with new FacePoints.
                        MorphDistortionFilter.this.faces.setSize(MorphDistortionFilter.this.faceCount);
                    }

                    // Existing FacePoints objects are reused from frame to frame, and only empty
                    // slots get new ones.
                    for(int faceIndex = 0; faceIndex < MorphDistortionFilter.this.faceCount; ++faceIndex) {
                        if(MorphDistortionFilter.this.faces.get(faceIndex) == null) {
                            MorphDistortionFilter.this.faces.set(faceIndex, new MorphDistortionFilter.FacePoints());
                        }

                        PointF[] source = results[faceIndex].contourPoints;
                        int count = source.length;
                        int sourceIndex = 0;

                        // copy the points with the y axis flipped
                        for(int pointIndex = 0; sourceIndex < count; ++sourceIndex) {
                            PointF point = source[sourceIndex];
                            MorphDistortionFilter.this.faces.get(faceIndex).points[pointIndex].x = point.x;
                            // Flips the y axis against the filter height: with height 720, a
                            // contour y of 100 becomes 620.
                            MorphDistortionFilter.this.faces.get(faceIndex).points[pointIndex].y = (float)MorphDistortionFilter.this.height - point.y;
                            ++pointIndex;
                        }
                    }
                } else {
                    MorphDistortionFilter.this.faceCount = 0;
                }

            }
        });
    }

    @Override
    public final void setEnabled(boolean direct) {
        // Stages created later by onInit read this field, and existing ones are updated in the
        // loop below.
        this.direct = direct;
        if(this.stages != null) {
            Iterator iterator = this.stages.iterator();

            while(iterator.hasNext()) {
                ((MorphDistortionFilter.DistortionStage)iterator.next()).direct = direct;
            }
        }
    }

    @Override
    public final void setRange(int start, int end) {
    }

    @Override
    public final void setLevel(int level) {
    }

    public static final class FacePoints {
        /**
         * Fixed at 130 slots so extendLandmarks can write up to index 129; a result with more than
         * 130 contour points does not fit.
         */
        public PointF[] points = new PointF[130];

        public FacePoints() {
            for(int index = 0; index != this.points.length; ++index) {
                this.points[index] = new PointF();
            }

        }
    }

    public abstract static class DistortionStage {
        public final int[] indexMap;
        public CGEDistortionFilterWrapper filter;
        public boolean direct;

        public DistortionStage() {
            // Shares the AnimationFilter.pointIndexOrder array, which translates configured
            // indices when direct is false.
            this.indexMap = AnimationFilter.pointIndexOrder;
            this.direct = true;
        }

        final void release() {
            if(this.filter != null) {
                this.filter.release();
                this.filter = null;
            }

        }

        /**
         * Reads the current face points and sets the native filter's parameters; onDraw calls it
         * right before runFilter for the same stage.
         */
        abstract void apply(PointF[] points, float scale, float progress, float directionX, float directionY);
    }

    public static final class BloatDistortion extends MorphDistortionFilter.DistortionStage {
        public int index;
        public float radius;

        @Override
        final void apply(PointF[] points, float scale, float progress, float directionX, float directionY) {
            // The radius is scaled by the face scale: radius 0.8 and scale 100 give 80, in the
            // same units as the points.
            PointF center = points[this.direct ? this.index : this.indexMap[this.index]];
            this.filter.setPointParams(center.x, center.y, this.radius * scale, progress);
        }
    }

    public static class ForwardDistortion extends MorphDistortionFilter.DistortionStage {
        public int startIndex;
        public int endIndex;
        public float radius;

        @Override
        final void apply(PointF[] points, float scale, float progress, float directionX, float directionY) {
            // Both ends are mapped the same way as BloatDistortion's centre, and the radius is
            // scaled by the face scale.
            PointF start = points[this.direct ? this.startIndex : this.indexMap[this.startIndex]];
            PointF end = points[this.direct ? this.endIndex : this.indexMap[this.endIndex]];
            this.filter.setForwardParams(start.x, start.y, end.x, end.y, this.radius * scale, progress);
        }
    }

    /**
     * Uses ForwardDistortion's parameters unchanged; it differs only in the Left mode of the
     * native filter that onInit creates for it.
     */
    public static final class LeftDistortion extends MorphDistortionFilter.ForwardDistortion {
    }

    public static final class Wrinkle2Distortion extends MorphDistortionFilter.DistortionStage {
        public int index;
        public float scaleA;
        public float scaleB;
        public float scaleC;
        public float scaleD;

        @Override
        final void apply(PointF[] points, float scale, float progress, float directionX, float directionY) {
            PointF center = points[this.direct ? this.index : this.indexMap[this.index]];
            PointF from = points[78];
            PointF to = points[97];
            float deltaX = to.x - from.x;
            float deltaY = to.y - from.y;
            float distance = (float)Math.sqrt((double)(deltaX * deltaX + deltaY * deltaY));
            // Uses the larger of the point 78 to 97 distance and the face scale: with scale 50 and
            // distance 80, scale becomes 80.
            if(distance > scale) {
                scale = distance;
            }

            // The four configured factors become radii at that scale: innerA 0.5 at scale 80 gives
            // 40.
            this.filter.setPointParams2(center.x, center.y, this.scaleA * scale, this.scaleB * scale, this.scaleC * scale, this.scaleD * scale, directionX, directionY, progress);
        }
    }
}
