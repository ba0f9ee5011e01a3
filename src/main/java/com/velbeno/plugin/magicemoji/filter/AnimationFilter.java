/*
 * Draws frame-based sticker animations over the camera image. Each configured item is either a
 * numbered PNG sequence or a set of sprite-sheet grids. onInit turns the config list into
 * AnimationItem entries and sizes a shared timeline. Each onDraw advances a clock, decides per
 * item whether it is shown, whether it is inside its trigger window and whether a face expression
 * has triggered it, and then draws the visible items. They are drawn either straight onto the
 * current framebuffer with alpha blending, or through two ping-pong framebuffers when any item
 * asks for a non-default blend mode. setSegments supplies the face results that onDraw reads.
 */
package com.velbeno.plugin.magicemoji.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.velbeno.gifshow.magicemoji.expressiondetect.ExpressionDetect;
import com.velbeno.gifshow.magicemoji.listener.EffectSettings;
import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;
import com.velbeno.gifshow.magicemoji.model.MagicEmojiConfig;
import com.velbeno.gifshow.magicemoji.Refreshable;
import com.velbeno.gifshow.magicemoji.Toggleable;
import com.velbeno.gifshow.magicemoji.Releasable;
import com.velbeno.gifshow.magicemoji.loader.ResourceReader;
import com.velbeno.plugin.magicemoji.morphing.AssetLoader;
import com.velbeno.plugin.magicemoji.filter.morph.Blendable;

import java.nio.FloatBuffer;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import org.wysaid.nativePort.CGENativeLibrary;

/**
 * A GPUImage filter whose shaders copy the input texture unchanged; all sticker drawing happens in
 * onDraw on top of that copy.
 */
public final class AnimationFilter extends GPUImageFilter implements EffectSettings, Refreshable, Toggleable, Releasable {
    /**
     * Runtime state for one configured sticker, built in onInit and read every frame in onDraw.
     */
    public static final class AnimationItem {
        /**
         * Refers to the same object as sprite (both are assigned together in onInit); this field
         * is used for timing and playback calls, sprite for placement and drawing.
         */
        org.wysaid.e.a_2 animation;
        org.wysaid.e.b_2 sprite;
        /**
         * Zero means the item plays without a trigger; any other value is passed to
         * ExpressionDetect.matchesLandmarks to start the item.
         */
        int triggerType;
        /**
         * Contour-point indices whose average gives the sticker's center on each face; null for
         * full-screen items, which are then drawn once rather than per face.
         */
        int[] centerIndices;
        /**
         * Either null or exactly two entries, a start and end time in ms within the looping
         * timeline; an end of -1 means no upper limit.
         */
        int[] triggerRange;
        /**
         * Multiplier applied to the face-width-to-sprite-width ratio when scaling a face-anchored
         * sticker.
         */
        float faceRatio;
        float width;
        float height;
        int frameCount;
        /**
         * When true the item is hidden on any frame where setSegments last supplied null faces.
         */
        boolean requireFace;
        /**
         * Recomputed at the start of each onDraw; the draw loops skip items with this set.
         */
        boolean hidden = false;
    }

