/*
 * Combines a list of GPUImage filters into one filter that, on each draw, decides per filter
 * whether it is on and then renders the enabled ones in sequence through two alternating offscreen
 * framebuffers. Calls from other threads (faces, camera facing, sizes, camera parameters, reset
 * and others) are stored by key in pendingActions and run in a fixed order at the start of onDraw,
 * so that work happens on the thread that draws. Each frame, drawWithTriggers evaluates every
 * configured filter's trigger types (camera facing, clicks, an external signal, a timer or a face
 * expression), optionally gated by a random signal from RandomSignalHelper, and records the
 * outcome in filterEnabledStates. It then compares the result with the previously active list to
 * call enable, disable and refresh on filters that change state, and hands the draw list to
 * drawFilterChain. Playback calls (start, stop, pause, resume, release) switch the timer and
 * random helpers and decide whether face results are accepted.
 */
package com.velbeno.plugin.magicemoji.filter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.velbeno.gifshow.magicemoji.FilterHolder;
import com.velbeno.gifshow.magicemoji.PlaybackControl;
import com.velbeno.gifshow.magicemoji.Refreshable;
import com.velbeno.gifshow.magicemoji.TimeRange;
import com.velbeno.gifshow.magicemoji.Toggleable;
import com.velbeno.gifshow.magicemoji.panel.PanelItem;
import com.velbeno.gifshow.magicemoji.listener.CameraConfigurator;
import com.velbeno.gifshow.magicemoji.listener.EffectSettings;
import com.velbeno.gifshow.magicemoji.expressiondetect.ExpressionDetect;
import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;
import com.velbeno.gifshow.magicemoji.model.MagicEmojiConfig;
import com.velbeno.plugin.magicemoji.morphing.AudioDetector;
import com.velbeno.plugin.magicemoji.morphing.MagicLog;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.VPOpenGlUtils;
import jp.co.cyberagent.android.gpuimage.FrameBuffer;
import jp.co.cyberagent.android.gpuimage.TextureParams;
import jp.co.cyberagent.android.gpuimage.util.TextureUtil;

public final class MagicEmojiGroupFilter extends GPUImageFilter implements View.OnTouchListener, TimeRange, CameraConfigurator, PanelItem, PlaybackControl, Refreshable {
    /**
     * Loaded by setConfig only when the config carries an audio recognition section; otherwise it
     * stays null.
     */
    public AudioDetector audioRecognizer;
    public MagicEmojiConfig config;
    /**
     * Child filters in draw order; addFilter appends non-null filters, and every per-frame loop
     * walks this list.
     */
    private List<GPUImageFilter> filterChain;
    /**
     * Slot whose inner filter addToPlaceHolder replaces; the slot itself is also part of
     * filterChain.
     */
    private FilterHolder placeHolderFilter;
    private Context context;
    private RandomSignalHelper randomHelper;
    private TimedTrigger timedHelper;
    private List<Long> frameTimestamps;
    private List<Integer> frameIntValues;
    /**
     * Filters drawn on the previous frame; drawWithTriggers compares against it to find filters
     * that just turned on or off.
     */
    private List<GPUImageFilter> activeFilters;
    /**
     * Trigger settings per filter; a filter without an entry is drawn on every frame.
     */
    private Map<GPUImageFilter, MagicEmojiConfig.ToggleConfig> toggleConfigs;
    /**
     * This frame's trigger outcome per filter; only an explicit false stops drawing, and a missing
     * entry counts as on.
     */
    private Map<GPUImageFilter, Boolean> filterEnabledStates;
    /**
     * Per-filter edge and latch memory for the face expression triggers.
     */
    private Map<GPUImageFilter, TriggerState> triggerStates;
    private int maxLevel;
    /**
     * Flipped by onClick; trigger 101 can only fire while it is true.
     */
    private boolean clickToggled;
    /**
     * Set by onClick and cleared at the end of drawWithTriggers, so a click is seen by the first
     * frame evaluated after it.
     */
    private boolean triggerPending;
    private boolean drawEnabled;
    /**
     * 1 after setEnabled(true), 2 after setEnabled(false); tested as a bit against each config's
     * mCameraFacing mask.
     */
    private int cameraFacing;
    /**
     * Latest face results, stored by the queued setFaces action and read by drawWithTriggers.
     */
    private FaceDetectResult[] currentFaces;
    /**
     * Two intermediate targets for drawFilterChain, recreated at the output size in
     * onOutputSizeChanged.
     */
    private FrameBuffer pingFramebuffer;
    private FrameBuffer pongFramebuffer;
    /**
     * Created lazily in onDraw at the output size when the chain has no recorder filter; released
     * on size change and destroy.
     */
    private FrameBuffer flipFramebuffer;
    private GPUImageFilter passThroughFilter;
    /**
     * Holds a copy of the incoming texture made by passThroughFilter; the chain reads from it
     * instead of the caller's texture.
     */
    private FrameBuffer outputFramebuffer;
    /**
     * Last stored result per filter for triggers 102 and 201, reused until the next click or
     * signal.
     */
    private Map<GPUImageFilter, Boolean> signalTriggerResults;
    /**
     * Last stored result per filter for trigger 101.
     */
    private Map<GPUImageFilter, Boolean> flagTriggerResults;
    /**
     * Result per filter for trigger 301, updated only on frames where the timer fires.
     */
    private Map<GPUImageFilter, Boolean> timedTriggerResults;
    /**
     * When false, setSegments drops face results; onInit and stop set it, start and release clear
     * it.
     */
    private boolean readyForFaces;
    boolean signalFlag;
    /**
     * When true, onDraw hands the caller's texture straight to drawWithTriggers, skipping the
     * copy, flip and recorder transform steps.
     */
    private boolean bypassPipeline;
    /**
     * Makes onInit and onDestroy run their bodies once per init/destroy cycle, and makes onDraw do
     * nothing before init.
     */
    private boolean initialized;
    /**
     * Latest queued Runnable per key; guarded by its own monitor and drained by onDraw.
     */
    private final Map<String, Runnable> pendingActions;
    /**
     * Returned as the panel title by getTitle.
     */
    String filterId;

    /**
     * Sets defaults: maxLevel 10 means any filter whose config level is above 10 is never drawn,
     * and cameraFacing starts at 1, the value setEnabled uses for the front camera.
     */
    private MagicEmojiGroupFilter() {
        this.activeFilters = new ArrayList<GPUImageFilter>();
        this.toggleConfigs = new HashMap<GPUImageFilter, MagicEmojiConfig.ToggleConfig>();
        this.filterEnabledStates = new HashMap<GPUImageFilter, Boolean>();
        this.triggerStates = new HashMap<GPUImageFilter, TriggerState>();
        this.maxLevel = 10;
        this.clickToggled = false;
        this.triggerPending = false;
        this.drawEnabled = true;
        this.cameraFacing = 1;
        this.flipFramebuffer = null;
        this.passThroughFilter = null;
        this.outputFramebuffer = null;
        this.signalTriggerResults = new HashMap<GPUImageFilter, Boolean>();
        this.flagTriggerResults = new HashMap<GPUImageFilter, Boolean>();
        this.timedTriggerResults = new HashMap<GPUImageFilter, Boolean>();
        this.readyForFaces = false;
        this.signalFlag = false;
        this.bypassPipeline = false;
        this.initialized = false;
        this.pendingActions = new HashMap<String, Runnable>();
        if (this.filterChain == null) {
            this.filterChain = new ArrayList<GPUImageFilter>();
        }
    }

