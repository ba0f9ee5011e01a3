/*
 * Runs a side-scrolling tap-to-fly game as a GPUImage filter. The constructor reads physics
 * values, the obstacle sequence and image names from a JSON config, and onInit uploads the images
 * as textures. Each onDraw advances a game clock and calls drawFrame. drawFrame composes the
 * background, scrolling ground, tilted bird sprite, obstacle columns, score digits, an inset of
 * the camera frame and a game-over banner in offscreen buffer 0, then draws that buffer to the
 * output. Live frames are appended to a static RecordedFrame list, and an instance in replayMode
 * replays that list step by step. Panel callbacks only enqueue work on glThread, which each live
 * onDraw drains first.
 */
package com.velbeno.plugin.magicemoji.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.velbeno.gifshow.magicemoji.panel.PanelListener;
import com.velbeno.gifshow.magicemoji.listener.EffectSettings;
import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;
import com.velbeno.gifshow.magicemoji.loader.AssetImageLoader;
import com.velbeno.gifshow.magicemoji.loader.ResourceReader;
import com.velbeno.plugin.magicemoji.filter.morph.geometry.PointMath;
import com.velbeno.plugin.magicemoji.filter.morph.geometry.Vec2;
import com.velbeno.plugin.magicemoji.filter.morph.geometry.Vec3;
import com.velbeno.plugin.magicemoji.filter.morph.particle.Particle;
import com.velbeno.plugin.magicemoji.filter.morph.util.RunnableQueue;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.OpenGlUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class FlappyGameFilter extends GPUImageFilter implements PanelListener, EffectSettings {

    private String vertexShaderSource;
    private String fragmentShaderSource;
    private int programId = -1;
    private int vertexAttrib = -1;
    private int texCoordAttrib = -1;
    private int textureUniform = -1;

    /**
     * Height of the ground strip in clip-space units (0 to 2). Obstacles stand on it, and the
     * space above it is split into ten sceneSlotHeight rows.
     */
    protected float bottomHeight = 0;

    /**
     * Static, so every instance shares it: a replaying instance reads what a live instance
     * appended. It is cleared in onInit when not replaying, on a countdown restart when no preview
     * recording is active, and in onDisable.
     */
    private static final List<RecordedFrame> recordedFrames = new ArrayList();

    /**
     * Game clock in milliseconds, built by summing frame diffs rather than reading wall time.
     * startTime of -1 means the clock has not started; advanceTime sets it on the next advance.
     */
    protected long startTime = -1;
    protected long currentTime = 0;

    /**
     * Vertical velocity that a jump sets. It is also the speed at which the bird's tilt reaches
     * rotateAngle.
     */
    private float upVelocity = 0;

    /**
     * Obstacle heights, cycled endlessly. A positive value rises from the ground, a negative one
     * hangs from the top, and zero leaves the slot empty; the magnitude counts sceneSlotHeight
     * rows.
     */
    private List<Integer> sceneSequence = null;

    /**
     * Six slots span the clip width of 2, so each slot is 1/3 wide. drawBlocks draws seven so that
     * a partly shifted column still fills the right edge.
     */
    private final int sceneColumns = 6;
    protected float sceneSlotWidth = 0;
    protected float sceneSlotHeight = 0;

    /**
     * birdState is advanced by the physics. initialBirdState is a snapshot that restarts copy
     * from.
     */
    private Particle birdState = null;
    private Particle initialBirdState = null;

    private float objectSize = 0.1f;
    private float gameOverSize = 0.5f;

    private Bitmap backgroundBitmap = null;
    private Bitmap birdBitmap = null;
    private Bitmap blockBitmap = null;
    private Bitmap gameOverBitmap = null;
    private Bitmap bottomBitmap = null;
    private Bitmap numberBitmap = null;

    private int backgroundTexture = -1;
    private int birdTexture = -1;
    private int blockTexture = -1;
    private int gameOverTexture = -1;
    private int bottomTexture = -1;
    private int numberTexture = -1;
    private int rotation;
    private boolean mirrored = true;

    /**
     * Milliseconds for the scene to shift left by one slot.
     */
    protected float scrollTime = 1000;

    private int maxLevel = 18;
    private Vec2 quadPoint0;
    private Vec2 quadPoint1;
    private Vec2 quadPoint2;
    private Vec2 quadPoint3;

    private Vec2 birdTopLeft;
    private Vec2 birdTopRight;
    private Vec2 birdBottomLeft;
    private Vec2 birdBottomRight;

    /**
     * Four x,y corners in clip space where the camera image is inset. It stays null unless the
     * config gives exactly eight numbers.
     */
    private float[] cameraQuad = null;

    /**
     * When false, the bird is clamped to rest on the ground. When true, touching the ground ends
     * the game instead.
     */
    private boolean fly = false;
    /**
     * Tilt in degrees reached when the vertical speed equals upVelocity in either direction.
     */
    private int rotateAngle = 45;

    /**
     * When true, onDraw replays recordedFrames instead of measuring wall time, and setSegments
     * ignores its calls.
     */
    protected boolean replayMode = false;
    /**
     * Set by the owner and consumed by the next live onDraw, which applies the jump, records it
     * and clears the flag.
     */
    protected boolean jumpRequested = false;
    private boolean previewStarted = false;
    private boolean previewStopped = false;

    private FrameTimer frameTimer = new FrameTimer();

    /**
     * 32 bytes hold 8 floats, the x,y of the four triangle-strip vertices. Every drawQuad call
     * rewrites this buffer and texCoordBuffer.
     */
    private FloatBuffer vertexBuffer = ByteBuffer
            .allocateDirect(32)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer();

    private FloatBuffer texCoordBuffer = ByteBuffer
            .allocateDirect(32)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer();

    /**
     * drawQuad writes only entries 0, 1, 4 and 5, the 2D rotation part, on each bird draw.
     */
    private float rotationMatrix[] = new float[16];
    /**
     * The x component is 1 and y is background width divided by height. Heights are multiplied by
     * y so that sprites keep their shape on a non-square output.
     */
    protected Vec2 aspectScale = null;

    /**
     * Width of one score or countdown digit in clip units. blockHeight is derived from it in the
     * constructor.
     */
    private float blockWidth = 0.2f;
    private float blockHeight = 0;

    /**
     * Milliseconds the countdown runs after a game over before the game restarts. It can be
     * overridden by the config.
     */
    private long countDownTime = 3500;
    private long countDownStart = -1;

    private GPUImageFilter overlayFilter = new GPUImageFilter();

    /**
     * Two offscreen attachments: 0 receives the composed game, 1 receives the camera frame, which
     * is then sampled as a texture.
     */
    private FramebufferPair framebufferPair = new FramebufferPair(2);

    private FloatBuffer overlayVertices;
    private FloatBuffer overlayTexCoords;

    private List<RecordedFrame> playbackFrames = new ArrayList();
    private boolean recordingDone = false;
    private int playbackIndex = 0;
    private long lastFrameTime = 0;

    /**
     * Runnables queued from other threads. A live onDraw drains them before recording, so game
     * flags change only between frames.
     */
    protected RunnableQueue glThread = new RunnableQueue();
    private RunnableQueue uiThread = new RunnableQueue();

    private int recordedSkips = 0;
    private int skipTime = 0;
    private int pendingCount = 0;
    private boolean skipFrame = false;
    private boolean initialized = false;

    /**
     * Set by a collision or by a ground hit in fly mode. Cleared by the countdown restart or by
     * onDisable.
     */
    protected boolean gameOver = false;
    private long lastPositionTime = 0;
    /**
     * Value of the column last counted under the bird, so a column scores once while the bird
     * passes through it.
     */
    private int lastBlockValue = 0;
    /**
     * Ground scroll fraction of the previous frame, reused so the ground freezes after a game
     * over.
     */
    private float lastScroll = 0;
    protected int score = 0;
    /**
     * Milliseconds per bird animation frame: the three frames loop every 120 ms.
     */
    private static int frameLimit = 40;
    /**
     * Static. It is set by onShow and cleared by onEnable; while it is true, a countdown restart
     * keeps recordedFrames.
     */
    private static boolean recordingActive = false;
    /**
     * The seven scene values visible this frame. drawBlocks refreshes them only while the game
     * runs, so they freeze on a game over; updateScore reads them.
     */
    private List<Integer> currentColumns = new ArrayList();
    private float scrollOffset = 0;
    /**
     * Corners covering the full clip space, in drawQuad's strip order.
     */
    private Vec2 backgroundCorner0 = new Vec2(-1, -1);
    private Vec2 backgroundCorner1 = new Vec2( 1, -1);
    private Vec2 backgroundCorner2 = new Vec2(-1,  1);
    private Vec2 backgroundCorner3 = new Vec2( 1,  1);
    /**
     * Holds the wall time of the last setSegments call that queued a skip, used to limit skips to
     * one per 50 ms.
     */
    private long lastGameOverTime = 0;

    public FlappyGameFilter(JsonObject configJson, int backgroundW, int backgroundH,
                            String vertexShaderSource, String fragmentShaderSource,
                            String directory, ResourceReader reader) {

        this.vertexShaderSource = vertexShaderSource;
        this.fragmentShaderSource = fragmentShaderSource;

        // Example: a 720 by 1280 background gives a y scale of 0.5625.
        aspectScale = new Vec2(1.0f, backgroundW / (float) backgroundH);

        Gson gson = new Gson();

        // In a generic map, Gson parses numbers as a non-integer type, so each numeric read goes
        // through Number.
        Map<String, Object> config = new Gson().fromJson(configJson, new TypeToken<Map<String, Object>>(){}.getType());

        float gravity = ((Number)config.get("gravity")).floatValue();

        this.upVelocity = ((Number)config.get("upVelocity")).floatValue();

        // The scene is parsed again with a typed token so that its elements are Integers.
        this.sceneSequence = (List<Integer>)gson.fromJson(configJson.get("scene"), new TypeToken<List<Integer>>(){}.getType());

        List<Object> startPosition = (List<Object>)config.get("startPosition");

        this.objectSize = ((Number)config.get("objectSize")).floatValue();
        this.gameOverSize = ((Number)config.get("gameOverSize")).floatValue();

        List<Object> cameraQuad = (List<Object>)config.get("cameraQuad");

        // Required key: a missing one leaves null, and unboxing it throws a NullPointerException.
        this.fly = (Boolean)config.get("fly");

        this.bottomHeight = ((Number)config.get("bottomHeight")).floatValue();
        // The slot width is 2/6, about 0.333. With bottomHeight 0.4 the slot height is 0.16, so a
        // value of 10 reaches the top.
        this.sceneSlotWidth = 2.0f / sceneColumns;
        this.sceneSlotHeight = (2.0f - bottomHeight) / 10.0f;
        this.scrollTime = ((Number)config.get("scrollTime")).floatValue();
        if(config.containsKey("rotateAngle")) {
            this.rotateAngle = ((Number)config.get("rotateAngle")).intValue();
        }
        if(config.containsKey("countDownTime")) {
            this.countDownTime = ((Number)config.get("countDownTime")).intValue();
        }

        // Any other size or a missing key leaves cameraQuad null, and drawFrame then skips the
        // camera inset.
        if(cameraQuad != null && cameraQuad.size() == 8) {

            this.cameraQuad = new float[8];

            for(int i = 0; i < 8; i++) {
                this.cameraQuad[i] = ((Number)cameraQuad.get(i)).floatValue();
            }
        }

        String background = (String)config.get("background");
        String movingObject = (String)config.get("movingObject");
        String block = (String)config.get("block");
        String gameOver = (String)config.get("gameOver");
        String bottom = (String)config.get("bottom");
        String number = (String)config.get("number");

        // Image names in the config are relative to the effect directory.
        this.backgroundBitmap = reader.loadBitmap(directory + '/' + background);
        this.birdBitmap = reader.loadBitmap(directory + '/' + movingObject);
        this.blockBitmap = reader.loadBitmap(directory + '/' + block);
        this.gameOverBitmap = reader.loadBitmap(directory + '/' + gameOver);
        this.bottomBitmap = reader.loadBitmap(directory + '/' + bottom);
        this.numberBitmap = reader.loadBitmap(directory + '/' + number);

        this.birdState = new Particle();
        this.birdState.position = new Vec3(
                ((Number)startPosition.get(0)).floatValue(),
                ((Number)startPosition.get(1)).floatValue(),
                0
        );
        this.birdState.acceleration = new Vec3(0, gravity, 0);
        this.birdState.velocity = new Vec3(0, 0, 0);
        this.birdState.setDamping(1);

        // Copied after the start position, gravity and zero velocity are set, so a restart begins
        // from rest.
        this.initialBirdState = this.birdState.copy();

        // The number bitmap holds ten digits side by side, so one digit's pixel width is width/10.
        // The height keeps that ratio at blockWidth, then is scaled by aspect. Example: a 500 by
        // 80 strip gives 0.2/50*80 = 0.32, times 0.5625 ≈ 0.18.
        this.blockHeight = blockWidth / (this.numberBitmap.getWidth() / 10.0f) *
                this.numberBitmap.getHeight() * this.aspectScale.y;

        // Filled only by updateBuffers, which setEnabled and setLevel call. drawFrame reads both
        // as vertex positions.
        this.overlayVertices = ByteBuffer
                .allocateDirect(32)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        this.overlayTexCoords = ByteBuffer
                .allocateDirect(32)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
    }

    /**
     * Compiles the shader program, looks up its attribute and uniform locations and uploads the
     * six bitmaps. A negative texture id is treated as a failed upload and throws. onDraw calls
     * this lazily on the GL thread the first time it runs.
     */
    @Override
    public void onInit() {
        programId = OpenGlUtils.linkProgram(vertexShaderSource, fragmentShaderSource);

        vertexAttrib = GLES20.glGetAttribLocation(programId, "aVertex");
        texCoordAttrib = GLES20.glGetAttribLocation(programId, "aTexCoord");
        textureUniform = GLES20.glGetUniformLocation(programId, "uTex");

        backgroundTexture = OpenGlUtils.loadTexture(backgroundBitmap, -1, false);

        if(backgroundTexture < 0) {
            throw new InvalidParameterException("bg upload failed");
        }

        birdTexture = OpenGlUtils.loadTexture(birdBitmap, -1, false);

        if(birdTexture < 0) {
            throw new InvalidParameterException("bird upload failed");
        }

        blockTexture = OpenGlUtils.loadTexture(blockBitmap, -1, false);

        if(blockTexture < 0) {
            throw new InvalidParameterException("block upload failed");
        }

        gameOverTexture = OpenGlUtils.loadTexture(gameOverBitmap, -1, false);

        if(gameOverTexture < 0) {
            throw new InvalidParameterException("gameover upload failed");
        }

        bottomTexture = OpenGlUtils.loadTexture(bottomBitmap, -1, false);

        if(bottomTexture < 0) {
            throw new InvalidParameterException("bottom upload failed");
        }

        numberTexture = OpenGlUtils.loadTexture(numberBitmap, -1, false);

        if(numberTexture < 0) {
            throw new InvalidParameterException("number upload failed");
        }

        overlayFilter.init();

        // A live instance starts its recording empty; a replay instance keeps what was recorded.
        if(!replayMode) {
            recordedFrames.clear();
        }
    }

    /**
     * Frees the bitmaps and the GL objects. The bitmaps are recycled, so the instance cannot be
     * initialized again afterwards. The GL deletions need the context that created them to be
     * current.
     */
    @Override
    public void onDestroy() {

        this.backgroundBitmap.recycle();
        this.birdBitmap.recycle();
        this.blockBitmap.recycle();
        this.gameOverBitmap.recycle();
        this.bottomBitmap.recycle();
        this.numberBitmap.recycle();

        int[] textures = {backgroundTexture, birdTexture, blockTexture, gameOverTexture, bottomTexture, numberTexture};

        GLES20.glDeleteTextures(6, textures, 0);

        framebufferPair.release();

        GLES20.glDeleteProgram(programId);

        overlayFilter.destroy();
    }

    /**
     * Finds the seven visible scene entries, draws each as a textured quad and tests it against
     * the bird. Example: with scrollTime 1000 and elapsed 2500, sceneItem is 2, interp is 0.5 and
     * scrollOffset is 1/6, so entries 2 to 8 (wrapping by sequence size) are shifted left by 1/6.
     */
    protected void drawBlocks() {

        int sceneItem, value;

        // After a game over, currentColumns and scrollOffset keep their last values, so the scene
        // stops moving.
        if(!gameOver) {

            long elapsed = currentTime - startTime;

            sceneItem = (int) (elapsed / scrollTime);

            float interp = (elapsed % scrollTime) / scrollTime;

            scrollOffset = interp * sceneSlotWidth;

            currentColumns.clear();

            for(int x = 0; x <= sceneColumns; ++x) {
                currentColumns.add(sceneSequence.get((sceneItem + x) % sceneSequence.size()));
            }
        }

        for(int x = 0; x <= sceneColumns; ++x) {

            value = currentColumns.get(x);

            if(value == 0) {
                continue;
            }

            Vec2 p0, p1, p2, p3;

            // A rising column spans from the top of the ground to bottomHeight plus value rows.
            if(value > 0) {

                p0 = new Vec2(-1 + x*sceneSlotWidth - scrollOffset, -1 + bottomHeight);
                p1 = new Vec2(-1 + ((x+1)*sceneSlotWidth) - scrollOffset, -1 + bottomHeight);
                p2 = new Vec2(-1 + x*sceneSlotWidth - scrollOffset, -1 + ((float)value*sceneSlotHeight) + bottomHeight);
                p3 = new Vec2(-1 + (x+1)*sceneSlotWidth - scrollOffset, -1 + ((float)value*sceneSlotHeight) + bottomHeight);

                if(!gameOver) {

                    // The corners are passed as p0, p1, p3, p2 so that they go round the
                    // perimeter, which the edge-based test in overlaps needs. drawQuad takes strip
                    // order instead.
                    if(overlaps(p0, p1, p3, p2)) {
                        gameOver = true;
                    }
                }

                // The column is drawn even on the frame that ends the game.
                drawQuad(p0, p1, p2, p3, blockTexture, 0, 1.0f, 1.0f);

            } else if(value < 0) {

                // A hanging column spans from y = 1 down by |value| rows, since value is negative.
                p0 = new Vec2(-1 + x*sceneSlotWidth - scrollOffset, 1);
                p1 = new Vec2(-1 + (x+1)*sceneSlotWidth - scrollOffset, 1);
                p2 = new Vec2(-1 + x*sceneSlotWidth - scrollOffset, 1 + ((float)value*sceneSlotHeight));
                p3 = new Vec2(-1 + (x+1)*sceneSlotWidth - scrollOffset, 1 + ((float)value*sceneSlotHeight));

                if(!gameOver) {

                    // p1, p0, p2, p3 is again a perimeter loop for this column's corner layout.
                    if (overlaps(p1, p0, p2, p3)) {
                        gameOver = true;
                    }
                }

                drawQuad(p0, p1, p2, p3, blockTexture, 0, 1.0f, 1.0f);
            }
        }
    }

    public final int getScore() {
        return score;
    }

    /**
     * Scores once per obstacle column the bird passes through. The column index comes from the
     * bird's x: (x + 1) * 6 / 2, so x = -0.5 gives 1.5, which truncates to column 1. An x of 4/3
     * or more would index past the seven entries.
     */
    protected void updateScore() {

        if(gameOver) {
            return;
        }

        //compute score based on position

        int column = (int)(((birdState.position.x + 1.0f) * sceneColumns/2));

        int value = currentColumns.get(column);

        // A score is counted when the value under the bird differs from the last counted one. Two
        // adjacent columns with equal values therefore count once.
        if(value != 0) {

            if (lastBlockValue != value) {

                lastBlockValue = value;
                ++score;
            }
        }

        // A gap resets the memory, so the same value after a gap scores again.
        if(value == 0) {
            lastBlockValue = 0;
        }
    }

    // Separating axis test between the bird quad and the given quad
    protected final boolean overlaps(Vec2 p0, Vec2 p1, Vec2 p2, Vec2 p3) {

        // Separating axis test: each edge normal of either quad is a candidate axis. If the
        // projected intervals are disjoint on any axis, the quads do not overlap. Both shapes must
        // be convex and listed in perimeter order. The bird corners are those drawFrame computed
        // this frame. Touching intervals (maxA equal to minB) count as overlap.
        List<Vec2> bird = Arrays.asList(birdTopLeft, birdTopRight, birdBottomRight, birdBottomLeft);
        List<Vec2> block = Arrays.asList(p0, p1, p2, p3);

        for (int shapeIndex = 0; shapeIndex < 2; shapeIndex++) {

            List<Vec2> shape = (shapeIndex == 0) ? bird : block;

            for (int i = 0; i < shape.size(); i++) {

                int j = (i + 1) % shape.size();

                Vec2 p1_ = shape.get(i);
                Vec2 p2_ = shape.get(j);

                // The perpendicular of the edge (dy, -dx) is not normalized. That is enough, since
                // both shapes are projected onto the same axis.
                Vec2 projectionAxis = new Vec2((p2_.y - p1_.y), (p1_.x - p2_.x));

                double minA = Double.POSITIVE_INFINITY;
                double maxA = Double.NEGATIVE_INFINITY;

                for (Vec2 p : bird) {
                    double projected = (projectionAxis.x * p.x + projectionAxis.y *p.y);
                    if (projected < minA) minA = projected;
                    if (projected > maxA) maxA = projected;
                }

                double minB = Double.POSITIVE_INFINITY;
                double maxB = Double.NEGATIVE_INFINITY;

                for (Vec2 p : block) {
                    double projected = (projectionAxis.x * p.x + projectionAxis.y * p.y);
                    if (projected < minB) minB = projected;
                    if (projected > maxB) maxB = projected;
                }
                if (maxA < minB || maxB < minA) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Draws digit val from the ten-cell number atlas: frame val with a cell width of 0.1 selects u
     * from val*0.1 to (val+1)*0.1. y is the top edge of the digit.
     */
    private void drawDigit(int val, float x, float y) {
        drawQuad(
                new Vec2(x, y - blockHeight),
                new Vec2(x + blockWidth, y - blockHeight),
                new Vec2(x, y),
                new Vec2(x + blockWidth, y),
                numberTexture,
                val, 0.1f, 1.0f
        );
    }

    /**
     * Called on each game-over frame from drawFrame. The first call stamps the start; later calls
     * show the remaining seconds as two digits centred at x = 0, until countDownTime has passed
     * and the game resets.
     */
    protected void updateCountdown() {

        if(countDownStart == -1) {
            countDownStart = currentTime;
        }

        if(currentTime - countDownStart < countDownTime) {

            // Example: with countDownTime 3500 and 1200 ms gone, 2300 ms remain and the digits
            // show 0 then 2. With 3000 ms gone, they show 0 and 0.
            int steps = (int)(countDownTime - (currentTime - countDownStart));

            int remainingSeconds = (steps / 1000) % 10;

            float x = 0 - blockWidth;
            float y = -0.2f;

            drawDigit(0, x, y);

            x += blockWidth;

            drawDigit(remainingSeconds, x, y);

        } else {

            // countdown finished, restart the game

            birdState = initialBirdState.copy();
            gameOver = false;
            score = 0;
            // With startTime at -1 and currentTime at 0, the next advanceTime restarts the clock.
            // lastPositionTime and lastFrameTime at 0 make the first frame add no time and no
            // physics step.
            startTime = -1;
            countDownStart = -1;
            currentTime = 0;
            lastPositionTime = 0;
            lastFrameTime = 0;

            // While a preview recording is active, the recording is kept across restarts so that
            // it replays as one run.
            if (!replayMode && !recordingActive) {
                recordedFrames.clear();
            }
        }
    }

    /**
     * startTime is set after adding the diff, so the first frame of a run has an elapsed time of
     * 0.
     */
    private void advanceTime(int diff) {
        currentTime += diff;
        if (startTime == -1) startTime = currentTime;
    }

    /**
     * Takes one of three paths. The first replay call renders all recorded frames up to the
     * preview start marker. Later replay calls step through frames until a skip or stop marker.
     * Live calls drain glThread, measure the frame time, apply any jump and append a
     * RecordedFrame. A final drawFrame then renders the current state.
     */
    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {

        if(!initialized) {
            onInit();
            initialized = true;
        }

        if(replayMode) {
            if(!recordingDone) {

                // Each recorded frame is drawn, not just timed, because drawFrame is where the
                // bird moves and collisions are detected. Skipping the draws would change the
                // replayed game.
                for(playbackIndex = 0; playbackIndex < recordedFrames.size(); ++playbackIndex) {

                    RecordedFrame rec = recordedFrames.get(playbackIndex);

                    // The marker is cleared on the shared record. playbackIndex is not advanced
                    // past it, so the next phase resumes at this frame.
                    if(rec.previewStart) {
                        rec.previewStart = false;
                        // stop at the frame where preview recording started
                        break;
                    }

                    if(rec.jumped) {
                        jump();
                    }

                    advanceTime(rec.diff);

                    drawFrame(textureId, textureBuffer);

                    new StringBuilder("recording:").append(playbackIndex).append(":").append(currentTime).append(",").append(birdState.position);
                }

                recordingDone = true;

                if(playbackIndex < recordedFrames.size()) {
                    new StringBuilder("recording start recording:").append(playbackIndex).append(",").append(recordedFrames.get(playbackIndex));
                }

            } else {

                while(!previewStopped && playbackIndex < recordedFrames.size()) {

                    int skipTimeStart = skipTime;

                    RecordedFrame rec = recordedFrames.get(playbackIndex);

                    // After the stop marker, previewStopped stays true, so later calls only redraw
                    // the final state.
                    if(rec.previewStop) {

                        rec.previewStop = false;
                        previewStopped = true;

                        new StringBuilder("recording stop recording:").append(playbackIndex).append(",").append(recordedFrames.get(playbackIndex));

                        break;
                    }

                    if(rec.jumped) {
                        jump();
                    }

                    advanceTime(rec.diff);

                    skipTime += rec.diff;

                    ++playbackIndex;

                    // A skipAfter frame ends the batch: its time is applied, and the draw after
                    // the loop renders it.
                    if(rec.skipAfter) {
                        break;
                    }

                    drawFrame(textureId, textureBuffer);

                    new StringBuilder("recording skip:").append(playbackIndex).append(":").append(skipTimeStart).append(",").append(recordedSkips);
                }

                drawFrame(textureId, textureBuffer);

                new StringBuilder("recording:").append(playbackIndex).append(":").append(currentTime).append(",").append(birdState.position);
            }

        } else {

            // The queued runnables set preview markers or the skip flag, or reset the game, before
            // this frame is recorded, so the record carries them.
            glThread.runAll();

            int diff = 0;

            // The first frame of a run, and the first after a reset sets lastFrameTime to 0, adds
            // no time.
            if(lastFrameTime != 0) {
                diff = (int)(System.currentTimeMillis() - lastFrameTime);
            }

            lastFrameTime = System.currentTimeMillis();

            FrameTimer t = frameTimer;

            // The first frame stamps startMs; the next maxCount frames are counted, each stamping
            // lastMs.
            if(t.startMs == 0) {
                t.startMs = System.currentTimeMillis();
            } else if(t.count < t.maxCount) {
                t.count++;
                t.lastMs = System.currentTimeMillis();
            }

            // The jump is applied before advancing, so the new velocity acts over this frame's
            // step, the same way replay applies it.
            if(jumpRequested) {
                jump();
            }

            advanceTime(diff);

            // Records what replay needs to reproduce this frame: the jump, the time step and the
            // marker flags.
            RecordedFrame rec = new RecordedFrame(jumpRequested, diff, previewStarted);
            rec.previewStop = previewStopped;
            rec.skipAfter = skipFrame;

            recordedFrames.add(rec);

            if(previewStarted) {
                new StringBuilder("preview start recording:").append(recordedFrames.size() - 1).append(",").append(rec.toString());
            }

            if(previewStopped) {
                new StringBuilder("preview stop recording:").append(recordedFrames.size() - 1).append(",").append(rec.toString());
            }

            // One-shot flags are cleared so that each marker lands on exactly one recorded frame.
            jumpRequested = false;
            previewStarted = false;
            previewStopped = false;
            skipFrame = false;
        }

        drawFrame(textureId, textureBuffer);

        new StringBuilder("preview:").append(recordedFrames.size() - 1).append(":").append(currentTime).append(",").append(birdState.position);
    }

    /**
     * The order matters. The bird's corners must be computed before drawBlocks tests collisions,
     * and both must run before updateScore and the game-over check. The camera frame is rendered
     * into buffer 1 before it is sampled into buffer 0. The final overlay pass outputs buffer 0.
     */
    private void drawFrame(int textureId, final FloatBuffer cubeBuffer) {

        framebufferPair.bind();
        framebufferPair.attach(0, true);  // draw the game into offscreen buffer 0

        GLES20.glEnable(GLES20.GL_BLEND);
        // The blend factors expect colours with premultiplied alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        drawQuad(backgroundCorner0,
                backgroundCorner1,
                backgroundCorner2,
                backgroundCorner3, backgroundTexture, 0, 1, 1);

        // scrolling ground

        long elapsed = currentTime - startTime;

        // The ground loops over six slots' worth of time. interp runs from 0 to 1, and drawQuad
        // samples u from interp/2 to interp/2 + 0.5. Example: with scrollTime 1000 and elapsed
        // 3000, interp is 0.5 and u runs from 0.25 to 0.75.
        float timeLimit = 6*scrollTime;
        long timer = (int) (elapsed % timeLimit);
        float interp = (float)timer / timeLimit;

        if(gameOver) {
            interp = lastScroll;
        }

        drawQuad(new Vec2(-1, -1), new Vec2(1, -1),
                new Vec2(-1, -1 + bottomHeight), new Vec2(1, -1 + bottomHeight),
                bottomTexture, 0, interp/2.0f, 1.0f);

        lastScroll = interp;

        // Physics steps by the game time since the previous drawFrame. It is paused after a game
        // over and skipped on the first frame of a run.
        if(!gameOver && lastPositionTime > 0) {
            birdState.advance(currentTime - lastPositionTime);
        }

        if(!fly) {

            // Without flight, the bird's centre is clamped to half of 2*objectSize*aspect above
            // the ground, and its fall speed is zeroed.
            float objectHeight = 2 * objectSize * aspectScale.y;

            if (birdState.position.y < (-1 + bottomHeight + objectHeight / 2)) {
                birdState.velocity.y = 0;
                birdState.position.y = -1 + bottomHeight + objectHeight / 2;
            }
        }

        float numFrames = 3;

        // The bird bitmap holds three frames side by side, so this is one frame's height-to-width
        // ratio. Example: 300 by 60 gives 60/100 = 0.6.
        float texHeight = birdBitmap.getHeight() / (birdBitmap.getWidth() / numFrames);

        // Half extents: objectSize wide, and objectSize times the frame ratio times aspect high.
        float hw = (2.0f * objectSize * aspectScale.x) / 2;
        float hh = (2.0f * objectSize * texHeight * aspectScale.y) / 2;

        birdTopLeft = new Vec2(-hw + birdState.position.x, -hh + birdState.position.y);
        birdTopRight = new Vec2(hw + birdState.position.x, -hh + birdState.position.y);
        birdBottomLeft = new Vec2(-hw + birdState.position.x, hh + birdState.position.y);
        birdBottomRight = new Vec2(hw + birdState.position.x, hh + birdState.position.y);

        Vec2 b0 = birdTopLeft;
        Vec2 b1 = birdTopRight;
        Vec2 b2 = birdBottomLeft;
        Vec2 b3 = birdBottomRight;

        lastPositionTime = currentTime;

        int f = 0;

        // Example: 130 ms into a run is 130 % 120 = 10, which is under 40, so frame 0 is shown.
        // After a game over, frame 1 is held.
        long frameTime = (currentTime - startTime) % (3 * frameLimit);

        if(frameTime < frameLimit) {
            f = 0;
        } else if(frameTime < 2*frameLimit) {
            f = 1;
        } else {
            f = 2;
        }

        if(gameOver) {
            f = 1;
        }

        drawQuad(b0, b1, b2, b3, birdTexture, f, 1.0f/numFrames, 1.0f);

        // In fly mode, the game ends once the quad's lower edge (centre y minus hh) drops below
        // the top of the ground.
        if(fly) {
            if (b1.y < -1 + bottomHeight) {
                gameOver = true;
            }
        }

        drawBlocks();

        updateScore();

        // render the camera frame into offscreen buffer 1

        framebufferPair.attach(1, true);

        // The camera texture is drawn into buffer 1. overlayTexCoords serves as vertex positions
        // here, and the incoming texture coordinates sample the camera image.
        overlayFilter.onDraw(textureId, overlayTexCoords, cubeBuffer);

        // Rendering returns to buffer 0 so that buffer 1's texture can be sampled into the game
        // scene.
        framebufferPair.attach(0, false);

        int overlayTexture;

        overlayTexture = framebufferPair.textures[1];

        if(cameraQuad != null) {

            // The corner vectors are built from cameraQuad on first use and reused afterwards.
            if(quadPoint0 == null) {
                quadPoint0 = new Vec2(cameraQuad[0], cameraQuad[1]);
                quadPoint1 = new Vec2(cameraQuad[2], cameraQuad[3]);
                quadPoint2 = new Vec2(cameraQuad[4], cameraQuad[5]);
                quadPoint3 = new Vec2(cameraQuad[6], cameraQuad[7]);
            }

            drawQuad(quadPoint0, quadPoint1, quadPoint2, quadPoint3, overlayTexture, 0, 1.0f, 1.0f);
        }

        float centerX = blockWidth * 0.5f;
        float topY = 0.4f;

        // The score shows three digits, so it is capped at 999.
        if(score > 999)
        {
            score = 999;
        }

        // Example: 257 draws 7 at x = 0.1, 5 at -0.1 and 2 at -0.3, each blockWidth wide.
        int ones = score % 10;
        int tens = (score % 100) / 10;
        int hundreds = (score % 1000) / 100;

        drawDigit(ones, centerX, topY);
        drawDigit(tens, centerX - blockWidth, topY);
        drawDigit(hundreds, centerX - 2*blockWidth, topY);

        if(gameOver) {

            // The banner's half width is gameOverSize. Its half height follows the bitmap's aspect
            // and aspectScale.y.
            float gameOverAspect = (float)gameOverBitmap.getHeight()/gameOverBitmap.getWidth();
            float half = gameOverSize;
            float hh2 = (gameOverAspect * gameOverSize) * aspectScale.y;

            drawQuad(
                    new Vec2(-half, -hh2), new Vec2(half, -hh2),
                    new Vec2(-half, hh2), new Vec2(half, hh2),
                    gameOverTexture, 0, 1, 1
            );

            updateCountdown();
        }

        GLES20.glDisable(GLES20.GL_BLEND);

        framebufferPair.unbind();

        // Outputs the composed game texture to the filter's target, using the full-screen quad in
        // overlayVertices.
        overlayFilter.onDraw(framebufferPair.textures[0], overlayVertices, cubeBuffer);
    }

    /**
     * Draws one textured quad as a four-vertex triangle strip. v0 and v1 are the lower edge and v2
     * and v3 the upper one. The texture is sampled from unit 1. frame, tx and ty select an atlas
     * cell: u runs from frame*tx to (frame+1)*tx, and v runs from 0 at the upper vertices to ty at
     * the lower ones. Bird and block quads get extra handling, matched by texture id.
     */
    protected final void drawQuad(Vec2 v0, Vec2 v1, Vec2 v2, Vec2 v3, int texture, int frame, float tx, float ty) {

        GLES20.glUseProgram(programId);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);

        GLES20.glUniform1i(textureUniform, 1);

        if(texture == birdTexture) {
            // rotate the bird around its centre according to its vertical velocity

            Vec2 c = PointMath.centroid(v0, v1, v2, v3);

            // The tilt follows the vertical velocity, clamped to ±upVelocity. Example: half of
            // upVelocity with rotateAngle 45 gives 22.5 degrees.
            float vel = birdState.velocity.y;

            if(vel > upVelocity) {
                vel = upVelocity;
            }

            if(vel < -upVelocity) {
                vel = -upVelocity;
            }

            float a = vel / upVelocity * rotateAngle;

            float[] m = rotationMatrix;

            float rads = (float)(a / 180.0f * Math.PI);

            float cosval = (float)Math.cos(rads);
            float sinval = (float)Math.sin(rads);

            m[0] = cosval; m[1] = -sinval;
            m[4] = sinval; m[5] = cosval;

            // Corners are rotated about the centroid. They are divided by aspectScale first and
            // multiplied back after, so the rotation happens in square space and does not shear
            // the sprite.
            v0.subtract(c).divide(aspectScale).applyMatrix(m).multiply(aspectScale).add(c);
            v1.subtract(c).divide(aspectScale).applyMatrix(m).multiply(aspectScale).add(c);
            v2.subtract(c).divide(aspectScale).applyMatrix(m).multiply(aspectScale).add(c);
            v3.subtract(c).divide(aspectScale).applyMatrix(m).multiply(aspectScale).add(c);
        }

        // Scale block bottom texture, if needed, so that aspect ratio is constant
        if(texture == blockTexture) {
            // The block's width and aspect-corrected height are compared with the bitmap's shape.
            // hs is the pixel height that would keep the texels square. Example: w 0.333, h 0.5
            // and a 100 by 300 bitmap give hs = 150, so ty = 0.5 and only half of the bitmap's v
            // range is used. Taller blocks keep ty at 1.
            float w = Math.abs(v1.x - v0.x);
            float h = Math.abs(v2.y - v0.y) / aspectScale.y;
            float wdash = blockBitmap.getWidth();
            float hdash = blockBitmap.getHeight();

            float hs = (h * wdash / w);

            if(hs < hdash) {
                ty = hs / hdash;
            }
        }

        vertexBuffer.position(0);

        vertexBuffer.put(v0.x).put(v0.y)
                .put(v1.x).put(v1.y)
                .put(v2.x).put(v2.y)
                .put(v3.x).put(v3.y);

        float xoffset = tx;

        texCoordBuffer.position(0);

        // The ground samples a window half the texture wide, starting at tx, which carries the
        // scroll fraction halved.
        if(texture == bottomTexture) {
            texCoordBuffer.put(xoffset).put(1)
                    .put(xoffset + 0.5f).put(1)
                    .put(xoffset).put(0)
                    .put(xoffset + 0.5f).put(0);
        } else {
            texCoordBuffer.put(frame * tx).put(1 * ty)
                    .put((frame+1) * tx).put(1 * ty)
                    .put(frame * tx).put(0 * ty)
                    .put((frame+1) * tx).put(0 * ty);
        }

        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(vertexAttrib, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(vertexAttrib);

        texCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoordAttrib);

        // Four strip vertices form the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(vertexAttrib);
        GLES20.glDisableVertexAttribArray(texCoordAttrib);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * The offscreen buffers follow the output size.
     */
    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        framebufferPair.setSize(width, height);
    }

    /**
     * A jump sets the vertical velocity rather than adding to it. It is ignored after a game over
     * or when the bird is within objectSize of the top.
     */
    private void jump() {
        if(birdState.position.y < 1.0f - objectSize
                && !gameOver) {
            birdState.velocity.y = upVelocity;
        }
    }

    /**
     * recordingActive changes at once. The start marker is queued so that it lands on the next
     * live recorded frame.
     */
    @Override
    public final void onShow() {

        recordingActive = true;

        glThread.enqueue(new Runnable() {
            @Override
            public void run() {
                previewStarted = true;
            }
        });
    }

    @Override
    public final void onHide() {

        glThread.enqueue(new Runnable() {
            @Override
            public void run() {
                previewStopped = true;
            }
        });
    }

    /**
     * Ends the preview recording state, so later countdown restarts clear the recording again.
     */
    @Override
    public final void onEnable() {
        recordingActive = false;
    }

    /**
     * Queues the same reset as a countdown restart, but the recording is always cleared.
     */
    @Override
    public final void onDisable() {

        glThread.enqueue(new Runnable() {
            @Override
            public void run() {

                birdState = initialBirdState.copy();
                gameOver = false;
                score = 0;
                startTime = -1;
                countDownStart = -1;
                currentTime = 0;
                lastPositionTime = 0;
                lastFrameTime = 0;

                recordedFrames.clear();
            }
        });
    }

    /**
     * Reads the shaders from the app's assets and the game config from directory/world.json.
     * Newlines are removed from the config before it is parsed into a JsonObject.
     */
    public static FlappyGameFilter create(Context context, int backgroundW, int backgroundH, String directory, ResourceReader reader) {

        AssetImageLoader loader = new AssetImageLoader(context);
        String vertexShader = loader.readText("quad_vs.glsl");
        String fragmentShader = loader.readText("quad_fs.glsl");

        String configFilename = directory + "/world.json";

        String configJsonString = reader.readText(configFilename);

        configJsonString = configJsonString.replace("\n", "");

        JsonObject configJson = new Gson().fromJson(configJsonString, JsonObject.class);

        return new FlappyGameFilter(configJson, backgroundW, backgroundH, vertexShader, fragmentShader, directory, reader);
    }

    /**
     * Fills both overlay buffers with the full-screen quad in triangle-strip order and rewinds
     * them so GL reads from the start. drawFrame's two overlay passes read these buffers, so
     * setEnabled or setLevel has to run before them.
     */
    private void updateBuffers() {

        Matrix orientationTransform = new Matrix();
        Matrix scaleTransform = new Matrix();

        float[] points = {-1, -1, 1, -1, -1, 1, 1, 1};

        overlayVertices.put(points).position(0);

        points = new float[]{-1, -1, 1, -1, -1, 1, 1, 1};

        overlayTexCoords.put(points).position(0);
    }

    /**
     * Live instances queue at most one skip marker per 50 ms of wall time. The next recorded frame
     * then carries skipAfter, which sets the batch boundaries during replay.
     */
    @Override
    public void setSegments(FaceDetectResult[] segments) {

        if(replayMode) {
            return;
        }

        if(lastGameOverTime == 0 || System.currentTimeMillis() - lastGameOverTime >= 50) {

            lastGameOverTime = System.currentTimeMillis();

            glThread.enqueue(new Runnable() {
                @Override
                public void run() {
                    skipFrame = true;
                }
            });
        }
    }

    /**
     * Stores the flag and refreshes the overlay buffers.
     */
    @Override
    public final void setEnabled(boolean enabled) {
        mirrored = enabled;
        updateBuffers();
    }

    @Override
    public final void setRange(int min, int value) {}

    /**
     * Stores the value and refreshes the overlay buffers.
     */
    @Override
    public final void setLevel(int levels) {
        this.rotation = levels;
        updateBuffers();
    }

    /**
     * The constructor runs after the field initializers, so maxCount ends up as 40.
     */
    private final class FrameTimer {

        int maxCount = 20;

        long startMs = 0;
        long lastMs = 0;
        int count = 0;

        public FrameTimer() {
            maxCount = 40;
        }
    }

    /**
     * One live frame: whether a jump was applied, the milliseconds since the previous frame, and
     * the preview start, stop and skip markers that the replay uses. toString reports only the
     * jump and the time step.
     */
    public final class RecordedFrame {

        boolean jumped = false;
        boolean previewStart = false;
        boolean previewStop = false;
        boolean skipAfter = false;
        int diff;

        public RecordedFrame(boolean jumped, int diff, boolean previewStart) {
            super();
            this.jumped = jumped;
            this.diff = diff;
            this.previewStart = previewStart;
        }

        @Override
        public final String toString() {
            return "triggered:" + jumped + ", diff:" +diff;
        }
    }
}
