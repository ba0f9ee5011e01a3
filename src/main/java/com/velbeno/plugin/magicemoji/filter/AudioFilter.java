/*
 * Plays an audio clip alongside the GPU filter chain, starting playback from the draw callback and
 * gating it on face-detection results. setSegments decides whether playback is wanted and stops
 * the engine when it is not, while onDraw starts the engine when playback is wanted and the engine
 * is neither playing nor loading. Two pause flags, one driven by pause/resume and one by
 * start/stop, must both be true for playback to run, and engine calls from these methods happen
 * under the shared lock. The operation listener wired into the engine turns its start and complete
 * events into AudioSegment records that getAudioInfo returns with the path.
 */
package com.velbeno.plugin.magicemoji.filter;

import android.media.MediaPlayer;

import com.velbeno.gifshow.magicemoji.AudioSource;
import com.velbeno.gifshow.magicemoji.PlaybackControl;
import com.velbeno.gifshow.magicemoji.Refreshable;
import com.velbeno.gifshow.magicemoji.Toggleable;
import com.velbeno.gifshow.magicemoji.expressiondetect.ExpressionDetect;
import com.velbeno.gifshow.magicemoji.listener.EffectSettings;
import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;
import com.velbeno.plugin.magicemoji.morphing.AudioPlayer;
import com.velbeno.plugin.magicemoji.morphing.MagicLog;
import com.velbeno.plugin.magicemoji.morphing.PlayerReleaseTask;