    /**
     * Public entry point; chains to the private constructor for the defaults and keeps the
     * context.
     */
    public MagicEmojiGroupFilter(final Context context) {
        this();
        this.context = context;
    }

    public final void addFilter(final GPUImageFilter filter) {
        if (filter != null) {
            this.filterChain.add(filter);
        }
    }

    /**
     * Registers a filter with its trigger settings and builds its TriggerState; toggleConfig must
     * be non-null because its fields are read at once. Adding the same filter again keeps the last
     * config.
     */
    public final void addFilterWithConfig(final GPUImageFilter filter, final MagicEmojiConfig.ToggleConfig toggleConfig) {
        this.addFilter(filter);
        this.toggleConfigs.put(filter, toggleConfig);
        this.triggerStates.put(filter, new TriggerState(toggleConfig.mTriggerType, toggleConfig.mTriggerTypes, toggleConfig.mKeepState));
    }

    /**
     * Adds the filter to the chain and keeps it as the placeholder; the cast throws
     * ClassCastException unless the filter implements FilterHolder.
     */
    public final void setPlaceHolderFilter(final GPUImageFilter filter) {
        this.addFilter(filter);
        this.placeHolderFilter = (FilterHolder)filter;
    }

    /**
     * Swaps the filter held by the placeholder; throws if setPlaceHolderFilter was never called.
     */
    public final void addToPlaceHolder(final GPUImageFilter filter) {
        if (this.placeHolderFilter == null) {
            throw new IllegalStateException("must be set a place holder filter");
        }
        this.placeHolderFilter.setFilter(filter);
    }

    /**
     * Initializes every child once, then marks every configured filter off so nothing with a
     * config draws until its trigger enables it; unconfigured filters have no entry yet and are
     * drawn from the first frame.
     */
    @Override
    public final void onInit() {
        if (!this.initialized) {
            super.onInit();
            final Iterator<GPUImageFilter> iterator = this.filterChain.iterator();
            while (iterator.hasNext()) {
                iterator.next().init();
            }
            final Iterator<GPUImageFilter> configuredIterator = this.toggleConfigs.keySet().iterator();
            while (configuredIterator.hasNext()) {
                this.filterEnabledStates.put(configuredIterator.next(), false);
            }
            this.readyForFaces = true;
            this.initialized = true;
        }
    }

    /**
     * Tears down children and all framebuffers; because toggleConfigs and triggerStates are
     * cleared, a later onInit treats every filter as unconfigured and therefore always on.
     */
    @Override
    public final void onDestroy() {
        if (this.initialized) {
            this.initialized = false;
            super.onDestroy();
            this.toggleConfigs.clear();
            this.triggerStates.clear();
            final Iterator<GPUImageFilter> iterator = this.filterChain.iterator();
            while (iterator.hasNext()) {
                iterator.next().destroy();
            }
            if (this.pingFramebuffer != null) {
                this.pingFramebuffer.release();
                this.pingFramebuffer = null;
            }
            if (this.pongFramebuffer != null) {
                this.pongFramebuffer.release();
                this.pongFramebuffer = null;
            }
            if (this.passThroughFilter != null) {
                this.passThroughFilter.destroy();
                this.passThroughFilter = null;
            }
            if (this.flipFramebuffer != null) {
                this.flipFramebuffer.release();
                this.flipFramebuffer = null;
            }
            if (this.outputFramebuffer != null) {
                this.outputFramebuffer.release();
                this.outputFramebuffer = null;
            }
        }
    }