    // Landmark index remapping used when direct indexing is disabled.
    public static final int[] pointIndexOrder = {18, 17, 16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 34, 33, 32, 31, 30, 29, 38, 37, 36, 35, 24, 23, 22, 21, 20, 19, 28, 27, 26, 25, 57, 56, 55, 54, 53, 52, 51, 62, 61, 60, 59, 58, 45, 44, 43, 42, 41, 40, 39, 50, 49, 48, 47, 46, 74, 73, 72, 71, 70, 69, 68, 67, 66, 65, 64, 63, 81, 80, 79, 78, 77, 76, 75, 86, 85, 84, 83, 82, 91, 90, 89, 88, 87, 94, 93, 92, 96, 95, 97, 98, 99, 100, 119, 118, 117, 116, 115, 114, 113, 112, 111, 110, 109, 108, 107, 106, 105, 104, 103, 102, 101, 121, 120, 123, 122, 124, 126, 125, 128, 127, 129};
    /**
     * Clock value from the previous onDraw, used to compute the elapsed time passed to each
     * animation.
     */
    private long lastTimeMs;
    /**
     * Wall-clock origin of the animation clock, set in onInit; zero when fixedTime is on.
     */
    private long startTimeMs;
    com.velbeno.gifshow.magicemoji.Marker detector;
    protected Context context;
    protected ResourceReader callback;
    String resourceDir;
    protected int outputWidth = 480;
    protected int outputHeight = 640;
    /**
     * Switched by setEnabled; when false, centerIndices are looked up through pointIndexOrder
     * before indexing the contour points.
     */
    private boolean directIndexing = true;
    Vector<AnimationItem> items;
    /**
     * When true the clock ignores the wall clock and moves forward exactly 67 ms per onDraw call.
     */
    private boolean fixedTime = false;
    private List<MagicEmojiConfig.MagicEmojiItem> itemConfigs;
    /**
     * Set by release(); the next trigger check in onDraw starts the first eligible item without an
     * expression match and then clears it.
     */
    private boolean triggered = false;
    /**
     * True when every item's blend mode maps to blendModes[0]; selects the simple blending path in
     * onDraw and skips ping-pong buffers.
     */
    private boolean allDefaultBlend;
    /**
     * Indexed by the ordinal of Blendable.BlendMode, so entry order must follow that enum's
     * constant order.
     */
    private CGENativeLibrary.TextureBlendMode[] blendModes = new CGENativeLibrary.TextureBlendMode[]{CGENativeLibrary.TextureBlendMode.CGE_BLEND_ADDREV, CGENativeLibrary.TextureBlendMode.CGE_BLEND_MULTIPLY, CGENativeLibrary.TextureBlendMode.CGE_BLEND_DARKEN, CGENativeLibrary.TextureBlendMode.CGE_BLEND_COLORBURN, CGENativeLibrary.TextureBlendMode.CGE_BLEND_LINEARBURN, CGENativeLibrary.TextureBlendMode.CGE_BLEND_LIGHTEN, CGENativeLibrary.TextureBlendMode.CGE_BLEND_SCREEN, CGENativeLibrary.TextureBlendMode.CGE_BLEND_COLORDODGE, CGENativeLibrary.TextureBlendMode.CGE_BLEND_OVERLAY, CGENativeLibrary.TextureBlendMode.CGE_BLEND_SOFTLIGHT, CGENativeLibrary.TextureBlendMode.CGE_BLEND_HARDLIGHT};
    /**
     * Length of the shared looping timeline, the longest item span found in onInit; it starts at 1
     * so the modulo in onDraw never divides by zero.
     */
    private long totalDurationMs = 1;
    /**
     * Framebuffer binding and viewport captured by saveGlState and put back by restoreGlState, so
     * this filter hands the caller's GL target back unchanged.
     */
    private int[] savedFramebuffer = new int[1];
    private int[] savedViewport = new int[4];
    private boolean hasTriggers;
    /**
     * Two framebuffers and their textures, allocated only when a custom blend mode is needed;
     * onDraw alternates between them so a pass never reads the texture it writes.
     */
    private org.wysaid.b.b_2[] pingPongFbos = null;
    private int[] pingPongTextures = null;
    private org.wysaid.b.f drawer = null;
    /**
     * Forces the face-trigger check in onDraw; setSegments sets it when any item has a trigger,
     * and onDraw clears it after the item loop.
     */
    private boolean frameDirty = false;
    public AnimationFilter(Context context, String resourceDir, List<MagicEmojiConfig.MagicEmojiItem> itemConfigs, ResourceReader callback) {
        // The vertex shader passes the position and texture coordinate through; the fragment
        // shader samples inputImageTexture at that coordinate.
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}","varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
        this.itemConfigs = itemConfigs;
        this.resourceDir = resourceDir;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void enable() {
        // Enabling rewinds every item by calling a(0) on its animation, through refresh.
        refresh();
    }

    @Override
    public final void disable() {
    }

    @Override
    public final void release() {
        // Makes the next trigger check fire without an expression match; this only happens on a
        // frame where faces are present.
        this.triggered = true;
    }