import java.nio.FloatBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public final class AudioFilter extends GPUImageFilter implements AudioSource, EffectSettings, PlaybackControl, Refreshable, Toggleable {
    public AudioPlayer engine = new AudioPlayer();
    /**
     * Whether current face results want audio; written by setSegments and the completion listener
     * without taking the lock.
     */
    boolean playing = false;
    private String audioPath;
    /**
     * Cleared by pause and release, set by resume and refresh; onDraw starts nothing unless both
     * this and manualResumed are true.
     */
    private boolean resumed = true;
    /**
     * Cleared by start and set by stop, release and refresh; resume only resumes the engine when
     * this is also true.
     */
    private boolean manualResumed = true;
    /**
     * Set on the first play without expression detection so that, when mode is not 1, onDraw never
     * plays the clip a second time; only refresh clears it.
     */
    private boolean started = false;
    /**
     * A mode equal to 1 is passed to engine.play as its boolean argument and also lets onDraw
     * restart playback after it ends.
     */
    private int mode;
    private boolean detectExpression;
    private int expressionFlag;
    /**
     * A copy-on-write list lets getAudioInfo take an array snapshot while the listener appends
     * segments.
     */
    List<AudioSegment> records = new CopyOnWriteArrayList<>();
    /**
     * A zero-length array used only as the monitor for every synchronized block here.
     */
    public final byte[] lock = new byte[0];

    public AudioFilter(String audioPath, int mode, boolean detectExpression, int expressionFlag) {
        this.audioPath = audioPath;
        this.mode = mode;
        this.detectExpression = detectExpression;
        this.expressionFlag = expressionFlag;
        // Field initializers, including operationListener declared further down, run before this
        // body, so the listener assigned here is not null.
        this.engine.listener = this.operationListener;
    }

    /**
     * Without detection, playback is always wanted; with detection, a null or empty array means no
     * face, a flag of 0 accepts any face, and any other flag needs at least one face that
     * ExpressionDetect.matchesFace accepts.
     */
    @Override
    public final void setSegments(FaceDetectResult[] vaildSegments) {
        if (!this.detectExpression) {
            this.playing = true;
        } else if (vaildSegments == null || vaildSegments.length == 0) {
            this.playing = false;
        } else if (this.expressionFlag != 0) {
            this.playing = false;
            for (FaceDetectResult sourceSegment : vaildSegments) {
                if (ExpressionDetect.matchesFace(sourceSegment, this.expressionFlag)) {
                    this.playing = true;
                    break;
                }
            }
        } else {
            this.playing = true;
        }
        synchronized (this.lock) {
            // The engine is stopped only when it is actually playing, not already stopping, and
            // not paused by either flag, so a paused engine is left paused.
            if (!this.playing && this.engine.playing && !this.engine.stopping && this.resumed && this.manualResumed) {
                this.engine.stop();
            }
        }
    }

    @Override
    public final void setEnabled(boolean front) {
    }

    @Override
    public final void setRange(int width, int height) {
    }

    @Override
    public final void setLevel(int degrees) {
    }

    @Override
    public final void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        super.onDraw(textureId, cubeBuffer, textureBuffer);
        synchronized (this.lock) {
            if (this.resumed && this.manualResumed) {
                if (!this.detectExpression) {
                    // Without expression detection the clip plays once, or again after each end when mode is 1
                    if (!this.engine.playing && !this.engine.loading && (this.mode == 1 || !this.started)) {
                        this.started = true;
                        this.engine.play(this.audioPath, this.mode == 1, null);
                    }
                } else if (this.playing && !this.engine.playing && !this.engine.loading) {
                    this.engine.play(this.audioPath, this.mode == 1, this.completionListener);
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        MagicLog.debug("AudioFilter", "onDestroy");
        synchronized (this.lock) {
            AudioPlayer audioPlayer = this.engine;
            if (audioPlayer.listener != null) {
                // Operation 4 is reported before release; the listener's switch falls to its
                // default branch for it.
                audioPlayer.listener.onOperationStart(4);
            }
            long currentTime = System.currentTimeMillis();
            // Release runs on the engine's handler with the time of this call rather than inline
            // under the lock.
            audioPlayer.handler.post(new PlayerReleaseTask(audioPlayer, currentTime));
        }
    }

    /**
     * Pausing here only clears resumed; a later resume restarts the engine only if start has not
     * cleared manualResumed.
     */
    @Override
    public final void pause() {
        MagicLog.debug("AudioFilter", "pause");
        synchronized (this.lock) {
            this.resumed = false;
            this.engine.pause();
        }
    }

    @Override
    public final void resume() {
        MagicLog.debug("AudioFilter", "resume");
        synchronized (this.lock) {
            this.resumed = true;
            if (this.manualResumed) {
                this.engine.resume();
            }
        }
    }

    /**
     * Despite the log text, this clears manualResumed and pauses the engine; stop is the call that
     * sets it back.
     */
    @Override
    public final void start() {
        MagicLog.debug("AudioFilter", "pauseManually");
        synchronized (this.lock) {
            this.manualResumed = false;
            this.engine.pause();
        }
    }

    @Override
    public final void stop() {
        MagicLog.debug("AudioFilter", "resumeManually");
        synchronized (this.lock) {
            this.manualResumed = true;
            if (this.resumed) {
                this.engine.resume();
            }
        }
    }

    @Override
    public final void release() {
        MagicLog.debug("AudioFilter", "stop");
        synchronized (this.lock) {
            // With resumed false, onDraw starts nothing until resume or refresh sets it again.
            this.resumed = false;
            this.manualResumed = true;
            this.engine.stop();
        }
    }

    @Override
    public final int getSegmentCount() {
        return this.engine.getPosition();
    }

    @Override
    public final AudioInfo getAudioInfo() {
        // The array is a snapshot, so segments recorded later do not appear in the returned
        // AudioInfo.
        return new AudioInfo(this.audioPath, this.records.toArray(new AudioSegment[this.records.size()]));
    }

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public final void onCompletion(MediaPlayer mp) {
            AudioFilter.this.playing = false;
        }
    };

    @Override
    public final void refresh() {
        // Puts every flag back to its constructor value, stops the engine and drops the recorded
        // segments; disable reaches here too.
        MagicLog.debug("AudioFilter", "reset");
        synchronized (this.lock) {
            this.playing = false;
            this.resumed = true;
            this.manualResumed = true;
            this.started = false;
            this.engine.stop();
            this.records.clear();
        }
    }

    @Override
    public final void enable() {
        MagicLog.debug("AudioFilter", "onFilterAppear");
    }

    @Override
    public final void disable() {
        MagicLog.debug("AudioFilter", "onFilterDisappear");
        refresh();
    }

    private AudioPlayer.PlaybackListener operationListener = new AudioPlayer.PlaybackListener() {
        // Offset reported for the segment being recorded, taken from onOperationComplete(0).
        long operationStartTime;
        // Wall-clock start of the stretch currently being timed.
        long operationStart = 0;
        // Wall-clock time at which the last segment was recorded; it is never reset, so it also
        // feeds the next segment's offset.
        long operationEnd = 0;
        // Accumulated duration of the segment; only onOperationStart(0) resets it to zero.
        long totalCost;
        // Set by onOperationComplete(0) and consumed by onOperationStart(3), so each completion
        // yields at most one record.
        boolean pendingRecord = false;

        @Override
        public final void onOperationStart(int op) {
            MagicLog.debug("AudioFilter", "onOperationStart: " + op);
            // Example: complete(0) at t=1000 starts timing, op 1 at 1500 adds 500, op 2 at 2000
            // restarts the clock, op 3 at 2300 adds 300 and records a segment with a total of 800.
            switch (op) {
                case 0:
                    this.operationStartTime = 0;
                    this.operationStart = 0;
                    this.totalCost = 0;
                    return;
                case 1:
                    this.totalCost += System.currentTimeMillis() - this.operationStart;
                    return;
                case 2:
                    this.operationStart = System.currentTimeMillis();
                    return;
                case 3:
                    if (this.pendingRecord) {
                        this.pendingRecord = false;
                        this.operationEnd = System.currentTimeMillis();
                        this.totalCost += System.currentTimeMillis() - this.operationStart;
                        AudioFilter.this.records.add(new AudioSegment(this.operationStartTime, this.totalCost));
                        return;
                    }
                    return;
                default:
                    return;
            }
        }

        @Override
        public final void onOperationComplete(int op, long cost) {
            MagicLog.debug("AudioFilter", "onOperationComplete: " + op + ", cost = " + cost);
            switch (op) {
                case 0:
                    this.operationStart = System.currentTimeMillis();
                    // The first segment uses the reported cost, later ones the gap since the previous segment ended
                    if (this.operationEnd == 0 || AudioFilter.this.records.isEmpty()) {
                        this.operationStartTime = cost;
                    } else {
                        // Example: the previous segment was recorded at 5000 and this completion
                        // arrives at 5600, so the offset is 600.
                        this.operationStartTime = this.operationStart - this.operationEnd;
                    }
                    this.pendingRecord = true;
                    return;
                default:
                    return;
            }
        }
    };
}