    /**
     * Forwards the new size to every child and rebuilds ping and pong at it; the flip and output
     * framebuffers are dropped here and recreated at the new size by the next onDraw.
     */
    @Override
    public final void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        for (int size = this.filterChain.size(), i = 0; i < size; ++i) {
            this.filterChain.get(i).onOutputSizeChanged(width, height);
        }
        if (this.pingFramebuffer != null) {
            this.pingFramebuffer.release();
            this.pingFramebuffer = null;
        }
        if (this.pongFramebuffer != null) {
            this.pongFramebuffer.release();
            this.pongFramebuffer = null;
        }
        (this.pingFramebuffer = new FrameBuffer(width, height, TextureParams.createDefault())).initialize();
        (this.pongFramebuffer = new FrameBuffer(width, height, TextureParams.createDefault())).initialize();
        if (this.flipFramebuffer != null) {
            this.flipFramebuffer.release();
            this.flipFramebuffer = null;
        }
        if (this.outputFramebuffer != null) {
            this.outputFramebuffer.release();
            this.outputFramebuffer = null;
        }
        if (this.passThroughFilter != null) {
            this.passThroughFilter.onOutputSizeChanged(width, height);
        }
    }

    /**
     * Per frame: run queued actions, copy the input into outputFramebuffer, evaluate triggers and
     * draw the chain, optionally copy back through flipFramebuffer, then call onFrame on each
     * filter still enabled.
     */
    @SuppressLint({"WrongCall"})
    @Override
    public final synchronized void onDraw(final int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
        if (this.initialized) {
            // Queued actions run in this fixed order whatever order they were queued in, so a
            // reset always comes before the trigger and face updates of the same frame; any key
            // not in this list remains and makes the frame throw.
            synchronized (this.pendingActions) {
                this.runQueuedAction("reset");
                this.runQueuedAction("trigger");
                this.runQueuedAction("setFaces");
                this.runQueuedAction("setCameraFacing");
                this.runQueuedAction("setTextureSize");
                this.runQueuedAction("setCameraRotation");
                this.runQueuedAction("setRecordingState");
                this.runQueuedAction("setAllowSkip");
                this.runQueuedAction("setOnExpressionTriggeredListener");
                this.runQueuedAction("setAudioEnabled");
                this.runQueuedAction("setCameraParameter");
                this.runQueuedAction("setUserInfo");
                if (this.pendingActions.size() > 0) {
                    throw new RuntimeException("非法的key!");
                }
            }
            this.runPendingOnDrawTasks();
            ((Buffer) textureBuffer).position(0);
            if (this.isInitialized() && this.filterChain != null) {
                if (!this.bypassPipeline) {
                    // The first filter of type VPGPUImageRecorder gets a flipped transform; without one the result is flipped through flipFramebuffer
                    boolean needsFlip = true;
                    for (int i = 0; i < this.filterChain.size(); ++i) {
                        final GPUImageFilter gpuImageFilter = this.filterChain.get(i);
                        if (gpuImageFilter instanceof jp.co.cyberagent.android.gpuimage.VPGPUImageRecorder) {
                            ((jp.co.cyberagent.android.gpuimage.VPGPUImageRecorder)gpuImageFilter).transform = new float[] { 0.0f, 1.0f, 1.0f, -1.0f };
                            ((jp.co.cyberagent.android.gpuimage.VPGPUImageRecorder)gpuImageFilter).recordTransform = new float[] { 0.0f, 1.0f, 1.0f, -1.0f };
                            needsFlip = false;
                            break;
                        }
                    }
                    // With needsFlip, the flip framebuffer is bound as the outer target, so the
                    // chain's last filter draws into it rather than into the caller's target.
                    if (needsFlip) {
                        VPOpenGlUtils.pushState();
                        if (this.flipFramebuffer == null) {
                            (this.flipFramebuffer = new FrameBuffer(this.getOutputWidth(), this.getOutputHeight(), TextureParams.createDefault())).initialize();
                        }
                        this.flipFramebuffer.activate();
                    }
                    // pushState and popState bracket the copy into outputFramebuffer, so after
                    // popState the chain draws to what was bound before: the flip framebuffer, or
                    // the caller's target.
                    VPOpenGlUtils.pushState();
                    if (this.outputFramebuffer == null) {
                        (this.outputFramebuffer = new FrameBuffer(this.getOutputWidth(), this.getOutputHeight(), TextureParams.createDefault())).initialize();
                    }
                    if (this.passThroughFilter == null) {
                        (this.passThroughFilter = new GPUImageFilter()).init();
                    }
                    // passThroughFilter copies the incoming texture using QUAD_VERTICES; the chain
                    // then reads outputFramebuffer's textureId[0] texture instead of textureId.
                    this.outputFramebuffer.activate();
                    this.passThroughFilter.onDraw(textureId, TextureUtil.toFloatBuffer(MagicEmojiGroupFilter.QUAD_VERTICES), TextureUtil.toFloatBuffer(TextureUtil.TEXTURE_NO_ROTATION));
                    VPOpenGlUtils.popState();
                    // The chain reads the copy, so child filters never sample the caller's texture
                    // on this path.
                    this.drawWithTriggers(this.outputFramebuffer.textureId[0], cubeBuffer, textureBuffer);
                    // popState returns to the caller's target, and passThroughFilter draws the
                    // flip framebuffer's content there with the fixed full-screen quad.
                    if (needsFlip) {
                        VPOpenGlUtils.popState();
                        this.passThroughFilter.onDraw(this.flipFramebuffer.textureId[0], TextureUtil.toFloatBuffer(MagicEmojiGroupFilter.QUAD_VERTICES), TextureUtil.toFloatBuffer(TextureUtil.TEXTURE_NO_ROTATION));
                    }
                    // Restores transform and recordTransform from defaultTransform, so the flipped arrays apply
                    // only during this pass.
                    for (int j = 0; j < this.filterChain.size(); ++j) {
                        final GPUImageFilter gpuImageFilter = this.filterChain.get(j);
                        if (gpuImageFilter instanceof jp.co.cyberagent.android.gpuimage.VPGPUImageRecorder) {
                            final jp.co.cyberagent.android.gpuimage.VPGPUImageRecorder transformed = (jp.co.cyberagent.android.gpuimage.VPGPUImageRecorder)gpuImageFilter;
                            transformed.transform = transformed.defaultTransform;
                            transformed.recordTransform = transformed.defaultTransform;
                        }
                    }
                }
                else {
                    this.drawWithTriggers(textureId, cubeBuffer, textureBuffer);
                }
                // onFrame goes only to filters that getActiveFilters reports on after this frame's
                // evaluation.
                final Iterator<GPUImageFilter> iterator = this.getActiveFilters().iterator();
                while (iterator.hasNext()) {
                    iterator.next().onFrame();
                }
            }
        }
    }

    /**
     * Two passes: the first fills filterEnabledStates from triggers, the second turns that into a
     * draw list plus enable, disable and refresh calls. Example with chain [A, B], where A has no
     * config and B's level is 11: A is set on, B off, so only A is drawn.
     */
    private void drawWithTriggers(final int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
        final FaceDetectResult[] currentFaces = this.currentFaces;
        // Opens the slot for at most one new random signal this frame; the first
        // advanceRandomSignal call takes it and closes it.
        if (this.randomHelper != null) {
            this.randomHelper.pendingSignal = true;
        }
        final boolean hasFaces = currentFaces != null && currentFaces.length > 0;
        for (final GPUImageFilter gpuImageFilter : this.filterChain) {
            final MagicEmojiConfig.ToggleConfig toggleConfig = this.toggleConfigs.get(gpuImageFilter);
            if (toggleConfig == null) {
                this.filterEnabledStates.put(gpuImageFilter, true);
            }
            else if (toggleConfig.mLevel > this.maxLevel) {
                this.filterEnabledStates.put(gpuImageFilter, false);
            }
            else if (toggleConfig.mTriggerTypes == null || this.config.mTriggerActionConfig == null || this.config.mTriggerActionConfig.a == null) {
                // Single-trigger path, used when the filter has no trigger list or the config has
                // no action list; index -1 makes the face case read the single trigger type and
                // use slot 0. A filter with a trigger list needs config to be set, since this
                // condition reads it.
                this.evaluateTrigger(toggleConfig.mTriggerType, -1, hasFaces, gpuImageFilter, toggleConfig, currentFaces);
            }
            else {
                // Stops at the first trigger type that enables the filter
                for (int index = 0; index < toggleConfig.mTriggerTypes.length && !this.evaluateTrigger(toggleConfig.mTriggerTypes[index], index, hasFaces, gpuImageFilter, toggleConfig, currentFaces); ++index) {}
            }
        }
        // Clears the per-frame flags so a random signal slot, a timer firing or a click counts for
        // this frame only.
        if (this.randomHelper != null) {
            this.randomHelper.pendingSignal = false;
        }
        if (this.timedHelper != null) {
            this.timedHelper.triggered = false;
        }
        this.triggerPending = false;
        final List<GPUImageFilter> drawList = new ArrayList<GPUImageFilter>();
        final ArrayList<GPUImageFilter> nextActive = new ArrayList<GPUImageFilter>();
        nextActive.addAll(this.activeFilters);
        for (final GPUImageFilter gpuImageFilter : this.filterChain) {
            final MagicEmojiConfig.ToggleConfig toggleConfig = this.toggleConfigs.get(gpuImageFilter);
            boolean disabled;
            // A missing entry counts as enabled; only an explicit false disables.
            if (this.filterEnabledStates.get(gpuImageFilter) != null && !this.filterEnabledStates.get(gpuImageFilter)) {
                disabled = true;
            }
            else {
                disabled = false;
            }
            // Filters with keepFrames can auto-close: while on, checkAutoCloseAfterFrames may turn
            // them off; while off, resetKeepFrameCount is called on them.
            if (toggleConfig != null && toggleConfig.keepFrames > 0) {
                if (disabled) {
                    gpuImageFilter.resetKeepFrameCount();
                }
                else {
                    disabled = gpuImageFilter.checkAutoCloseAfterFrames();
                }
            }
            // A filter turning off leaves the active list, and a Toggleable one also gets
            // disable(); a filter that was already off is left alone.
            if (disabled) {
                if (nextActive.contains(gpuImageFilter)) {
                    nextActive.remove(gpuImageFilter);
                    if (!(gpuImageFilter instanceof Toggleable)) {
                        continue;
                    }
                    ((Toggleable)gpuImageFilter).disable();
                }
            }
            else {
                // Only filters absent from the previous activeFilters get refresh (when isReset is
                // 1), a keep-frame count and enable(); filters that stay on are just drawn.
                drawList.add(gpuImageFilter);
                if (!this.activeFilters.contains(gpuImageFilter)) {
                    nextActive.add(gpuImageFilter);
                    if (toggleConfig != null) {
                        if (toggleConfig.isReset == 1 && gpuImageFilter instanceof Refreshable) {
                            ((Refreshable)gpuImageFilter).refresh();
                        }
                        if (toggleConfig.keepFrames > 0) {
                            gpuImageFilter.setKeepFrameCount(toggleConfig.keepFrames);
                        }
                    }
                    if (gpuImageFilter instanceof Toggleable) {
                        ((Toggleable)gpuImageFilter).enable();
                    }
                }
            }
        }
        // The new active list replaces the old one before drawing, so the next frame's comparison
        // sees this frame's state.
        this.activeFilters = nextActive;
        this.drawFilterChain(textureId, cubeBuffer, textureBuffer, drawList);
    }

    /**
     * Example with three filters: the first reads the input and writes ping, the second reads ping
     * and writes pong, the third reads pong and draws to the target restored by popState. With one
     * filter, popState happens at once and it draws straight to that target. An empty list draws
     * nothing and leaves the target untouched.
     */
    private void drawFilterChain(int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer, final List<GPUImageFilter> list) {
        if (list.isEmpty()) {
            return;
        }
        VPOpenGlUtils.pushState();
        final int size = list.size();
        FrameBuffer current = this.pingFramebuffer;
        FrameBuffer spare = this.pongFramebuffer;
        // Filters render alternately into the two framebuffers; the last one renders to the bound output
        for (int j = 0; j < size; ++j) {
            final boolean isLast = j == size - 1;
            final GPUImageFilter gpuImageFilter = list.get(j);
            if (isLast) {
                VPOpenGlUtils.popState();
            }
            else {
                current.activate();
                // Clears to transparent black so a filter that covers only part of the frame shows
                // no leftover pixels from earlier use of this framebuffer.
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
            gpuImageFilter.onDraw(textureId, cubeBuffer, textureBuffer);
            // The next filter samples what this one just wrote.
            textureId = current.textureId[0];
            if (!isLast) {
                // Binding 0 returns to the default framebuffer.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            }
            // Alternating keeps any filter from reading and writing the same texture.
            final FrameBuffer swap = current;
            current = spare;
            spare = swap;
        }
    }

    /**
     * Flattens the chain into panel items: PanelItem children contribute their own items, a
     * FilterHolder contributes its held filter's items only when that filter is a PanelItem and
     * nothing otherwise, and every other filter is listed itself.
     */
    @Override
    public final List<GPUImageFilter> getItems() {
        final ArrayList<GPUImageFilter> list = new ArrayList<GPUImageFilter>();
        for (final GPUImageFilter gpuImageFilter : this.filterChain) {
            if (gpuImageFilter instanceof PanelItem) {
                list.addAll(((PanelItem)gpuImageFilter).getItems());
            }
            else if (gpuImageFilter instanceof FilterHolder) {
                final GPUImageFilter filter = ((FilterHolder)gpuImageFilter).getFilter();
                if (!(filter instanceof PanelItem)) {
                    continue;
                }
                list.addAll(((PanelItem)filter).getItems());
            }
            else {
                list.add(gpuImageFilter);
            }
        }
        return list;
    }

    /**
     * Stores the action under its key, replacing any earlier one with the same key, so only the
     * latest call per key runs at the next draw; keys outside the set onDraw drains make that draw
     * throw.
     */
    public final void queueAction(final String key, final Runnable value) {
        synchronized (this.pendingActions) {
            this.pendingActions.put(key, value);
        }
    }

    /**
     * The caller holds the pendingActions lock; the entry is removed after running, so each queued
     * action runs once.
     */
    private void runQueuedAction(final String s) {
        final Runnable runnable = this.pendingActions.get(s);
        if (runnable != null) {
            runnable.run();
        }
        this.pendingActions.remove(s);
    }

    /**
     * Filters whose state is explicitly true and not auto-closed; before the first
     * drawWithTriggers the list is empty, since no filter has a true entry yet.
     */
    final List<GPUImageFilter> getActiveFilters() {
        final ArrayList<GPUImageFilter> list = new ArrayList<GPUImageFilter>();
        for (final GPUImageFilter gpuImageFilter : this.filterChain) {
            if (this.filterEnabledStates.get(gpuImageFilter) != null && this.filterEnabledStates.get(gpuImageFilter) && !gpuImageFilter.checkAutoCloseAfterFrames()) {
                list.add(gpuImageFilter);
            }
        }
        return list;
    }

    /**
     * Ignored unless readyForFaces; otherwise the faces reach child filters at the next draw
     * through the setFaces action, which runs before triggers are evaluated so that frame already
     * uses them.
     */
    @Override
    public final synchronized void setSegments(final FaceDetectResult[] currentFaces) {
        if (this.readyForFaces) {
            this.queueAction("setFaces", new Runnable() {
                @Override
                public final void run() {
                    MagicEmojiGroupFilter.this.currentFaces = currentFaces;
                    boolean morphed = false;
                    FaceDetectResult[] models = null;
                    // Active filters here reflect the previous frame's evaluation. Once a
                    // MorphFilter has been seen, it and every later EffectSettings filter in the
                    // loop receive that MorphFilter's models instead of their own face selection.
                    for (final GPUImageFilter gpuImageFilter : MagicEmojiGroupFilter.this.getActiveFilters()) {
                        if (gpuImageFilter instanceof EffectSettings) {
                            if (gpuImageFilter instanceof MorphFilter) {
                                final FaceDetectResult[] selectFacesFor = MagicEmojiGroupFilter.this.selectFacesFor(gpuImageFilter, currentFaces);
                                ((MorphFilter)gpuImageFilter).setSegments(selectFacesFor);
                                models = ((MorphFilter)gpuImageFilter).models;
                                morphed = true;
                            }
                            ((EffectSettings)gpuImageFilter).setSegments(morphed ? models : MagicEmojiGroupFilter.this.selectFacesFor(gpuImageFilter, currentFaces));
                        }
                    }
                }
            });
        }
    }

    /**
     * Evaluates one trigger type for a filter, writes the filter's final on/off into
     * filterEnabledStates, and returns whether the trigger fired for the current camera before the
     * mNot inversion; the caller's loop stops at the first true.
     */
    private boolean evaluateTrigger(final int triggerType, int index, final boolean hasFaces, final GPUImageFilter gpuImageFilter, final MagicEmojiConfig.ToggleConfig toggleConfig, final FaceDetectResult[] faces) {
        boolean triggered;
        switch (triggerType) {
            case 0: {
                // mCameraFacing is a bit mask: mask 3 passes for cameraFacing 1 and 2, while mask
                // 1 passes only for 1, since 1 & 2 = 0.
                triggered = (toggleConfig.mCameraFacing & this.cameraFacing) == this.cameraFacing;
                break;
            }
            case 101: {
                // Click toggle
                triggered = this.clickToggled;
                final int[] mTriggerSignals = toggleConfig.mTriggerSignals;
                // While toggled on, a pending click draws a random signal and stores whether it
                // matches; later frames reuse that stored result until the next click. While
                // toggled off the result is false.
                if (triggered) {
                    if (this.triggerPending) {
                        this.advanceRandomSignal(101);
                        triggered = this.matchesRandomSignal(mTriggerSignals);
                        this.flagTriggerResults.put(gpuImageFilter, triggered);
                        break;
                    }
                    if (this.flagTriggerResults.get(gpuImageFilter) == null) {
                        triggered = false;
                        break;
                    }
                    triggered = this.flagTriggerResults.get(gpuImageFilter);
                }
                break;
            }
            case 102: {
                // Click
                final int[] mTriggerSignals = toggleConfig.mTriggerSignals;
                // Only a click draws a new result; otherwise the last stored one is kept, or false
                // if none. This map is also written by trigger 201.
                if (this.triggerPending) {
                    this.advanceRandomSignal(102);
                    triggered = this.matchesRandomSignal(mTriggerSignals);
                    this.signalTriggerResults.put(gpuImageFilter, triggered);
                    break;
                }
                if (this.signalTriggerResults.get(gpuImageFilter) == null) {
                    triggered = false;
                    break;
                }
                triggered = this.signalTriggerResults.get(gpuImageFilter);
                break;
            }
            case 201: {
                final int[] mTriggerSignals = toggleConfig.mTriggerSignals;
                // signalFlag is set by TriggerAction; the shown code never clears it.
                if (this.signalFlag) {
                    // While the flag is raised, every evaluation re-checks the signal and
                    // overwrites the stored result.
                    this.advanceRandomSignal(201);
                    triggered = this.matchesRandomSignal(mTriggerSignals);
                    this.signalTriggerResults.put(gpuImageFilter, triggered);
                    break;
                }
                if (this.signalTriggerResults.get(gpuImageFilter) == null) {
                    triggered = false;
                    break;
                }
                triggered = this.signalTriggerResults.get(gpuImageFilter);
                break;
            }
            case 301: {
                // Timed trigger
                final int[] mTriggerSignals = toggleConfig.mTriggerSignals;
                triggered = false;
                if (this.timedHelper != null) {
                    final TimedTrigger timedHelper = this.timedHelper;
                    final long currentTimeMillis = System.currentTimeMillis();
                    // Uses the interval list in turn when present, else the single intervalMillis.
                    // Example with intervals {500, 1000}: first fire after more than 500 ms, the
                    // index moves to 1, the next fire comes after more than 1000 ms, then the
                    // index wraps to 0.
                    final long interval = timedHelper.intervals != null && timedHelper.intervals.length != 0 ? timedHelper.intervals[timedHelper.intervalIndex] : timedHelper.intervalMillis;
                    // Fires only while running is true, which stop() and resume() set.
                    if (currentTimeMillis - timedHelper.lastTimeMillis > interval && timedHelper.running) {
                        this.advanceRandomSignal(301);
                        if (timedHelper.intervals != null && timedHelper.intervals.length != 0) {
                            timedHelper.intervalIndex++;
                            if (timedHelper.intervalIndex == timedHelper.intervals.length) {
                                timedHelper.intervalIndex = 0;
                            }
                        }
                        timedHelper.lastTimeMillis = currentTimeMillis;
                        timedHelper.triggered = true;
                    }
                    // While not running, lastTimeMillis follows the clock, so elapsed time counts
                    // from when running becomes true again instead of including the stopped span.
                    if (!timedHelper.running) {
                        timedHelper.lastTimeMillis += currentTimeMillis - timedHelper.lastTimeMillis;
                    }
                    // triggered stays true for the rest of the frame, so every timed filter
                    // evaluated after the firing one also stores a fresh result; drawWithTriggers
                    // clears it.
                    if (timedHelper.triggered) {
                        this.timedTriggerResults.put(gpuImageFilter, this.matchesRandomSignal(mTriggerSignals));
                    }
                    if (this.timedTriggerResults.get(gpuImageFilter) == null) {
                        triggered = false;
                        break;
                    }
                    triggered = this.timedTriggerResults.get(gpuImageFilter);
                }
                break;
            }
            default: {
                // Facial expression trigger
                final int[] mTriggerSignals = toggleConfig.mTriggerSignals;
                triggered = false;
                if (hasFaces) {
                    final TriggerState triggerState = this.triggerStates.get(gpuImageFilter);
                    // Only the first face result is checked.
                    final FaceDetectResult face = faces[0];
                    int expression;
                    // Index -1 means single-trigger mode: the expression comes from the stored
                    // trigger type and the state lives in slot 0.
                    if (index == -1) {
                        expression = triggerState.triggerType;
                    }
                    else {
                        expression = triggerState.signals[index];
                    }
                    if (index == -1) {
                        index = 0;
                    }
                    // Acts on the rising edge: a new signal is drawn only on the first matching
                    // frame, and later matching frames reuse the stored result. With keepState
                    // each new match flips the latch: off then a match gives on, releasing keeps
                    // on, and the next match gives off.
                    triggered = ExpressionDetect.matchesFace(face, expression);
                    if (triggered) {
                        if (!triggerState.evaluated[index]) {
                            this.advanceRandomSignal(expression);
                            triggered = this.matchesRandomSignal(mTriggerSignals);
                            if (triggerState.keepState) {
                                triggered = !triggerState.results[index] & triggered;
                            }
                            triggerState.evaluated[index] = true;
                            triggerState.results[index] = triggered;
                        }
                        else {
                            triggered = triggerState.results[index];
                        }
                    }
                    else {
                        // Without keepState, losing the match turns the trigger off; clearing
                        // evaluated lets the next match draw again.
                        triggerState.evaluated[index] = false;
                        if (triggerState.keepState) {
                            triggered = triggerState.results[index];
                        }
                    }
                }
                break;
            }
        }
        // Until advanceRandomSignal first runs after the helper is created or reset, a filter that
        // did not fire falls back to its mDefault setting.
        if (this.randomHelper != null && this.randomHelper.needsNewSignal && !triggered) {
            triggered = toggleConfig.mDefault == 1;
        }
        // The camera mask is checked for every trigger type, and mNot inverts the stored state:
        // with mNot 1 the filter draws when the trigger has not fired.
        final boolean enabled = triggered && (toggleConfig.mCameraFacing & this.cameraFacing) == this.cameraFacing;
        if (enabled) {
            this.filterEnabledStates.put(gpuImageFilter, toggleConfig.mNot == 0);
        }
        else {
            this.filterEnabledStates.put(gpuImageFilter, toggleConfig.mNot == 1);
        }
        return enabled;
    }

    /**
     * Called by any trigger that fires; it does nothing once this frame's slot is closed, so
     * several triggers firing in one frame share one signal. It records the trigger and clears
     * needsNewSignal even when no new signal was taken.
     */
    private void advanceRandomSignal(final int trigger) {
        if (this.randomHelper != null) {
            final RandomSignalHelper randomHelper = this.randomHelper;
            if (randomHelper.pendingSignal) {
                // A new signal is taken only while paused is true, which stop() and resume() set,
                // and the order is not empty. Otherwise currentSignal keeps its value.
                if (randomHelper.paused && randomHelper.order.length > 0) {
                    // With randomOrder, order holds 0 to n-1 in sequence and is walked cyclically.
                    if (randomHelper.randomOrder) {
                        if (randomHelper.orderIndex == randomHelper.order.length) {
                            randomHelper.orderIndex = 0;
                        }
                        randomHelper.currentSignal = randomHelper.order[randomHelper.orderIndex++];
                    }
                    else {
                        // Otherwise order is shuffled; for example count 3 with order [2, 0, 1]
                        // yields 2, 0, 1, then a reshuffle is repeated until the new order does
                        // not start with 1.
                        if (randomHelper.orderIndex == randomHelper.order.length) {
                            randomHelper.orderIndex = 0;
                            // Reshuffle so the new round does not start with the last signal
                            final int lastSignal = randomHelper.order[randomHelper.order.length - 1];
                            randomHelper.shuffledOrder();
                            while (lastSignal == randomHelper.order[0] && randomHelper.order.length > 1) {
                                randomHelper.shuffledOrder();
                            }
                        }
                        randomHelper.currentSignal = randomHelper.order[randomHelper.orderIndex++];
                    }
                }
                MagicLog.debug("randomHelper", "currentSignal:" + randomHelper.currentSignal);
                randomHelper.pendingSignal = false;
                randomHelper.lastTrigger = trigger;
                randomHelper.needsNewSignal = false;
            }
        }
    }

    /**
     * True when there is no random helper or the filter lists no signals; otherwise true only if
     * currentSignal is in the list. Before the first signal currentSignal is -1, which matches
     * only a list that contains -1.
     */
    private boolean matchesRandomSignal(final int[] signals) {
        boolean matches = false;
        if (this.randomHelper != null) {
            final RandomSignalHelper randomHelper = this.randomHelper;
            if (signals != null && signals.length != 0) {
                for (int i = 0; i < signals.length; ++i) {
                    if (randomHelper.currentSignal == signals[i]) {
                        return true;
                    }
                }
                return matches;
            }
            matches = true;
        }
        else {
            matches = true;
        }
        return matches;
    }

    /**
     * Keeps the faces whose indices the filter's config lists, in the listed order, dropping
     * indices past the end; three faces with mFaces [2, 5, 0] give [faces[2], faces[0]]. Without a
     * config, an mFaces list or any faces, the input comes back unchanged.
     */
    private FaceDetectResult[] selectFacesFor(final GPUImageFilter gpuImageFilter, FaceDetectResult[] original) {
        final MagicEmojiConfig.ToggleConfig toggleConfig = this.toggleConfigs.get(gpuImageFilter);
        if (toggleConfig != null && toggleConfig.mFaces != null && original != null && original.length != 0) {
            final ArrayList list = new ArrayList();
            for (int i = 0; i < toggleConfig.mFaces.size(); ++i) {
                if (toggleConfig.mFaces.get(i) < original.length) {
                    list.add(original[toggleConfig.mFaces.get(i)]);
                }
            }
            original = new FaceDetectResult[list.size()];
            list.toArray(original);
        }
        return original;
    }

    /**
     * Queued as setCameraFacing: at the next draw it stores 1 for front and 2 otherwise, and
     * forwards the flag to every EffectSettings child.
     */
    @Override
    public final void setEnabled(final boolean front) {
        this.queueAction("setCameraFacing", new Runnable() {
            @Override
            public final void run() {
                MagicEmojiGroupFilter.this.cameraFacing = (front ? 1 : 2);
                for (final GPUImageFilter gpuImageFilter : MagicEmojiGroupFilter.this.filterChain) {
                    if (gpuImageFilter instanceof EffectSettings) {
                        ((EffectSettings)gpuImageFilter).setEnabled(front);
                    }
                }
            }
        });
    }

    /**
     * Queued under setTextureSize; the latest width and height reach the EffectSettings children
     * at the next draw.
     */
    @Override
    public final void setRange(final int width, final int height) {
        this.queueAction("setTextureSize", new Runnable() {
            @Override
            public final void run() {
                for (final GPUImageFilter gpuImageFilter : MagicEmojiGroupFilter.this.filterChain) {
                    if (gpuImageFilter instanceof EffectSettings) {
                        ((EffectSettings)gpuImageFilter).setRange(width, height);
                    }
                }
            }
        });
    }

    /**
     * Queued under setCameraRotation; the latest value reaches the EffectSettings children at the
     * next draw.
     */
    @Override
    public final void setLevel(final int level) {
        this.queueAction("setCameraRotation", new Runnable() {
            @Override
            public final void run() {
                for (final GPUImageFilter gpuImageFilter : MagicEmojiGroupFilter.this.filterChain) {
                    if (gpuImageFilter instanceof EffectSettings) {
                        ((EffectSettings)gpuImageFilter).setLevel(level);
                    }
                }
            }
        });
    }

    /**
     * Builds optional helpers from the config: an audio detector when audio recognition is
     * configured, a random signal helper when mTriggerActionConfig.d is not negative, and a timer
     * only when b is nonzero or c is non-null and the list a contains 301. Helpers made by an
     * earlier call stay when the new config does not create them. All stored trigger results and
     * face latches are reset.
     */
    public final void setConfig(final MagicEmojiConfig config) {
        this.config = config;
        if (this.config != null && this.config.mAudioRecognitionConfig != null) {
            this.audioRecognizer = AudioDetector.load();
        }
        if (this.config != null && this.config.mTriggerActionConfig != null && this.config.mTriggerActionConfig.d >= 0) {
            this.randomHelper = new RandomSignalHelper(this.config.mTriggerActionConfig.d, this.config.mTriggerActionConfig.e);
        }
        if (this.config != null && this.config.mTriggerActionConfig != null && (this.config.mTriggerActionConfig.b != 0L || this.config.mTriggerActionConfig.c != null) && this.config.mTriggerActionConfig.a != null) {
            final int[] triggerTypes = this.config.mTriggerActionConfig.a;
            boolean hasTimedTrigger = false;
            for (int i = 0; i < triggerTypes.length; ++i) {
                if (triggerTypes[i] == 301) {
                    hasTimedTrigger = true;
                    break;
                }
            }
            if (hasTimedTrigger) {
                this.timedHelper = new TimedTrigger(this.config.mTriggerActionConfig.b, this.config.mTriggerActionConfig.c);
            }
        }
        this.timedTriggerResults.clear();
        this.flagTriggerResults.clear();
        this.signalTriggerResults.clear();
        final Iterator<TriggerState> iterator = this.triggerStates.values().iterator();
        while (iterator.hasNext()) {
            iterator.next().resetState();
        }
    }

    /** Whether the group takes face results now; it stops taking them once halted or released. */
    public final boolean isActive() {
        return this.readyForFaces;
    }

    @Override
    public final String getTitle() {
        return this.filterId;
    }

    @Override
    public final boolean isSelected() {
        return this.config != null && this.config.mErasure;
    }

    /**
     * 1 when the camera config asks for the front camera, 0 when it does not, -1 when there is no
     * config or camera config.
     */
    @Override
    public final int getType() {
        int type;
        if (this.config != null && this.config.mCameraConfig != null) {
            if (this.config.mCameraConfig.mIsFrontCamera) {
                type = 1;
            }
            else {
                type = 0;
            }
        }
        else {
            type = -1;
        }
        return type;
    }

    /**
     * Upper-cases mVideoLength with US rules so locale-specific case mapping cannot break the enum
     * lookup; a missing config, an empty name or an unknown name gives UNSPECIFIED.
     */
    public final MagicEmojiConfig.VideoLength getVideoLength() {
        MagicEmojiConfig.VideoLength valueOf;
        if (this.config == null || TextUtils.isEmpty((CharSequence)this.config.mVideoLength)) {
            valueOf = MagicEmojiConfig.VideoLength.UNSPECIFIED;
        }
        else {
            try {
                valueOf = MagicEmojiConfig.VideoLength.valueOf(this.config.mVideoLength.toUpperCase(Locale.US));
            }
            catch (IllegalArgumentException ex) {
                valueOf = MagicEmojiConfig.VideoLength.UNSPECIFIED;
            }
        }
        return valueOf;
    }

    public final boolean isLegacyFramework() {
        return this.config != null && this.config.mAndroidFrameworkVersion == 1;
    }

    /**
     * Queued under setCameraParameter; the same Parameters object reaches every CameraConfigurator
     * child at the next draw.
     */
    @Override
    public final void apply(final Camera.Parameters parameters) {
        this.queueAction("setCameraParameter", new Runnable() {
            @Override
            public final void run() {
                for (final GPUImageFilter gpuImageFilter : MagicEmojiGroupFilter.this.filterChain) {
                    if (gpuImageFilter instanceof CameraConfigurator) {
                        ((CameraConfigurator)gpuImageFilter).apply(parameters);
                    }
                }
            }
        });
    }

    /**
     * Not queued: the toggle and pending flag are read by the next drawWithTriggers, which clears
     * the pending flag.
     */
    @Override
    public final void onClick() {
        this.clickToggled = !this.clickToggled;
        this.triggerPending = true;
    }

    /**
     * Every touch-listening child gets the event even after one has handled it, because the right
     * side of |= is evaluated each time; the result is true if any child handled it.
     */
    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        boolean onTouch = false;
        for (final GPUImageFilter gpuImageFilter : this.filterChain) {
            onTouch |= (gpuImageFilter instanceof View.OnTouchListener && ((View.OnTouchListener)gpuImageFilter).onTouch(view, motionEvent));
        }
        return onTouch;
    }

    /**
     * Queued as reset, which onDraw runs before all other actions: it rewinds the timer and random
     * helper and refreshes every Refreshable child.
     */
    @Override
    public final void refresh() {
        this.queueAction("reset", new Runnable() {
            @Override
            public final void run() {
                if (MagicEmojiGroupFilter.this.timedHelper != null) {
                    MagicEmojiGroupFilter.this.timedHelper.reset();
                }
                if (MagicEmojiGroupFilter.this.randomHelper != null) {
                    MagicEmojiGroupFilter.this.randomHelper.reset();
                }
                for (final GPUImageFilter gpuImageFilter : MagicEmojiGroupFilter.this.filterChain) {
                    if (gpuImageFilter instanceof Refreshable) {
                        ((Refreshable)gpuImageFilter).refresh();
                    }
                }
            }
        });
    }

    /**
     * Stops the timer from firing and new random signals from being taken, starts playback
     * children, clears their faces and stops accepting new faces.
     */
    @Override
    public final void start() {
        if (this.timedHelper != null) {
            this.timedHelper.running = false;
        }
        if (this.randomHelper != null) {
            this.randomHelper.paused = false;
        }
        for (final GPUImageFilter gpuImageFilter : this.filterChain) {
            if (gpuImageFilter instanceof PlaybackControl) {
                ((PlaybackControl)gpuImageFilter).start();
            }
            if (!(gpuImageFilter instanceof EffectSettings)) {
                continue;
            }
            ((EffectSettings)gpuImageFilter).setSegments(null);
        }
        this.readyForFaces = false;
    }

    /**
     * Lets the timer fire and random signals advance, stops playback children, and accepts faces
     * again.
     */
    @Override
    public final void stop() {
        if (this.timedHelper != null) {
            this.timedHelper.running = true;
        }
        if (this.randomHelper != null) {
            this.randomHelper.paused = true;
        }
        for (final GPUImageFilter gpuImageFilter : this.filterChain) {
            if (gpuImageFilter instanceof PlaybackControl) {
                ((PlaybackControl)gpuImageFilter).stop();
            }
        }
        this.readyForFaces = true;
    }

    /**
     * Same helper effect as start (no timer firing, no new random signals), but faces and
     * readyForFaces are left as they are.
     */
    @Override
    public final void pause() {
        if (this.timedHelper != null) {
            this.timedHelper.running = false;
        }
        if (this.randomHelper != null) {
            this.randomHelper.paused = false;
        }
        for (final GPUImageFilter gpuImageFilter : this.filterChain) {
            if (gpuImageFilter instanceof PlaybackControl) {
                ((PlaybackControl)gpuImageFilter).pause();
            }
        }
    }

    /**
     * Same helper effect as stop, without changing readyForFaces.
     */
    @Override
    public final void resume() {
        if (this.timedHelper != null) {
            this.timedHelper.running = true;
        }
        if (this.randomHelper != null) {
            this.randomHelper.paused = true;
        }
        for (final GPUImageFilter gpuImageFilter : this.filterChain) {
            if (gpuImageFilter instanceof PlaybackControl) {
                ((PlaybackControl)gpuImageFilter).resume();
            }
        }
    }

    /**
     * Rewinds both helpers and holds them as start does, releases playback children and stops
     * accepting faces.
     */
    @Override
    public final void release() {
        if (this.timedHelper != null) {
            this.timedHelper.running = false;
            this.timedHelper.reset();
        }
        if (this.randomHelper != null) {
            this.randomHelper.paused = false;
            this.randomHelper.reset();
        }
        for (final GPUImageFilter gpuImageFilter : this.filterChain) {
            if (gpuImageFilter instanceof PlaybackControl) {
                ((PlaybackControl)gpuImageFilter).release();
            }
        }
        this.readyForFaces = false;
    }

    /**
     * Looks up the current timer index in frameIntValues; returns 0 when the list or the timer is
     * missing, and any lookup failure, such as an index past the list or a timer without an
     * interval list, is printed and yields 0.
     */
    @Override
    public final long getStart() {
        try {
            if (this.frameIntValues == null || this.timedHelper == null) {
                return 0L;
            }
            return this.frameIntValues.get(this.timedHelper.currentIndex());
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return 0L;
        }
    }

    /**
     * Same lookup against frameTimestamps, with the same zero fallbacks.
     */
    @Override
    public final long getEnd() {
        try {
            if (this.frameTimestamps == null || this.timedHelper == null) {
                return 0L;
            }
            return this.frameTimestamps.get(this.timedHelper.currentIndex());
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return 0L;
        }
    }

    /**
     * Keeps every child on the same frame time as the group.
     */
    @Override
    public final void setCurrentFrameTimeMillis(final long currentFrameTimeMillis) {
        super.setCurrentFrameTimeMillis(currentFrameTimeMillis);
        for (final GPUImageFilter gpuImageFilter : this.filterChain) {
            gpuImageFilter.setCurrentFrameTimeMillis(currentFrameTimeMillis);
        }
    }

    /**
     * Full-screen quad as four x,y corners in clip space, used with passThroughFilter for the
     * input copy and the flip copy.
     */
    static final float[] QUAD_VERTICES = { -1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f };

    /**
     * Holds which of count signals is current; advanceRandomSignal walks order and
     * matchesRandomSignal compares against currentSignal, while needsNewSignal stays true until
     * the first advance after creation or reset.
     */
    static final class RandomSignalHelper
    {
        int currentSignal;
        int[] order;
        boolean pendingSignal;
        int lastTrigger;
        int orderIndex;
        Random random;
        boolean paused;
        boolean randomOrder;
        boolean needsNewSignal;

        RandomSignalHelper(final int count, final int orderMode) {
            this.paused = false;
            // Seeded with the count, so the shuffle sequence is the same on every run for a given
            // count.
            this.random = new Random(count);
            this.orderIndex = 0;
            this.currentSignal = -1;
            this.needsNewSignal = true;
            this.randomOrder = (orderMode == 1);
            // The order builders fill this array in place, so it must exist first; count 0 leaves
            // it empty and no signal is ever taken.
            this.order = new int[count];
            this.order = (this.randomOrder ? this.sequentialOrder() : this.shuffledOrder());
        }

        private int[] sequentialOrder() {
            for (int i = 0; i < this.order.length; ++i) {
                this.order[i] = i;
            }
            return this.order;
        }

        /**
         * Fisher-Yates shuffle of 0 to n-1 in place; returns the same array.
         */
        final int[] shuffledOrder() {
            for (int i = 0; i < this.order.length; ++i) {
                this.order[i] = i;
            }
            for (int j = 1; j < this.order.length; ++j) {
                final int[] order = this.order;
                final int swapIndex = this.random.nextInt(j + 1);
                final int value = order[j];
                order[j] = order[swapIndex];
                order[swapIndex] = value;
            }
            return this.order;
        }

        /**
         * Back to the first position with no current signal and a fresh order, so mDefault applies
         * again until the next advance.
         */
        final void reset() {
            this.orderIndex = 0;
            this.currentSignal = -1;
            this.needsNewSignal = true;
            this.order = (this.randomOrder ? this.sequentialOrder() : this.shuffledOrder());
        }
    }

    /**
     * Timer state for trigger 301: evaluateTrigger reads and advances it, and the playback calls
     * switch running.
     */
    final class TimedTrigger
    {
        boolean running;
        long[] intervals;
        boolean triggered;
        int intervalIndex;
        long intervalMillis;
        long lastTimeMillis;

        TimedTrigger(final long intervalMillis, final long[] intervals) {
            this.running = false;
            this.intervalMillis = intervalMillis;
            this.intervals = intervals;
            // The first interval is measured from creation.
            this.lastTimeMillis = System.currentTimeMillis();
            if (intervals != null && intervals.length != 0) {
                this.intervalIndex = 0;
            }
        }

        /**
         * Maps an index equal to the list length to 0; needs a non-null intervals array.
         */
        final int currentIndex() {
            int intervalIndex = this.intervalIndex;
            if (intervalIndex == this.intervals.length) {
                intervalIndex = 0;
            }
            return intervalIndex;
        }

        /**
         * Restarts at the first interval, measured from now.
         */
        final void reset() {
            this.intervalIndex = 0;
            this.lastTimeMillis = System.currentTimeMillis();
        }
    }

    /**
     * One slot per trigger type index, or a single slot when the config has no trigger list,
     * holding the latched result and whether the current match was already evaluated.
     */
    private final class TriggerState
    {
        @Deprecated
        int triggerType;
        boolean[] results;
        boolean[] evaluated;
        boolean keepState;
        private boolean[] pendingFlags;
        int[] signals;

        TriggerState(final int triggerType, final int[] signals, final boolean keepState) {
            this.triggerType = triggerType;
            this.keepState = keepState;
            this.signals = signals;
            int length;
            if (this.signals == null) {
                length = 1;
            }
            else {
                length = this.signals.length;
            }
            this.results = new boolean[length];
            this.evaluated = new boolean[length];
            this.pendingFlags = new boolean[length];
            this.resetState();
        }

        final void resetState() {
            Arrays.fill(this.results, false);
            Arrays.fill(this.evaluated, false);
            Arrays.fill(this.pendingFlags, false);
        }
    }
}
