/*
 * Builds a side-by-side joint of two clips, lets the user adjust it, and exports it to the edit
 * plugin. onCreate normalizes the photo paths and starts SplitPhotosTask. That task decodes both
 * sources off the UI thread, mixes their audio when both have sound, and then stores the resulting
 * SideBySideBuffer in session, builds the two frame strips and starts playback. While session is
 * non-null, the swap, mirror, match and audio toggle handlers change it and the AudioPlayer, and
 * refresh the BufferPlayerView. ExportJointTask writes session to a file and opens the editor, and
 * onActivityResult finishes this screen when the editor reports the recording done.
 */
package com.velbeno.gifshow.activity.record;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kwai.intl.R;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.camera.model.VideoContext;
import com.velbeno.gifshow.core.DecoratorBuffer;
import com.velbeno.gifshow.core.SideBySideBuffer;
import com.velbeno.gifshow.log.ActivityTimer;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.log.VideoProduceLogger;
import com.velbeno.gifshow.media.MediaDecoder;
import com.velbeno.gifshow.media.audio.AudioClipper;
import com.velbeno.gifshow.media.buffer.BufferFactory;
import com.velbeno.gifshow.media.buffer.VideoBuffer;
import com.velbeno.gifshow.media.builder.ProgressCallback;
import com.velbeno.gifshow.media.player.AudioPlayer;
import com.velbeno.gifshow.media.player.BufferPlayerView;
import com.velbeno.gifshow.media.util.MediaUtility;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.edit.EditPlugin;
import com.velbeno.gifshow.recycler.decoration.BottomSpaceDecoration;
import com.velbeno.gifshow.recycler.decoration.LeadingOffsetDecoration;
import com.velbeno.gifshow.recycler.snap.SnapScrollHelper;
import com.velbeno.gifshow.util.AppSettings;
import com.velbeno.gifshow.util.Dialogs;
import com.velbeno.gifshow.util.DeviceUtils;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.widget.KwaiActionBar;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.ThreadUtils;

import java.io.File;

/**
 * Also serves as the checked-change listener for both audio toggles, so onCheckedChanged tells
 * them apart by comparing the view.
 */