    private void saveGlState() {
        // Reads the current framebuffer binding and viewport so GL work done here can be undone by
        // restoreGlState.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, this.savedFramebuffer, 0);
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, this.savedViewport, 0);
    }

    private void restoreGlState() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.savedFramebuffer[0]);
        GLES20.glViewport(this.savedViewport[0], this.savedViewport[1], this.savedViewport[2], this.savedViewport[3]);
    }

    /**
     * Builds all items from itemConfigs, allocates ping-pong targets if needed and starts the
     * clock. itemConfigs is set to null at the end, so this must run only once per instance.
     */
    @Override
    public final void onInit() {
        super.onInit();
        this.items = new Vector<>();
        this.allDefaultBlend = true;
        boolean needsCustomBlend = false;
        // First pass: a single item whose blend mode differs from blendModes[0] switches every
        // item to blend-aware sprites and the ping-pong draw path. Blendable.BlendMode.valueOf
        // throws IllegalArgumentException when the uppercased name matches no constant.
        for (MagicEmojiConfig.MagicEmojiItem itemConfig : this.itemConfigs) {
            if (this.blendModes[Blendable.BlendMode.valueOf(itemConfig.mBlendMode.toUpperCase(Locale.US)).ordinal()] != this.blendModes[0]) {
                needsCustomBlend = true;
                this.allDefaultBlend = false;
                break;
            }
        }
        for (MagicEmojiConfig.MagicEmojiItem config : this.itemConfigs) {
            // Items with zero frames and no two-element sprite grid are dropped here without
            // error.
            if (config.mCount != 0 || (config.mSprite != null && config.mSprite.length == 2)) {
                AnimationItem animationItem = new AnimationItem();
                animationItem.centerIndices = AssetLoader.toIntArray(config.mRotateCenterIndex);
                animationItem.frameCount = config.mCount;
                animationItem.requireFace = config.mRequireFace;
                animationItem.triggerRange = AssetLoader.toIntArray(config.mTriggerRange);
                animationItem.triggerType = config.mTriggerType;
                animationItem.width = config.mWidth;
                animationItem.height = config.mHeight;
                // For example, mRatioToFace 1.0 gives 1.4 × 1.0 × 1.1 = 1.54.
                animationItem.faceRatio = (1.4f * config.mRatioToFace) * 1.1f;
                // Frame file pattern, for example directory "hat" gives
                // resourceDir/hat/hat_000.png, hat_001.png and so on with three-digit zero
                // padding.
                String format = this.resourceDir + "/" + config.mDirectoryName + "/" + config.mDirectoryName + "_%03d.png";
                CGENativeLibrary.TextureBlendMode textureBlendMode = this.blendModes[Blendable.BlendMode.valueOf(config.mBlendMode.toUpperCase(Locale.US)).ordinal()];
                int frameCount;
                // Without a two-element mSprite the item is a plain image sequence, with one file
                // per frame and mCount frames.
                if (config.mSprite == null || config.mSprite.length != 2) {
                    org.wysaid.e.h sequenceSprite;
                    if (needsCustomBlend) {
                        sequenceSprite = org.wysaid.e.i.a(config.mWidth, config.mHeight, textureBlendMode);
                    } else {
                        sequenceSprite = org.wysaid.e.h.a(config.mWidth, config.mHeight);
                    }
                    animationItem.sprite = sequenceSprite;
                    animationItem.animation = sequenceSprite;
                    Vector<String> paths = new Vector<>();
                    // Collects paths for frames 0 to mCount−1; the files themselves are handed
                    // over as paths, not decoded here.
                    for (int i = 0; i != config.mCount; i++) {
                        paths.add(String.format(Locale.US, format, new Object[]{Integer.valueOf(i)}));
                    }
                    sequenceSprite.a(paths);
                    frameCount = config.mCount;
                } else {
                    org.wysaid.e.f spriteSheet;
                    // Each file is a grid of mSprite[0] × mSprite[1] frames, so for example 3
                    // files of 4 × 2 give 24 frames. frameCount counts every configured file even
                    // if some fail to decode.
                    int framesPerSheet = config.mSprite[0] * config.mSprite[1];
                    frameCount = config.mCount * framesPerSheet;
                    Vector<org.wysaid.e.f.a_2> sheets = new Vector<>();
                    for (int i = 0; i != config.mCount; i++) {
                        Bitmap decodeFile = BitmapFactory.decodeFile(String.format(Locale.US, format, new Object[]{Integer.valueOf(i)}));
                        // A file that BitmapFactory cannot decode is silently left out of the
                        // sheet list.
                        if (decodeFile == null) {
                            continue;
                        }
                        int textureId = org.wysaid.b.a_2.a(decodeFile);
                        org.wysaid.e.f.a_2 sheet = new org.wysaid.e.f.a_2();
                        sheet.a = textureId;
                        sheet.b = decodeFile.getWidth();
                        sheet.c = decodeFile.getHeight();
                        sheet.d = config.mSprite[0];
                        sheet.e = config.mSprite[1];
                        sheet.f = config.mSprite[0] * config.mSprite[1];
                        sheets.add(sheet);
                        // The Bitmap is recycled right after its width and height are copied, so
                        // it must not be read past this point.
                        decodeFile.recycle();
                    }
                    // With mCount 0 and a sprite grid, or no sheet that decodes, the item is skipped.
                    if (sheets.isEmpty()) {
                        continue;
                    }
                    // The first decoded sheet's width and height describe every sheet, so all
                    // sheet files are expected to share one size.
                    org.wysaid.facefilter.TextureSpec textureSpec = new org.wysaid.facefilter.TextureSpec(0, sheets.get(0).b, sheets.get(0).c, false);
                    if (needsCustomBlend) {
                        spriteSheet = org.wysaid.e.g.a(textureSpec, textureBlendMode);
                    } else {
                        spriteSheet = org.wysaid.e.f.b(textureSpec);
                    }
                    animationItem.sprite = spriteSheet;
                    animationItem.animation = spriteSheet;
                    spriteSheet.b(sheets);
                    spriteSheet.a(0);
                    // One frame's size is the sheet size divided by the grid, for example 1024 ×
                    // 512 with a 4 × 2 grid gives 256 × 256. This replaces the configured mWidth
                    // and mHeight.
                    animationItem.width = textureSpec.width / config.mSprite[0];
                    animationItem.height = textureSpec.height / config.mSprite[1];
                }
                // Builds an optional frame play order. An explicit JSON array wins; otherwise a
                // loop config yields intro, repeated middle and tail. With neither, indices stays
                // empty and the default order is kept.
                Vector<Integer> indices = new Vector<>(frameCount);
                if (config.mOrderConfig == null || !(config.mOrderConfig instanceof com.google.gson.JsonArray)) {
                    if (config.mLoopConfig != null) {
                        // For example mStartFrame 2, mEndFrame 5, mLoopCount 3 and frameCount 8
                        // give 0,1 then 2,3,4 three times, then 5,6,7.
                        for (int frame = 0; frame < config.mLoopConfig.mStartFrame; frame++) {
                            indices.add(Integer.valueOf(frame));
                        }
                        for (int loop = 0; loop < config.mLoopConfig.mLoopCount; loop++) {
                            for (int frame = config.mLoopConfig.mStartFrame; frame < config.mLoopConfig.mEndFrame; frame++) {
                                indices.add(Integer.valueOf(frame));
                            }
                        }
                        for (int frame = config.mLoopConfig.mEndFrame; frame < frameCount; frame++) {
                            indices.add(Integer.valueOf(frame));
                        }
                    }
                } else {
                    com.google.gson.JsonArray orderArray = config.mOrderConfig.getAsJsonArray();
                    for (int i = 0; i < orderArray.size(); i++) {
                        indices.add(Integer.valueOf(orderArray.get(i).getAsInt()));
                    }
                }
                if (indices.size() != 0) {
                    if (animationItem.sprite instanceof org.wysaid.e.h) {
                        ((org.wysaid.e.h) animationItem.sprite).b(indices);
                    } else if (animationItem.sprite instanceof org.wysaid.e.f) {
                        // For sheet sprites the order is applied by rebuilding the frame list: a
                        // negative index inserts a null entry and an index at or past the frame
                        // count is dropped.
                        org.wysaid.e.f frameSprite = (org.wysaid.e.f) animationItem.sprite;
                        Vector frames = frameSprite.r();
                        Vector rearranged = new Vector(indices.size());
                        Iterator<Integer> it = indices.iterator();
                        while (it.hasNext()) {
                            Integer num = it.next();
                            if (num.intValue() < 0) {
                                rearranged.add(null);
                            } else if (num.intValue() < frames.size()) {
                                rearranged.add(frames.get(num.intValue()));
                            }
                        }
                        // If every index was out of range, the original frame list is kept.
                        if (!rearranged.isEmpty()) {
                            frameSprite.a(rearranged);
                        }
                    }
                }
                // mInterval is also the per-frame time used for the timeline length below.
                animationItem.animation.b(config.mInterval);
                animationItem.sprite.a(this.outputWidth, this.outputHeight);
                animationItem.sprite.f(1.0f, -1.0f);
                // Full-screen items lose their anchor points, are centered on the output and
                // scaled to fill it, for example 480 / 240 = 2 horizontally.
                if (config.mFullScreen != 0) {
                    animationItem.centerIndices = null;
                    animationItem.sprite.b(0.0f, 0.0f);
                    animationItem.sprite.c(((float) this.outputWidth) / 2.0f, ((float) this.outputHeight) / 2.0f);
                    animationItem.sprite.e(((float) this.outputWidth) / animationItem.width, ((float) this.outputHeight) / animationItem.height);
                } else {
                    // Maps the configured alignment pixel to the range -1..1 of the sprite, for
                    // example mAlignCenterX 50 on a width of 200 gives 50 / 200 × 2 − 1 = −0.5.
                    animationItem.sprite.b(((((float) config.mAlignCenterX) / animationItem.width) * 2.0f) - 1.0f, ((((float) config.mAlignCenterY) / animationItem.height) * 2.0f) - 1.0f);
                }
                // Triggered items get a(false) and b(false) here; onDraw calls a(true) on them
                // once their trigger matches.
                if (animationItem.triggerType != 0) {
                    animationItem.animation.a(false);
                    animationItem.animation.b(false);
                }
                // Only a two-entry range is kept; any other length disables window checks for this
                // item.
                if (animationItem.triggerRange.length != 2) {
                    animationItem.triggerRange = null;
                } else if (animationItem.triggerRange[1] == -1) {
                    animationItem.animation.b(false);
                }
                this.items.add(animationItem);
                // The item's span is its frame time plus its window start, for example 40 ms × 25
                // frames + 500 ms = 1500 ms; the longest span sets the shared loop length.
                long itemSpanMs = ((long) (config.mInterval * frameCount)) + ((long) (animationItem.triggerRange == null ? 0 : animationItem.triggerRange[0]));
                if (itemSpanMs > this.totalDurationMs) {
                    this.totalDurationMs = itemSpanMs;
                }
            }
        }
        // Creating the framebuffers can change GL bindings, so the caller's framebuffer and
        // viewport are saved first and restored after.
        if (needsCustomBlend) {
            saveGlState();
            this.pingPongFbos = new org.wysaid.b.b_2[2];
            this.pingPongFbos[0] = new org.wysaid.b.b_2();
            this.pingPongFbos[1] = new org.wysaid.b.b_2();
            this.pingPongTextures = new int[2];
            this.pingPongTextures[0] = org.wysaid.b.a_2.b(this.outputWidth, this.outputHeight);
            this.pingPongTextures[1] = org.wysaid.b.a_2.b(this.outputWidth, this.outputHeight);
            this.pingPongFbos[0].a(this.pingPongTextures[0]);
            this.pingPongFbos[1].a(this.pingPongTextures[1]);
            restoreGlState();
        }
        // The drawer copies a texture to the bound target; both draw paths use it for the input
        // image, and the ping-pong path also uses it for each copy.
        this.drawer = org.wysaid.b.f.a();
        this.hasTriggers = false;
        // hasTriggers lets setSegments request a trigger check on every new face result.
        for (AnimationItem item : this.items) {
            if (item.triggerType != 0) {
                this.hasTriggers = true;
                break;
            }
        }
        if (this.fixedTime) {
            this.startTimeMs = 0;
        } else {
            this.startTimeMs = System.currentTimeMillis();
        }
        this.lastTimeMs = 0;
        // Configs are no longer needed once items exist; a second onInit would fail on this null
        // list.
        this.itemConfigs = null;
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        org.wysaid.b.a_2.a("AnimationFilter-init");
    }

    private FaceDetectResult[] faces;

    @Override
    public final void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        FaceDetectResult[] faceDetectResultArr = this.faces;
        // In fixed mode the clock steps from the last value, for example 134 to 201; otherwise it
        // is wall time since startTimeMs. On the first draw lastTimeMs is 0, so elapsed covers all
        // time since init.
        long currentTimeMillis = this.fixedTime ? this.lastTimeMs + 67 : System.currentTimeMillis() - this.startTimeMs;
        double elapsed = currentTimeMillis - this.lastTimeMs;
        this.lastTimeMs = currentTimeMillis;
        // Position inside the shared loop, for example 3200 ms with a 1500 ms loop gives 200 ms.
        long loopTime = currentTimeMillis % this.totalDurationMs;
        for (AnimationItem animationItem : this.items) {
            // Face-bound items vanish on frames without face data and skip every other check this
            // frame.
            if (animationItem.requireFace && faceDetectResultArr == null) {
                animationItem.hidden = true;
                continue;
            }
            animationItem.hidden = false;
            // Items with a trigger window, and items whose animation reports b() false, are
            // checked for hiding; an item with no window and b() true is always shown.
            if (animationItem.triggerRange != null || !animationItem.animation.b()) {
                if (animationItem.triggerRange != null && (animationItem.animation.b() || (animationItem.animation.d() && animationItem.triggerRange[1] == -1))) {
                    // Hidden when the loop time is before the window start or after a set end, for
                    // example a window of 500..1200 at 200 ms. The animation is rewound with a(0)
                    // unless c() is already 0.
                    if (animationItem.triggerRange[0] > loopTime || (animationItem.triggerRange[1] != -1 && animationItem.triggerRange[1] < loopTime)) {
                        if (animationItem.animation.c() != 0) {
                            animationItem.animation.a(0);
                        }
                        animationItem.hidden = true;
                        this.frameDirty = true;
                    }
                } else {
                    // No window and b() false, or a window whose animation reports neither b() nor
                    // d() with an open end: the item is hidden.
                    animationItem.hidden = true;
                    this.frameDirty = true;
                }
            }
            // The trigger check runs only with faces present, and only for items that are hidden
            // or when frameDirty was set by setSegments.
            if ((this.frameDirty || animationItem.hidden) && faceDetectResultArr != null) {
                for (FaceDetectResult faceDetectResult : faceDetectResultArr) {
                    // Only items with a trigger type, b() false, and not an open-ended window item
                    // reporting d() qualify. The landmark match is evaluated per face, so any one
                    // face can start the item.
                    if ((animationItem.triggerRange == null || animationItem.triggerRange[1] != -1 || !animationItem.animation.d())
                            && animationItem.triggerType != 0 && !animationItem.animation.b()
                            && (this.triggered || ExpressionDetect.matchesLandmarks(faceDetectResult.contourPoints, animationItem.triggerType))) {
                        // Starting an item rewinds it to frame 0 and unhides it. Clearing
                        // triggered means a release() starts at most one item.
                        animationItem.animation.a(0);
                        animationItem.animation.a(true);
                        animationItem.hidden = false;
                        this.triggered = false;
                    }
                }
            }
            // Only shown items advance, by the real elapsed ms since the previous draw.
            if (!animationItem.hidden && animationItem.animation.b()) {
                animationItem.animation.a(elapsed);
            }
        }
        this.frameDirty = false;
        // Simple path: copy the input to the current target, then blend each sticker on top with
        // premultiplied-alpha blending (source weight one).
        if (this.allDefaultBlend) {
            if (this.drawer != null) {
                GLES20.glViewport(0, 0, this.outputWidth, this.outputHeight);
                this.drawer.a(textureId);
            } else {
                super.onDraw(textureId, cubeBuffer, textureBuffer);
            }
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            FaceDetectResult[] currentFaces = this.faces;
            for (AnimationItem item : this.items) {
                if (!item.hidden) {
                    if (currentFaces != null && item.requireFace) {
                        if (item.centerIndices != null) {
                            if (item.animation.e()) {
                                for (FaceDetectResult face : currentFaces) {
                                    // Face scale comes from the distance between contour points 39
                                    // and 57 relative to the sprite width, for example 120 / 200 ×
                                    // 1.54 ≈ 0.92.
                                    float distance = MagicEmojiFilterBuilder.distance(face.contourPoints[39], face.contourPoints[57]);
                                    // Converts degrees to radians with a 90° offset: roll 0 gives
                                    // π/2 and roll 90 gives 0.
                                    float rotation = ((90.0f - face.roll) / 180.0f) * 3.1415927f;
                                    float scale = (distance / item.width) * item.faceRatio;
                                    float x = 0.0f;
                                    float y = 0.0f;
                                    // The anchor is the average of the listed contour points; with
                                    // directIndexing off each index is first mapped through
                                    // pointIndexOrder.
                                    if (this.directIndexing) {
                                        for (int index : item.centerIndices) {
                                            x += face.contourPoints[index].x;
                                            y += face.contourPoints[index].y;
                                        }
                                    } else {
                                        for (int index : item.centerIndices) {
                                            x += face.contourPoints[pointIndexOrder[index]].x;
                                            y += face.contourPoints[pointIndexOrder[index]].y;
                                        }
                                    }
                                    float centerX = x / item.centerIndices.length;
                                    float centerY = y / item.centerIndices.length;
                                    item.sprite.c(rotation);
                                    item.sprite.e(scale, scale);
                                    item.sprite.c(centerX, centerY);
                                    // Drawn once per face, and only when the animation's e()
                                    // returns true.
                                    item.sprite.k();
                                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
                                }
                            }
                        } else {
                            // Face-bound items without anchor points, such as full-screen ones,
                            // are drawn once regardless of how many faces there are.
                            item.sprite.f();
                        }
                    } else if (!item.requireFace) {
                        item.sprite.f();
                    }
                }
            }
            GLES20.glDisable(GLES20.GL_BLEND);
        } else {
            // Custom-blend path: the input is first copied into framebuffer 0, then each visible
            // sticker adds one ping-pong pass.
            saveGlState();
            this.pingPongFbos[0].b();
            GLES20.glViewport(0, 0, this.outputWidth, this.outputHeight);
            this.drawer.a(textureId);
            FaceDetectResult[] currentFaces = this.faces;
            int lastWritten = 0;
            for (AnimationItem item : this.items) {
                if (!item.hidden) {
                    if (currentFaces != null && item.requireFace) {
                        if (item.centerIndices != null) {
                            for (FaceDetectResult face : currentFaces) {
                                float distance = MagicEmojiFilterBuilder.distance(face.contourPoints[39], face.contourPoints[57]);
                                float rotation = ((90.0f - face.roll) / 180.0f) * 3.1415927f;
                                float scale = (distance / item.width) * item.faceRatio;
                                float x = 0.0f;
                                float y = 0.0f;
                                if (this.directIndexing) {
                                    for (int index : item.centerIndices) {
                                        x += face.contourPoints[index].x;
                                        y += face.contourPoints[index].y;
                                    }
                                } else {
                                    for (int index : item.centerIndices) {
                                        x += face.contourPoints[pointIndexOrder[index]].x;
                                        y += face.contourPoints[pointIndexOrder[index]].y;
                                    }
                                }
                                float centerX = x / item.centerIndices.length;
                                float centerY = y / item.centerIndices.length;
                                // Sampling a texture attached to the framebuffer being drawn into
                                // is undefined in OpenGL ES. So each item first copies the current
                                // result (texture lastWritten) into the other framebuffer, binds that
                                // source on texture unit 1, and then draws on top. After the flip,
                                // lastWritten names the texture just written.
                                this.pingPongFbos[1 - lastWritten].b();
                                this.drawer.a(this.pingPongTextures[lastWritten]);
                                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.pingPongTextures[lastWritten]);
                                lastWritten = 1 - lastWritten;
                                item.sprite.c(rotation);
                                item.sprite.e(scale, scale);
                                item.sprite.c(centerX, centerY);
                                item.sprite.f();
                            }
                        } else {
                            this.pingPongFbos[1 - lastWritten].b();
                            this.drawer.a(this.pingPongTextures[lastWritten]);
                            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.pingPongTextures[lastWritten]);
                            lastWritten = 1 - lastWritten;
                            item.sprite.f();
                        }
                    } else if (!item.requireFace) {
                        this.pingPongFbos[1 - lastWritten].b();
                        this.drawer.a(this.pingPongTextures[lastWritten]);
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.pingPongTextures[lastWritten]);
                        lastWritten = 1 - lastWritten;
                        item.sprite.f();
                    }
                }
            }
            // Restores the caller's target before the final copy, so the composite lands where the
            // caller expects.
            restoreGlState();
            // lastWritten indexes the texture written last. With no visible items it stays 0, the input
            // copy drawn into framebuffer 0 above.
            this.drawer.a(this.pingPongTextures[lastWritten]);
        }
        // Leaves no array buffer bound after either draw path.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.items != null) {
            Iterator<AnimationItem> it = this.items.iterator();
            while (it.hasNext()) {
                AnimationItem animationItem = it.next();
                animationItem.sprite.a();
                animationItem.sprite = null;
                animationItem.animation = null;
            }
            this.items = null;
        }
        if (this.pingPongFbos != null) {
            this.pingPongFbos[0].a();
            this.pingPongFbos[1].a();
            this.pingPongFbos = null;
        }
        if (this.pingPongTextures != null) {
            GLES20.glDeleteTextures(this.pingPongTextures.length, this.pingPongTextures, 0);
            this.pingPongTextures = null;
        }
        if (this.drawer != null) {
            this.drawer.b();
            this.drawer = null;
        }
    }

    @Override
    public final void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        if (this.outputWidth != width || this.outputHeight != height) {
            this.outputWidth = width;
            this.outputHeight = height;
            if (this.items != null && !this.items.isEmpty()) {
                Iterator<AnimationItem> it = this.items.iterator();
                while (it.hasNext()) {
                    AnimationItem animationItem = it.next();
                    animationItem.sprite.a(this.outputWidth, this.outputHeight);
                    if (animationItem.centerIndices == null) {
                        animationItem.sprite.b(0.0f, 0.0f);
                        animationItem.sprite.c(((float) this.outputWidth) / 2.0f, ((float) this.outputHeight) / 2.0f);
                        animationItem.sprite.e(((float) this.outputWidth) / animationItem.width, ((float) this.outputHeight) / animationItem.height);
                    }
                    // The ping-pong textures are deleted and reallocated at the new size inside
                    // the per-item loop, so this happens once for each item. Existing framebuffers
                    // are reattached to the new textures.
                    if (!this.allDefaultBlend) {
                        saveGlState();
                        if (this.pingPongTextures != null) {
                            GLES20.glDeleteTextures(this.pingPongTextures.length, this.pingPongTextures, 0);
                        }
                        this.pingPongTextures = new int[2];
                        this.pingPongTextures[0] = org.wysaid.b.a_2.b(this.outputWidth, this.outputHeight);
                        this.pingPongTextures[1] = org.wysaid.b.a_2.b(this.outputWidth, this.outputHeight);
                        if (this.pingPongFbos == null) {
                            this.pingPongFbos = new org.wysaid.b.b_2[]{new org.wysaid.b.b_2(), new org.wysaid.b.b_2()};
                        }
                        this.pingPongFbos[0].a(this.pingPongTextures[0]);
                        this.pingPongFbos[1].a(this.pingPongTextures[1]);
                        restoreGlState();
                    }
                }
                // Reactivates this filter's shader program after the GL calls above.
                GLES20.glUseProgram(this.mGLProgId);
            }
        }
    }

    @Override
    public final void setEnabled(boolean enabled) {
        // Chooses between raw contour indices and the pointIndexOrder mapping for sticker anchors.
        this.directIndexing = enabled;
    }

    @Override
    public final void setRange(int start, int end) {
    }

    @Override
    public final void setLevel(int level) {
    }

    @Override
    public final void setSegments(FaceDetectResult[] faces) {
        // Losing faces after having them rewinds every animation, so a face that reappears starts
        // its stickers from frame 0.
        if (this.faces != null && faces == null) {
            refresh();
        }
        this.faces = faces;
        // A trigger check is requested for each new face result only when some item has a trigger
        // type.
        this.frameDirty = false;
        if (this.hasTriggers) {
            this.frameDirty = true;
        }
    }

    @Override
    public final void refresh() {
        // Rewinds every item with a(0); it does nothing before onInit or after onDestroy, since
        // items is null then.
        if (this.items != null) {
            for (AnimationItem animationItem : this.items) {
                animationItem.animation.a(0);
            }
        }
    }
}