public class JointActivity extends GifshowActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Read from the encode config once, when the class is initialized; splitPhotos uses this order
     * for a landscape output and swaps the two values otherwise.
     */
    static final int screenWidth = AppSettings.getEncodeConfig().getWidth();
    static final int screenHeight = AppSettings.getEncodeConfig().getHeight();
    /**
     * Holds the 1200 ms runnable posted after a frame is removed or copied, so a newer post can
     * cancel the pending one; the runnable only sets the field back to null.
     */
    Runnable hideRunnable;
    @BindView(R.id.root_view)
    RecyclerView mLeftVideoFramesRecyclerView;
    @BindView(R.id.top_layout)
    RecyclerView mRightVideoFramesRecyclerView;
    @BindView(R.id.bottom_layout)
    Button mMatchButton;
    @BindView(R.id.recycler_layout)
    ToggleButton mRightAudioButton;
    @BindView(R.id.range_skip_undo)
    BufferPlayerView mPlayerView;
    @BindView(R.id.tips)
    ToggleButton mLeftAudioButton;
    @BindView(R.id.textinput_error)
    KwaiActionBar mActionBar;
    /**
     * Non-null only while decoding runs; onPostExecute and onCancelled reset it, and onDestroy
     * cancels it if it is still set.
     */
    SplitPhotosTask splitTask;
    /**
     * Null until SplitPhotosTask succeeds, so setupPlayer, matchVideo and updateAudioVolumes all
     * check it first.
     */
    SideBySideBuffer session;
    /**
     * Starts as the configured encode delay and is replaced by the decoded frame delay once
     * splitting finishes; it is passed to the player and to the editor as DELAY.
     */
    int delay = AppSettings.getEncodeConfig().getDelay();
    String leftPath;
    String rightPath;
    /**
     * Output path for the mixed two-track audio; set only when both sources have audio, and
     * cleared after splitting if no file was written.
     */
    String jointAudioPath;
    ActivityTimer timeLogger;
    private AudioPlayer audioPlayer;
    /**
     * Cleared when the editor result finishes this screen, so onDestroy then does not release
     * session.
     */
    private boolean releaseOnDestroy = true;

    @Override
    public final String getUrl() {
        // Used as the page key in every LogDispatcher.reportDeferred call here.
        return "ks://joint";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The keep-screen-on flag is added before super.onCreate and before any content is set.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        this.timeLogger = new ActivityTimer();
        String[] photoPaths = getIntent().getStringArrayExtra("PHOTOS");
        // With no PHOTOS extra there is nothing to join, so a toast is shown and the activity
        // finishes before any layout is inflated or views are bound.
        if (photoPaths == null || photoPaths.length == 0) {
            ToastUtil.infoInPendingActivity(null, com.velbeno.gifshow.R.string.n_photos_required, 2);
            finish();
            return;
        }
        // A single path is duplicated so both halves use the same clip; splitPhotos later mirrors
        // the second half when both paths are equal.
        if (photoPaths.length == 1) {
            String photoPath = photoPaths[0];
            photoPaths = new String[]{photoPath, photoPath};
        }
        setContentView(com.velbeno.gifshow.R.layout.joint);
        ButterKnife.bind(this);

        mActionBar.configure(
                com.velbeno.gifshow.R.drawable.nav_btn_close_black,
                com.velbeno.gifshow.R.string.next,
                com.velbeno.gifshow.R.string.joint);

        // The "BUFFER" marker means the frames come from an in-memory buffer, so that side's audio
        // is read from the AUDIO extra instead of from the marker path.
        leftPath = "BUFFER".equals(photoPaths[0])
                ? getIntent().getStringExtra("AUDIO")
                : photoPaths[0];
        rightPath = "BUFFER".equals(photoPaths[1])
                ? getIntent().getStringExtra("AUDIO")
                : photoPaths[1];
        // A side counts as having audio only when getAudioDuration returns more than 1000;
        // otherwise its toggle starts unchecked and hidden, while still taking up its space.
        boolean leftEnable = MediaUtility.getAudioDuration(leftPath) > 1000;
        mLeftAudioButton.setChecked(leftEnable);
        mLeftAudioButton.setVisibility(leftEnable ? View.VISIBLE : View.INVISIBLE);
        boolean rightEnable = MediaUtility.getAudioDuration(rightPath) > 1000;
        mRightAudioButton.setChecked(rightEnable);
        mRightAudioButton.setVisibility(rightEnable ? View.VISIBLE : View.INVISIBLE);
        mLeftAudioButton.setOnCheckedChangeListener(this);
        mRightAudioButton.setOnCheckedChangeListener(this);
        // The mix target is chosen only when both sides have audio; otherwise jointAudioPath stays
        // null and splitPhotos skips mixing.
        if (leftEnable && rightEnable) {
            this.jointAudioPath = new File(MainApplication.filesDir, "joint-a-"
                    + ThreadUtils.nextId() + ".mp4").getAbsolutePath();
        }
        splitTask = new SplitPhotosTask(getIntent());
        // This runs after the constructor, which set cancelable to true, so the decoding dialog
        // here cannot be cancelled.
        splitTask.cancelable = false;
        // Parameter order that splitPhotos relies on: the two frame sources, the two audio
        // sources, then the mix output, which may be null.
        splitTask.execute(new String[]{photoPaths[0], photoPaths[1], leftPath, rightPath, this.jointAudioPath});
    }

    /**
     * Moves the selection in both strips to the same index, skipping a strip that has fewer frames
     * than frameIndex + 1.
     */
    final void selectFrame(int frameIndex) {
        JointVideoFrameAdapter leftAdapter = (JointVideoFrameAdapter) this.mLeftVideoFramesRecyclerView
                .getAdapter();
        int prevLeftIndex = leftAdapter.selectedPosition;
        JointVideoFrameAdapter rightAdapter = (JointVideoFrameAdapter) this.mRightVideoFramesRecyclerView
                .getAdapter();
        int prevRightIndex = rightAdapter.selectedPosition;
        // Example: if the left strip holds 8 frames and the right holds 5, index 6 updates only
        // the left strip.
        if (leftAdapter.getFrameCount() > frameIndex) {
            leftAdapter.selectedPosition = frameIndex;
            LinearLayoutManager lm = (LinearLayoutManager) mLeftVideoFramesRecyclerView
                    .getLayoutManager();
            // When both the old and new positions are within the layout manager's item count, the
            // strip scrolls with the custom eased scroll and redraws both items; otherwise only
            // the new item is redrawn and a plain smooth scroll is used.
            if ((lm.getItemCount() > frameIndex) && (lm.getItemCount() > prevLeftIndex)) {
                scrollToFrame(mLeftVideoFramesRecyclerView, frameIndex);
                leftAdapter.refreshFrame(prevLeftIndex);
                leftAdapter.refreshFrame(frameIndex);
            } else {
                leftAdapter.refreshFrame(frameIndex);
                mLeftVideoFramesRecyclerView.smoothScrollToPosition(frameIndex);
            }
        }
        if (rightAdapter.getFrameCount() > frameIndex) {
            rightAdapter.selectedPosition = frameIndex;
            LinearLayoutManager lm = (LinearLayoutManager) mRightVideoFramesRecyclerView
                    .getLayoutManager();
            if ((lm.getItemCount() > frameIndex) && (lm.getItemCount() > prevRightIndex)) {
                scrollToFrame(mRightVideoFramesRecyclerView, frameIndex);
                rightAdapter.refreshFrame(prevRightIndex);
                rightAdapter.refreshFrame(frameIndex);
            } else {
                rightAdapter.refreshFrame(frameIndex);
                mRightVideoFramesRecyclerView.smoothScrollToPosition(frameIndex);
            }
        }
    }

    private void scrollToFrame(RecyclerView recyclerView, int position) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Positions are compared with the first visible item, so a target that is already first
        // needs no scroll.
        if (linearLayoutManager.findFirstVisibleItemPosition() == position) {
            return;
        }
        int distance;
        // Outside the range of the first to last visible items, the distance is estimated as (first child's width +
        // 10dp) times the position offset. For example, a 100px item plus a 20px margin at offset
        // 3 scrolls 360px. Inside that range, the distance is measured from the laid-out target
        // child.
        if (position > linearLayoutManager.findLastVisibleItemPosition() || position < linearLayoutManager.findFirstVisibleItemPosition()) {
            View itemView = recyclerView.getChildAt(0);
            int margin = DisplayUtils.dip2px(MainApplication.getInstance(), 10.0F);
            int width = itemView.getMeasuredWidth() + margin;
            int stopOffset = position - linearLayoutManager.findFirstVisibleItemPosition();
            distance = width * stopOffset;
        } else {
            View itemView = recyclerView.getChildAt(0);
            View targetView = recyclerView.getChildAt(position - linearLayoutManager.findFirstVisibleItemPosition());
            distance = targetView.getLeft() - itemView.getLeft();
        }
        // quintic ease-out
        recyclerView.smoothScrollBy(distance, 0, new Interpolator() {
            @Override
            public final float getInterpolation(float input) {
                // Shifting input to input - 1 and adding 1 after the fifth power makes the curve
                // fast at first; input 0.5 gives (-0.5)^5 + 1 = 0.96875 of the distance.
                float tmp = input - 1;
                return tmp * tmp * tmp * tmp * tmp + 1;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // On the first start session is still null, so this does nothing; onPostExecute calls
        // setupPlayer again once decoding is done.
        setupPlayer();
    }

    @Override
    public void onStop() {
        mPlayerView.stopPlayback();
        super.onStop();
    }

    @Override
    protected void onPause() {
        // Playback is paused before the view's own onPause; onResume runs the two in the reverse
        // order.
        mPlayerView.pausePlayback();
        this.timeLogger.pause();
        mPlayerView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPlayerView.onResume();
        mPlayerView.resumePlayback();
        this.timeLogger.resume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 16 is the one ExportJointTask uses to open the editor; a missing result
        // intent or a missing finish_record extra both count as finished.
        if (requestCode == 16 && (data == null || data.getBooleanExtra("finish_record", true))) {
            setResult(-1);
            // The result of -1 is set and the session is kept alive when this screen closes on the
            // editor's behalf.
            this.releaseOnDestroy = false;
            finish();
        }
    }

    @OnClick(2131689852)
    void finishActivity() {
        finish();
    }

    @OnClick(2131689853)
    void jointVideo() {
        // Export runs in its own progress task; it reads session without a null check, so it
        // assumes splitting has finished.
        new ExportJointTask().execute(new Void[0]);
    }

    @OnClick(2131690149)
    void swapVideo() {
        session.toggleSwap();
        mPlayerView.refreshPlayback();
        boolean left = mLeftAudioButton.isChecked();
        boolean right = mRightAudioButton.isChecked();
        // Only when exactly one side is checked do the checks need to follow the swapped clips;
        // with both or neither checked, swapping changes nothing.
        if (left ^ right) {
            // Listeners are detached so that setting the checks does not run onCheckedChanged
            // twice and log a false "disable" event; volumes are updated once afterwards.
            mLeftAudioButton.setOnCheckedChangeListener(null);
            mRightAudioButton.setOnCheckedChangeListener(null);
            mLeftAudioButton.setChecked(right);
            mRightAudioButton.setChecked(left);
            mLeftAudioButton.setOnCheckedChangeListener(this);
            mRightAudioButton.setOnCheckedChangeListener(this);
            updateAudioVolumes();
        }
        LogDispatcher.reportDeferred(getUrl(), "swap");
    }

    @OnClick(2131690148)
    void reverseLeftVideo() {
        session.toggleMirrorFirst();
        mPlayerView.refreshPlayback();
        LogDispatcher.reportDeferred(getUrl(), "reverse", "target", "left");
    }

    @OnClick(2131690151)
    void reverseRightVideo() {
        session.toggleMirrorSecond();
        mPlayerView.refreshPlayback();
        LogDispatcher.reportDeferred(getUrl(), "reverse", "target", "right");
    }

    @OnClick(2131690150)
    void matchVideo() {
        // The selection is toggled first and the mirror buttons are disabled while matching is on.
        mMatchButton.setSelected(!mMatchButton.isSelected());
        boolean selected = mMatchButton.isSelected();
        findViewById(com.velbeno.gifshow.R.id.reverse_left).setEnabled(!selected);
        findViewById(com.velbeno.gifshow.R.id.reverse_right).setEnabled(!selected);
        // Before splitting has finished there is no session to match against, so the toggle and
        // the mirror buttons are reverted.
        if (selected && (session == null)) {
            mMatchButton.setSelected(false);
            findViewById(com.velbeno.gifshow.R.id.reverse_left).setEnabled(true);
            findViewById(com.velbeno.gifshow.R.id.reverse_right).setEnabled(true);
        } else {
            mLeftVideoFramesRecyclerView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            mRightVideoFramesRecyclerView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            if (selected) {
                Animation inAnim = AnimationUtils.loadAnimation(this, com.velbeno.gifshow.R.anim.fade_in);
                mLeftVideoFramesRecyclerView.startAnimation(inAnim);
                mRightVideoFramesRecyclerView.startAnimation(inAnim);
            } else {
                Animation outAnim = AnimationUtils.loadAnimation(this, com.velbeno.gifshow.R.anim.fade_out);
                mLeftVideoFramesRecyclerView.startAnimation(outAnim);
                mRightVideoFramesRecyclerView.startAnimation(outAnim);
            }
            // Adapters are created here only if onPostExecute has not already set them, for
            // example when match is turned on before that code ran.
            if (selected && ((mLeftVideoFramesRecyclerView.getAdapter() == null)
                    || (mRightVideoFramesRecyclerView.getAdapter() == null))) {
                mLeftVideoFramesRecyclerView.setAdapter(
                        new JointVideoFrameAdapter(session, session.first));
                mRightVideoFramesRecyclerView.setAdapter(
                        new JointVideoFrameAdapter(session, session.second));
            }
        }
        LogDispatcher.reportDeferred(getUrl(), "match");
    }

    final void setupPlayer() {
        if (session != null) {
            mPlayerView.setVisibility(View.VISIBLE);
            // The player gets the current session, the AudioPlayer created by updateAudioVolumes,
            // the frame delay and the total frame count.
            mPlayerView.setup(session, audioPlayer, delay, session.getFrameCount());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both toggles only set volumes; a "disable" event is logged only when a toggle is
        // switched off.
        if (buttonView == mLeftAudioButton) {
            updateAudioVolumes();
            if (!isChecked) {
                LogDispatcher.reportDeferred(getUrl(), "disable", "target", "left");
            }
        } else if (buttonView == mRightAudioButton) {
            updateAudioVolumes();
            if (!isChecked) {
                LogDispatcher.reportDeferred(getUrl(), "disable", "target", "right");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a decoding task that is still running before the buffers it would
        // produce are dropped.
        if (splitTask != null) {
            splitTask.cancel();
            splitTask = null;
        }
        if (session != null) {
            // The session is released only when this screen owns it; after the editor finished the
            // flow, releaseOnDestroy is false.
            if (releaseOnDestroy) {
                session.release();
                session = null;
            }
        }
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Sets each track's volume to 1 or 0 from the toggles, creating the AudioPlayer on first use
     * with the left and right sources in their original order.
     */
    final void updateAudioVolumes() {
        if (this.audioPlayer == null) {
            audioPlayer = new AudioPlayer(leftPath, rightPath);
        }
        mPlayerView.pausePlayback();
        float leftVol = mLeftAudioButton.isChecked() ? 1 : 0;
        float rightVol = mRightAudioButton.isChecked() ? 1 : 0;
        // Since the player's tracks stay in source order, a swapped session maps the left toggle
        // to the right track; for example, with the session swapped and only the left toggle
        // checked, the volumes are (0, 1).
        if ((session != null) && session.isSwapped()) {
            audioPlayer.setVolumes(rightVol, leftVol);
        } else {
            audioPlayer.setVolumes(leftVol, rightVol);
        }
        // Playback is resumed only once the view has a frame player, which the code treats as the
        // player having been set up.
        if (mPlayerView.framePlayer != null) {
            mPlayerView.resumePlayback();
        }
    }

    /**
     * Decodes both sources into DecoratorBuffers on a background thread, reporting progress on a 0
     * to 1000 scale, and returns the combined SideBySideBuffer or null on failure.
     */
    private final class SplitPhotosTask extends Dialogs.ProgressTask<String, SideBySideBuffer> {
        private int frameDelay;
        private final Intent intent;

        SplitPhotosTask(Intent intent) {
            super(JointActivity.this);
            // The range 0 to 1000 is split into thirds: the first decoded video, the second
            // decoded video, and the audio mix.
            setProgress(0, 1000).cancelable = true;
            this.intent = intent;
        }

        /**
         * Any failure or cancellation closes whatever buffers were opened and returns null, which
         * makes onPostExecute finish the activity.
         */
        private SideBySideBuffer splitPhotos(String... params) {
            DecoratorBuffer[] leftRightBuffer = new DecoratorBuffer[2];
            // A side's delay stays at 100 only if neither branch below assigns it, which happens
            // only when an exception leaves the loop.
            int[] delays = new int[]{100, 100};
            try {
                for (int i = 0; i < 2; i++) {
                    String path = params[i];
                    // An in-memory buffer opens instantly, so it reports no progress and takes its
                    // delay from the DELAY extra, falling back to the configured delay.
                    if ("BUFFER".equals(path)) {
                        VideoBuffer rawBuffer = BufferFactory.openBuffer(intent.getStringExtra("BUFFER"));
                        DecoratorBuffer decoratorBuffer = new DecoratorBuffer(rawBuffer);
                        leftRightBuffer[i] = decoratorBuffer;
                        delays[i] = intent.getIntExtra("DELAY", AppSettings.getEncodeConfig().getDelay());
                    } else {
                        final int pos = i;
                        File input = new File(path);
                        int targetSize = DeviceUtils.getMaxDecodeSize(false);
                        MediaDecoder decoder = new MediaDecoder(input, targetSize, 0);
                        // The decoder is closed in finally, so it is released even when decoding
                        // throws or is cancelled.
                        try {
                        delays[i] = decoder.getFrameDelay();
                        // each decoded video takes a third of the progress range
                        VideoBuffer rawBuffer = decoder.decodeToBuffer(new ProgressCallback() {
                            // The offset is captured per side: 0 for the left source and 333 for
                            // the right.
                            int offset = pos * 333;

                            @Override
                            public final boolean onProgress(int position, int duration) {
                                // Example: the right source halfway through, at position 50 of
                                // 100, reports 333 + 50 * 333 / 100 = 499 out of 1000.
                                publishProgress(offset + position * 333 / duration, 1000);
                                return cancelled.get();
                            }
                        });
                        DecoratorBuffer decoratorBuffer = new DecoratorBuffer(rawBuffer);
                        leftRightBuffer[i] = decoratorBuffer;
                        } finally {
                            decoder.close();
                        }
                    }
                    // Checked after each side so a cancel during the first decode skips the
                    // second.
                    if (cancelled.get()) {
                        break;
                    }
                }
                if (cancelled.get()) {
                    throw new Exception("Cancelled");
                }
                // The faster source sets the pace; for example, delays of 40 and 66 give 40, while
                // a result of 20 or less, or over 2000, falls back to the configured delay.
                frameDelay = Math.min(delays[0], delays[1]);
                if ((frameDelay <= 20) || (frameDelay > 2000)) {
                    frameDelay = AppSettings.getEncodeConfig().getDelay();
                }
                // params[4] is non-null only when both sources have audio.
                if (params[4] != null) {
                    File audio;
                    audio = new File(params[4]);
                    // Any old file at the target path is deleted before the mix is written.
                    audio.delete();
                    try {
                        AudioClipper clipper = new AudioClipper(audio);
                        clipper.setCallback(new ProgressCallback() {
                            @Override
                            public final boolean onProgress(int position, int duration) {
                                publishProgress(666 + position * 333 / duration, 1000);
                                return cancelled.get();
                            }
                        });
                        File left = new File(params[2]);
                        File right = new File(params[3]);
                        clipper.mix(left, right, 1, 1, -1);
                        // Cancel and finish are mutually exclusive: on cancel the clipper is
                        // cancelled, otherwise finish completes it.
                        if (cancelled.get()) {
                            clipper.cancel();
                        } else {
                            clipper.finish();
                        }
                    } catch (Throwable e) {
                        // Mixing errors are only logged; the joint can still be built, and
                        // onPostExecute clears jointAudioPath if no file was written.
                        LogDispatcher.reportError("remixaudio", e);
                    }
                }
                if (cancelled.get()) {
                    throw new Exception("Cancelled");
                }
                publishProgress(1000, 1000);
                // The defaults are swapped, so the output is portrait unless both buffers are
                // wider than tall; for example, with a 640x360 config, two landscape clips give
                // 640x360 and any portrait clip gives 360x640.
                int width = screenHeight;
                int height = screenWidth;
                if (leftRightBuffer[0].getWidth() > leftRightBuffer[0].getHeight()
                        && leftRightBuffer[1].getWidth() > leftRightBuffer[1].getHeight()) {
                    width = screenWidth;
                    height = screenHeight;
                }
                SideBySideBuffer session = new SideBySideBuffer(width, height, leftRightBuffer[0], leftRightBuffer[1]);
                // Joining a clip with itself mirrors the second half so the two halves differ.
                if ((params[0] != null) && params[0].equals(params[1])) {
                    session.toggleMirrorSecond();
                }
                return session;
            } catch (Throwable e) {
                // Buffers opened before the failure are closed here, since no session will own
                // them.
                for (DecoratorBuffer decoratorBuffer : leftRightBuffer) {
                    if (decoratorBuffer != null) {
                        decoratorBuffer.close();
                    }
                }
                // A cancel also lands here via the thrown "Cancelled" exception, but only a real
                // failure shows the error dialog and is reported.
                if (!cancelled.get()) {
                    ToastUtil.alert(com.velbeno.gifshow.R.string.error_prompt,
                            JointActivity.this.getString(com.velbeno.gifshow.R.string.fail_to_open_photo));
                    LogDispatcher.reportError("splitjoint", e);
                }
                return null;
            }
        }

        @Override
        protected final SideBySideBuffer doInBackground(String... params) {
            return splitPhotos(params);
        }

        @Override
        protected final void onPostExecute(SideBySideBuffer session) {
            super.onPostExecute(session);
            // Cleared so onDestroy does not cancel a finished task.
            splitTask = null;
            if (session == null) {
                finish();
            } else {
                // The activity's session is set before any of the setup below that reads it.
                JointActivity.this.session = session;
                mPlayerView.setRatio((float) session.getWidth() / session.getHeight());
                mPlayerView.requestLayout();
                File audio = jointAudioPath == null ? null : new File(jointAudioPath);
                // When both sides had audio but the mix produced no file, jointAudioPath is
                // dropped so export falls back to a single source track.
                if ((audio != null) && (!audio.exists())) {
                    audio.delete();
                    jointAudioPath = null;
                }
                if (frameDelay > 0) {
                    JointActivity.this.delay = frameDelay;
                }
                // A frame thumbnail is taken as 50dp wide for the padding computed below.
                int videoFrameWidth = DisplayUtils.dip2px(MainApplication.getInstance(), 50.0F);
                mLeftVideoFramesRecyclerView.setLayoutManager(new LinearLayoutManager(JointActivity.this, LinearLayoutManager.HORIZONTAL, false));
                final JointVideoFrameAdapter leftAdapter = new JointVideoFrameAdapter(session, session.first);
                leftAdapter.listener = new JointVideoFrameAdapter.FrameActionListener() {
                    @Override
                    public final void onFrameRemoved(int position) {
                        if (hideRunnable != null) {
                            mPlayerView.removeCallbacks(hideRunnable);
                        }
                        // Each new removal replaces the pending 1200 ms runnable.
                        mPlayerView.postDelayed(hideRunnable = new Runnable() {
                            @Override
                            public final void run() {
                                hideRunnable = null;
                            }
                        }, 1200);
                        // A removal at the selected index that now equals the frame count means
                        // the last frame was removed; for example, with 5 frames and index 4
                        // selected, removing it leaves 4 frames, so index 3 is selected.
                        if ((position == leftAdapter.selectedPosition)
                                && (position == leftAdapter.getFrameCount())) {
                            selectFrame(position - 1);
                        }
                    }

                    @Override
                    public final void onFrameCopied() {
                        if (hideRunnable != null) {
                            mPlayerView.removeCallbacks(hideRunnable);
                        }
                        mPlayerView.postDelayed(hideRunnable = new Runnable() {
                            @Override
                            public final void run() {
                                hideRunnable = null;
                            }
                        }, 1200);
                    }
                };
                mLeftVideoFramesRecyclerView.setAdapter(leftAdapter);
                mLeftVideoFramesRecyclerView.addItemDecoration(new LeadingOffsetDecoration(DisplayUtils.dip2px(MainApplication.getInstance(), 10.0F)));
                // The trailing space is the screen width minus one thumbnail and the 10dp lead;
                // for example, a 1080px screen at density 3 gives 1080 - 150 - 30 = 900px.
                mLeftVideoFramesRecyclerView.addItemDecoration(new BottomSpaceDecoration(DisplayUtils.getScreenWidth(MainApplication.getInstance()) - videoFrameWidth - DisplayUtils.dip2px(MainApplication.getInstance(), 10.0F)));
                SnapScrollHelper leftScrollHelper = new SnapScrollHelper();
                // Snapping either strip selects the same index in both strips through selectFrame.
                leftScrollHelper.listener = new SnapScrollHelper.OnPositionChangedListener() {
                    @Override
                    public final void onPositionChanged(int position) {
                        selectFrame(position);
                    }
                };
                leftScrollHelper.attachToRecyclerView(mLeftVideoFramesRecyclerView);
                mRightVideoFramesRecyclerView.setLayoutManager(new LinearLayoutManager(JointActivity.this, LinearLayoutManager.HORIZONTAL, false));
                final JointVideoFrameAdapter rightAdapter = new JointVideoFrameAdapter(session, session.second);
                // Same removal and copy handling as the left strip, checked against the right
                // adapter's selection and count.
                rightAdapter.listener = new JointVideoFrameAdapter.FrameActionListener() {
                    @Override
                    public final void onFrameRemoved(int position) {
                        if (hideRunnable != null) {
                            mPlayerView.removeCallbacks(hideRunnable);
                        }
                        mPlayerView.postDelayed(hideRunnable = new Runnable() {
                            @Override
                            public final void run() {
                                hideRunnable = null;
                            }
                        }, 1200);
                        if ((position == rightAdapter.selectedPosition)
                                && (position == rightAdapter.getFrameCount())) {
                            selectFrame(position - 1);
                        }
                    }

                    @Override
                    public final void onFrameCopied() {
                        if (hideRunnable != null) {
                            mPlayerView.removeCallbacks(hideRunnable);
                        }
                        mPlayerView.postDelayed(hideRunnable = new Runnable() {
                            @Override
                            public final void run() {
                                hideRunnable = null;
                            }
                        }, 1200);
                    }
                };
                mRightVideoFramesRecyclerView.setAdapter(rightAdapter);
                mRightVideoFramesRecyclerView
                        .addItemDecoration(new LeadingOffsetDecoration(DisplayUtils
                                .dip2px(MainApplication.getInstance(), 10.0F)));
                mRightVideoFramesRecyclerView
                        .addItemDecoration(new BottomSpaceDecoration(DisplayUtils
                                .getScreenWidth(MainApplication.getInstance()) - videoFrameWidth - DisplayUtils
                                .dip2px(MainApplication.getInstance(), 10.0F)));
                SnapScrollHelper rightScrollHelper = new SnapScrollHelper();
                rightScrollHelper.listener = new SnapScrollHelper.OnPositionChangedListener() {
                    @Override
                    public final void onPositionChanged(int position) {
                        selectFrame(position);
                    }
                };
                rightScrollHelper.attachToRecyclerView(mRightVideoFramesRecyclerView);
                // Creates the AudioPlayer and sets the volumes before setupPlayer passes that
                // player to the view.
                updateAudioVolumes();
                setupPlayer();
            }
        }

        @Override
        protected final void onCancelled() {
            super.onCancelled();
            // If decoding is cancelled, the activity cannot continue, so it closes.
            splitTask = null;
            finish();
        }
    }

    private final class ExportJointTask extends Dialogs.ProgressTask<Void, File> {
        public ExportJointTask() {
            super(JointActivity.this);
            setTitle(com.velbeno.gifshow.R.string.processing_and_wait).cancelable = true;
        }

        /**
         * Writes the joined video with no progress callback; any exception is logged and turned
         * into a null result, which onPostExecute ignores.
         */
        private File writeJointFile() {
            File file;
            try {
                session.setCallback((VideoBuffer.ProgressCallback) null);
                file = session.getFile();
            } catch (Exception e) {
                file = null;
                LogDispatcher.reportError("writejointfile", e);
            }
            return file;
        }

        @Override
        protected final File doInBackground(Void[] params) {
            return writeJointFile();
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // Playback is paused while the file is written, and resumed in both onPostExecute and
            // onCancelled.
            mPlayerView.pausePlayback();
        }

        @Override
        protected final void onPostExecute(File result) {
            super.onPostExecute(result);
            mPlayerView.resumePlayback();
            // The editor opens only if a file was written and the session still exists.
            if ((result != null) && (session != null)) {
                EditPlugin plugin = PluginFactory.getPlugin(EditPlugin.class);
                Intent intent = plugin.buildEditIntent(JointActivity.this);
                String source = getIntent().getStringExtra("SOURCE");
                intent.putExtra("SOURCE", TextUtils.isEmpty(source) ? "joint" : source);
                intent.putExtra("BUFFER", result.getAbsolutePath());
                intent.putExtra("DELAY", delay);
                String audio;
                boolean left = mLeftAudioButton.isChecked();
                boolean right = mRightAudioButton.isChecked();
                // The mixed track is used only when both toggles are on and the mix file exists;
                // otherwise a single source is picked by which toggle is on and whether the halves
                // are swapped.
                if (left && right && (jointAudioPath != null)) {
                    audio = jointAudioPath;
                } else if (session == null) {
                    audio = null;
                    mLeftAudioButton.setChecked(true);
                    mRightAudioButton.setChecked(true);
                } else {
                    // Example: swapped with only the left toggle checked, the audio is rightPath;
                    // with neither checked, no audio is passed.
                    boolean swap = session.isSwapped();
                    if (left) {
                        audio = swap ? rightPath : leftPath;
                    } else if (right) {
                        audio = swap ? leftPath : rightPath;
                    } else {
                        audio = null;
                    }
                }
                intent.putExtra("AUDIO", audio);
                // The time spent on this screen, taken from timeLogger, which pauses and resumes
                // with the activity.
                VideoProduceLogger.VideoProduceTime time = new VideoProduceLogger.VideoProduceTime();
                time.mJoinTime = timeLogger.getDuration();
                intent.putExtra("video_produce_time", time);
                VideoContext videoContext = new VideoContext();
                videoContext.setSourcePaths(leftPath, rightPath);
                videoContext.setLandscape(session.getWidth() > session.getHeight());
                intent.putExtra("VIDEO_CONTEXT", videoContext.toString());
                // Request code 16 lets onActivityResult recognise the editor's reply.
                startActivityForResult(intent, 16);
            }
        }

        @Override
        protected final void onCancelled() {
            super.onCancelled();
            File bufferFile = null;
            try {
                // The background result is read through future.get so that a file written before
                // cancelling can be deleted; any error from get is ignored and leaves bufferFile
                // null.
                bufferFile = future.get();
            } catch (Throwable e) {
            }
            if (bufferFile != null) {
                bufferFile.delete();
            }
            ToastUtil.info(com.velbeno.gifshow.R.string.cancelled);
            mPlayerView.resumePlayback();
        }
    }
}
