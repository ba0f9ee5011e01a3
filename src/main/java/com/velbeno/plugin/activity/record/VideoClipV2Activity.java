/*
 * Lets the user choose a sub-range of one video and hands that range, or an exported copy of it,
 * to EditorActivity. The intent URI is resolved to a file path. FrameAdapter opens a decoder that
 * fixes frameDurationMs, and the trimmer draws its thumbnail strip from it. The project is loaded
 * off the main thread before the preview player starts. Drags reported by RangeChangeListener
 * update clipStart and clipEnd in milliseconds, which previewListener, the Next button and
 * ClipExportTask all read. The preview is replayed within that range because the player itself
 * does not loop.
 */
package com.velbeno.plugin.activity.record;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kwai.intl.R;
import com.kwai.video.editorsdk2.EditorSdk2InternalErrorException;
import com.kwai.video.editorsdk2.EditorSdk2Utils;
import com.kwai.video.editorsdk2.PlayerListener;
import com.kwai.video.editorsdk2.PreviewPlayer;
import com.kwai.video.editorsdk2.proto.EditorProtoTypes;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.camera.model.VideoContext;
import com.velbeno.gifshow.debug.DebugLog;
import com.velbeno.gifshow.encode.VideoExporter;
import com.velbeno.gifshow.log.ActivityTimer;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.log.VideoProduceLogger;
import com.velbeno.gifshow.media.MediaDecoder;
import com.velbeno.gifshow.media.util.MediaUtility;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.util.AppDirectories;
import com.velbeno.gifshow.util.AppSettings;
import com.velbeno.gifshow.util.BitmapUtil;
import com.velbeno.gifshow.util.Dialogs;
import com.velbeno.gifshow.util.DeviceUtils;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.v3.EditorActivity;
import com.velbeno.gifshow.widget.KwaiActionBar;
import com.velbeno.gifshow.widget.adv.VideoSDKPlayerView;
import com.velbeno.gifshow.widget.trimvideo.VideoTrimmer;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;
import com.velbeno.utility.AsyncTask;
import com.velbeno.utility.Log;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Acts as the click listener for both action-bar buttons, so onClick tells them apart by view id.
 */
public class VideoClipV2Activity extends GifshowActivity implements SurfaceHolder.Callback, View.OnClickListener {


    /**
     * Preview surface bound by ButterKnife.bind in onCreate; it is made visible once the project
     * has loaded.
     */
    @BindView(R.id.tv_get_verify_code)
    VideoSDKPlayerView mPlayer;

    /**
     * Still image sized to the video's aspect ratio; it is hidden by onMarker once the player
     * reports markers.
     */
    @BindView(R.id.thumb2)
    ImageView mCoverImageView;

    /**
     * Label that shows the selected length in seconds, from getClipDuration.
     */
    @BindView(R.id.tw__not_now_btn)
    TextView mVideoChooseDuration;

    VideoTrimmer videoTrimmer;


    /**
     * In degrees; decides whether the bitmap's width and height are swapped when the cover's
     * aspect ratio is computed, and is passed on to the editor.
     */
    private int rotation = 0;

    private int delay;

    /**
     * Maximum selectable length in ms, read from the intent. The FrameAdapter constructor rounds
     * it up to whole frames, and it is then replaced by the video length when the video is
     * shorter.
     */
    private int clipDurationLimit;

    /**
     * Start of the selected range in ms, read by the preview and export code.
     */
    int clipStart;

    /**
     * End of the selected range in ms; clipEnd minus clipStart is the length checked against the
     * 1000 ms minimum.
     */
    private int clipEnd;

    private String tag;

    /**
     * Timing record passed along to the editor; startEditor fills in its clip time.
     */
    private VideoProduceLogger.VideoProduceTime produceTime;

    private ActivityTimer activityTimer;

    private static final int REQUEST_CODE_BACK_FROM_EDITOR = 16;

    /**
     * Set once the player has rendered a frame; from then on onResume seeks back to clipStart.
     */
    private boolean resumeSeek;

    String videoPath;

    /**
     * Length of one trimmer frame in ms, taken from the decoder. Every conversion between a frame
     * index and a time multiplies by it.
     */
    private int frameDurationMs;


    /**
     * When true, the load subscriber resets progress and seeks to clipStart before it starts
     * playback.
     */
    boolean pendingSeek;

    boolean clipChanged;

    private FrameAdapter frameAdapter;

    /**
     * Project loaded once on a background thread; the loader returns this instance if it is
     * already set, and the player is re-initialised from it in onResume.
     */
    EditorProtoTypes.ProjectData videoProject;

    private Disposable splitDisposable;

    private AsyncTask clipTask;

    /**
     * Player length in ms, used only in the log reports.
     */
    long originDuration;

    /**
     * Set to true by the first accepted range change and reported with the cancel event.
     */
    private boolean clipped;

    @Override
    public String getUrl() {
        // Used as the page name for DebugLog and LogDispatcher.
        return "ks://videoclip2";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.video_clip_v2);
        ButterKnife.bind(this);
        ((KwaiActionBar) findViewById(AppResources.id.title_root))
                .configure(AppResources.drawable.nav_edit_btn_back_white, AppResources.string.next, AppResources.string.crop)
                .setLeftClickListener(this).rightClickListener = this;

        videoTrimmer = (VideoTrimmer) findViewById(AppResources.id.videoTrimmer);

        // Caller's timing record is reused when present, so earlier timings carry through to the
        // editor.
        tag = getIntent().getStringExtra("tag");
        produceTime = (VideoProduceLogger.VideoProduceTime) getIntent().getSerializableExtra("video_produce_time");
        if (produceTime == null) {
            produceTime = new VideoProduceLogger.VideoProduceTime();
        }
        activityTimer = new ActivityTimer();

        Uri uri = getIntent().getData();

        // With no URI the rest of setup is skipped, and no decoder, trimmer source or player
        // project is created.
        if (uri == null) {
            //"@" stand for no video
            Log.e("@", "No video path found");
        } else {
            clipDurationLimit = getIntent().getIntExtra("CLIP_DURATION_LIMIT", DeviceUtils.getDefaultClipDuration());
            videoPath = AppDirectories.getPathFromUri(getContentResolver(), uri);
            // An empty resolved path or a negative limit ends the activity before any decoding
            // starts.
            if (TextUtils.isEmpty(videoPath) || clipDurationLimit < 0) {
                finish();
                return;
            }
            mPlayer.getHolder().setFormat(PixelFormat.TRANSLUCENT);

            // get content or finish
            try {
                // The constructor opens the decoder. On IOException a dialog closes the activity
                // whether it is dismissed by its button or cancelled.
                frameAdapter = new FrameAdapter();
            } catch (IOException e) {
                e.printStackTrace();
                LogDispatcher.reportError("decodeclipmedia", e);
                Dialogs.builder(this)
                        .setMessage(AppResources.string.video_not_support).setPositiveButton(AppResources.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        finish();
                    }
                }).show();
                return;
            }

            // Falls back to 0 when there is no decoder, which leaves the default length at the
            // limit.
            int videoDuration = (int) (frameAdapter.decoder != null ? frameAdapter.decoder.getDurationMs() : 0L);
            int defaultClipDuration = 0;
            // A video shorter than the limit sets the default to its length rounded to the nearest
            // 100 ms and shrinks the limit to that length. For example, 7430 ms against a 10000 ms
            // limit gives (7480/100)*100 = 7400 and a limit of 7430.
            if (videoDuration > 0 && videoDuration < clipDurationLimit) {
                defaultClipDuration = (videoDuration + 50) / 100 * 100;
                clipDurationLimit = videoDuration;
            }
            // A video at least as long as the limit leaves the default at 0, so the whole limit is
            // selected.
            if (defaultClipDuration <= 0) {
                defaultClipDuration = clipDurationLimit;
            }

            videoTrimmer.setOnVideoRangeChangeListener(new RangeChangeListener());
            videoTrimmer.setStandardDuration(clipDurationLimit);

            clipStart = 0;
            clipEnd = clipStart + clipDurationLimit;
            // The second assignment decides clipEnd, so the initial range is [0,
            // defaultClipDuration].
            clipEnd = clipStart + defaultClipDuration;
            // Fills the ${0} placeholder in the label with the length in seconds.
            mVideoChooseDuration.setText(getResources().getString(AppResources.string.clip_video_length)
                    .replace("${0}", "" + getClipDuration()));

            if (splitDisposable != null) {
                splitDisposable.dispose();
            }

            // Loads the project on the ASYNC scheduler and delivers it on MAIN, so the player is
            // only touched on the UI thread. A load error shows a toast and finishes the activity.
            splitDisposable = Observable.fromCallable(new Callable<EditorProtoTypes.ProjectData>() {

                @Override
                public EditorProtoTypes.ProjectData call() throws Exception {
                    if (videoProject != null) {
                        return videoProject;
                    }
                    EditorProtoTypes.ProjectData projectData = null;
                    try {
                        projectData = EditorSdk2Utils.loadProject(videoPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (EditorSdk2InternalErrorException e) {
                        e.printStackTrace();
                    }
                    // Resets both colour grading and colour correction to the default parameters.
                    projectData.colorGrade = EditorSdk2Utils.defaultColorParams();
                    projectData.colorCorrection = EditorSdk2Utils.defaultColorParams();
                    videoProject = projectData;
                    return videoProject;
                }
            }).subscribeOn(RetrofitSchedulers.ASYNC).observeOn(RetrofitSchedulers.MAIN).subscribe(new Consumer() {
                @Override
                public void accept(Object objectv) throws Exception {

                    mPlayer.setVideoProject(videoProject);
                    mPlayer.setLoop(false);
                    mPlayer.setPreviewEventListener("videoclip", previewListener);
                    if (pendingSeek) {
                        progressHelper.resetProgress();
                        mVideoChooseDuration.setText(getResources().getString(AppResources.string.clip_video_length)
                                .replace("${0}", "" + getClipDuration()));
                        if (mPlayer != null) {
                            mPlayer.seekTo(clipStart / 1000d);
                            mPlayer.play();
                        }
                        pendingSeek = false;
                    } else {
                        mPlayer.play();
                    }
                    mPlayer.setVisibility(View.VISIBLE);

                    mPlayer.setAVSync(false);
                    // The player reports its length in seconds; it is converted to ms here.
                    originDuration = (long) (mPlayer.getVideoLength() * 1000);
                }

            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                    ToastUtil.info(AppResources.string.video_not_support);
                    finish();
                }
            });
            // Waits for a layout pass so the player's parent has a real size, then fits the cover
            // bitmap inside it. For example, a 1080x1500 parent and a 720x1280 bitmap at rotation
            // 0 give a ratio of 0.5625, below 0.72, so the width becomes 1500*0.5625 = 843.
            videoTrimmer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (frameAdapter != null) {
                        ViewGroup playerParent = (ViewGroup) mPlayer.getParent();
                        int width = playerParent.getWidth();
                        int height = playerParent.getHeight();
                        int sampledWidth = AppSettings.getEncodeConfig().getWidth();
                        int sampledHeight = AppSettings.getEncodeConfig().getHeight();
                        Bitmap bitmap = BitmapUtil.decodeSampled(videoPath, sampledWidth, sampledHeight, false);
                        if (width > 0 && height > 0 && bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                            float ratio;
                            // At 90 or 270 degrees the displayed shape is the bitmap's height over
                            // its width.
                            if (rotation % 180 == 0) {
                                ratio = bitmap.getWidth() / (float) (bitmap.getHeight());
                            } else {
                                ratio = bitmap.getHeight() / (float) (bitmap.getWidth());
                            }

                            float w2h = width / (float) height;
                            if (w2h > ratio) {
                                width = (int) (height * ratio);
                            } else {
                                height = (int) (width / ratio);
                            }

                            ViewGroup.LayoutParams params = mCoverImageView.getLayoutParams();
                            params.width = width;
                            params.height = height;
                            mCoverImageView.setLayoutParams(params);
                            mCoverImageView.setImageBitmap(bitmap);
                        }

                        // Removed after the first run with a FrameAdapter, so the cover is decoded
                        // once and the trimmer is given its frame source only once.
                        videoTrimmer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        videoTrimmer.setFrameAdapter(frameAdapter);
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.log(getUrl(), "onResume");
        activityTimer.resume();

        // The player is released after a successful export, so it is rebuilt from the saved
        // project before it resumes.
        if (mPlayer.isReleased()) {
            mPlayer.initialize();
            mPlayer.setVideoProject(videoProject);
            mPlayer.setLoop(false);
        }
        mPlayer.setPreviewEventListener("videoclip", previewListener);
        mPlayer.onResume();

        // Returns to the range start once a frame has rendered, so returning from the editor
        // restarts at clipStart.
        if (resumeSeek) {
            mPlayer.seekTo(clipStart / 1000d);
        }
    }

    @Override
    protected void onPause() {
        DebugLog.log(getUrl(), "onPause");
        activityTimer.pause();

        // onPause is forwarded to the player only while it is playing.
        if (null != mPlayer && mPlayer.isPlaying()) {
            mPlayer.pause();
            mPlayer.onPause();
        }

        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mPlayer != null){
            // Stopping a released player is skipped.
            if (!mPlayer.isReleased()){
                mPlayer.stop();
            }
        }
    }


    @Override
    public void onClick(View v) {
        String action;
        boolean isClipDone = false;
        int id = v.getId();
        // Back button: finishes the activity and logs a cancel event with the original and maximum
        // lengths.
        if (id == AppResources.id.left_btn) {
            finish();

            action = "cancel";
            LogDispatcher.reportDeferred(getUrl(), action, "origin_duration", originDuration, "max_duration", clipDurationLimit, "clipped", clipped);

        } else if (id == AppResources.id.right_btn) {

            // Selections under 1000 ms only show a toast; the log below still runs.
            if (clipEnd - clipStart < 1000) {
                ToastUtil.info(AppResources.string.can_not_clip);
            } else {
                // Videos that need transcoding for the encode size are exported first by
                // ClipExportTask, with the preview paused.
                if (EditorSdk2Utils.needTranscode(videoProject, AppSettings.getEncodeConfig().getWidth(), AppSettings.getEncodeConfig().getHeight())) {
                    mPlayer.pause();
                    mPlayer.onPause();
                    clipTask = new ClipExportTask().execute(new Void[0]);
                } else if (clipEnd - clipStart == frameAdapter.getFrameDurationMs()*(frameAdapter.getTotalFrames()) &&
                        MediaUtility.getMaxDimension(videoPath) <= DeviceUtils.getMaxVideoSize(false)) {

                    VideoContext videoContext = new VideoContext();
                    MainApplication.getInstance();
                    videoContext.setSourcePaths(new String[]{videoPath});
                    videoContext.prepare();
                    Intent data = new Intent(this, EditorActivity.class);
                    VideoProduceLogger.VideoProduceTime videoPTime = new VideoProduceLogger.VideoProduceTime();
                    videoPTime.mPickTime = activityTimer.getDuration();
                    data.putExtra("video_produce_time", videoPTime);
                    attachSourceExtras(data);
                    data.putExtra("VIDEO_CONTEXT", videoContext.toString());
                    data.putExtra("VIDEO", videoPath);
                    data.putExtra("ROTATION", rotation);
                    if (clipEnd > 0) {
                        data.putExtra("clip_video_start", clipStart);
                        data.putExtra("clip_video_end", clipEnd);
                    }
                    startActivityForResult(data, REQUEST_CODE_BACK_FROM_EDITOR);
                } else {
                    mPlayer.pause();
                    startEditor(videoPath, "", false);
                }
            }
            action = "finish";
            // False only when no range change was accepted and the original length equals the
            // selection; otherwise true.
            isClipDone = !clipped && originDuration == clipEnd - clipStart ? false : true;
            LogDispatcher.reportDeferred(getUrl(), action, "origin_duration", originDuration, "max_duration", clipDurationLimit, "clip_duration", clipEnd - clipStart, "clipped", isClipDone);
        }
    }

    /**
     * Drives range-bounded playback and progress; looping comes from seeking back to clipStart,
     * because looping is off.
     */
    PlayerListener previewListener = new PlayerListener() {
        @Override
        public void onPlay(PreviewPlayer player) {
        }

        @Override
        public void onPause(PreviewPlayer player) {
        }

        @Override
        public void onError(PreviewPlayer player) {
            // Reports the player's error mode along with the toast.
            ToastUtil.info(AppResources.string.fail_to_play_video);
            LogDispatcher.reportDeferred("clipActivity:playerror=", String.valueOf(player.getError().mode));
        }


        @Override
        public void onRender(PreviewPlayer player) {
            resumeSeek = true;
        }

        @Override
        public void onStop(PreviewPlayer player) {}

        @Override
        public void onReady(PreviewPlayer player) {}

        @Override
        public void onFinish(PreviewPlayer player) {
            // At the end of the media, playback restarts from clipStart.
            progressHelper.resetProgress();
            mVideoChooseDuration.setText(getResources().getString(AppResources.string.clip_video_length)
                    .replace("${0}", "" + getClipDuration()));
            if (mPlayer != null) {
                mPlayer.seekTo(clipStart / 1000d);
                mPlayer.play();
            }
        }

        @Override
        public void onMarker(PreviewPlayer player, final double time, long[] frames) {
            // Once the player reports markers, the cover image is removed so that the video shows.
            if (mCoverImageView.getVisibility() == View.VISIBLE) {
                mCoverImageView.setVisibility(View.GONE);

            }
        }

        @Override
        public void onTimeUpdate(PreviewPlayer player, double sec) {
            // For example, with the range 2000 to 6000 ms and 3.0 s reported, time is 3000 and the
            // progress is 0.25. Times before clipStart are clamped to 0.
            double time = sec * 1000;
            double startTime = time < clipStart ? clipStart : time;
            double percent = (startTime - clipStart) / (clipEnd - clipStart);
            progressHelper.setProgress(percent);
            // Reaching clipEnd resets progress and replays from clipStart, which keeps playback
            // inside the selection.
            if (time >= clipEnd) {
                progressHelper.resetProgress();
                mVideoChooseDuration.setText(getResources().getString(AppResources.string.clip_video_length)
                        .replace("${0}", "" + getClipDuration()));
                if (mPlayer != null) {
                    mPlayer.seekTo(clipStart / 1000d);
                    mPlayer.play();
                }
            }
        }

        @Override
        public void onLoop(PreviewPlayer player) {

        }


        @Override
        public void onBuffering(PreviewPlayer player) {
        }
    };

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends any project load still running so that its subscriber does not touch the destroyed
        // views.
        if (splitDisposable != null && !splitDisposable.isDisposed()) {
            splitDisposable.dispose();
        }
        if (progressHelper != null) {
            progressHelper.resetProgress();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the editor returns no data, or finish_record is true (the default), this screen
        // finishes with RESULT_OK. An explicit false keeps it open.
        if (requestCode == REQUEST_CODE_BACK_FROM_EDITOR &&
                (data == null ||
                        data.getBooleanExtra("finish_record", true))) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Marks the source as "app" together with the sharing package when the launch came from a
     * third-party app, and as "video" otherwise. The source path is added in both cases.
     */
    private void attachSourceExtras(Intent intent) {
        Intent data = getIntent();
        if (data.getBooleanExtra("from_third_app", false)) {
            intent.putExtra("SOURCE", "app");
            intent.putExtra("from_third_app", true);
            intent.putExtra("share_app_package", data.getStringExtra("share_app_package"));
        } else {
            intent.putExtra("SOURCE", "video");
        }
        intent.putExtra("clip_source_video", videoPath);
    }

    /**
     * removeMe is true for an exported clip, which already covers only the range, so the range and
     * rotation extras are left out.
     */
    final void startEditor(String videoFilePath, String audioFilePath, boolean removeMe) {
        Intent intent = new Intent(this, EditorActivity.class);
        attachSourceExtras(intent);
        intent.putExtra("DELAY", delay);
        intent.putExtra("VIDEO", videoFilePath);
        intent.putExtra("AUDIO", audioFilePath);
        if (!removeMe) {
            intent.putExtra("clip_video_start", clipStart);
            intent.putExtra("clip_video_end", clipEnd);
            intent.putExtra("ROTATION", rotation);
        }
        intent.putExtra("VIDEO_CONTEXT", new VideoContext().prepare().toString());
        intent.putExtra("tag", tag);
        // Records the time spent on this screen before the record is passed on.
        produceTime.mClipTime = activityTimer.getDuration();
        intent.putExtra("video_produce_time", produceTime);
        startActivityForResult(intent, REQUEST_CODE_BACK_FROM_EDITOR);
    }

    /**
     * Rounds to the nearest tenth of a second with integer division. For example, 7430 ms gives
     * (7480/100)/10 = 7.4.
     */
    final float getClipDuration() {
        return ((clipEnd - clipStart + 50) / 100) / 10f;
    }

    ProgressHelper progressHelper = new ProgressHelper();

    /**
     * Turns a 0 to 1 fraction into the trimmer's progress marker; reset puts it back at 0.
     */
    final class ProgressHelper {


        final void setProgress(double progress) {
            videoTrimmer.setProgress((float) progress);
        }

        final void resetProgress() {
            videoTrimmer.setProgress(0f);
        }

    }

    /**
     * The last-frame fields start at -1, so the first frame callback always seeks.
     */
    final class RangeChangeListener implements VideoTrimmer.TrimListener {
        int lastStartFrame = -1;
        int lastEndFrame = -1;

        @Override
        public void onRangeDragStart() {
            // Dragging pauses the screen timer and the preview.
            activityTimer.pause();
            if (null != mPlayer && mPlayer.isPlaying()) {
                mPlayer.pause();
            }
        }

        @Override
        public void onStartFrameChanged(int frameIndex) {
            if (frameIndex != lastStartFrame) {
                lastStartFrame = frameIndex;
                // Frame index times frame length gives ms; the player seeks in seconds.
                int firstFrameVideoTime = frameDurationMs * frameIndex;
                if (mPlayer != null) {
                    mPlayer.seekTo(firstFrameVideoTime / 1000d);
                }
            }
        }

        @Override
        public void onEndFrameChanged(int frameIndex) {
            if (frameIndex != lastEndFrame) {
                lastEndFrame = frameIndex;
                int firstFrameVideoTime = frameDurationMs * frameIndex;
                if (mPlayer != null) {
                    mPlayer.seekTo(firstFrameVideoTime / 1000d);
                }
            }
        }


        @Override
        public void onRangeChanged(float leftPixel, float rightPixel, int startFrameIndex, int endFrameIndex) {
            // An inverted range is ignored.
            if (endFrameIndex < startFrameIndex) {
                return;
            }
            clipped = true;
            clipChanged = true;
            // Rounds the selection's pixel span, taken here as ms, up to a whole number of frames.
            // For example, with 200 ms frames, a span of 2999.8 becomes 3000 + 199 = 3199 and then
            // 3000.
            int duration = (int) (rightPixel - leftPixel + 0.5) + frameDurationMs - 1;
            duration = duration - (duration % frameDurationMs);
            int firstFrameAudioTime = startFrameIndex * frameDurationMs;
            int lastFrameAudioTime = endFrameIndex * frameDurationMs;
            // When the frame indices disagree with that span, the end index moves by one frame if
            // that makes them match. For example, start 3 and end 17 give 2800, so end becomes 18
            // for 3000.
            if (lastFrameAudioTime - firstFrameAudioTime != duration) {
                if ((endFrameIndex + 1 - startFrameIndex) * frameDurationMs == duration) {
                    endFrameIndex = endFrameIndex + 1;
                } else if (endFrameIndex > 0 && (endFrameIndex - 1 - startFrameIndex) * frameDurationMs == duration) {
                    endFrameIndex = endFrameIndex - 1;
                }
                lastFrameAudioTime = frameDurationMs * endFrameIndex;
            }
            Log.debug("VideoClipActivity", "firstFrameIndex :" + startFrameIndex + " firstFrameAudioTime :" + firstFrameAudioTime);

            int clipDuration = lastFrameAudioTime - firstFrameAudioTime;
            if (clipDuration < 1000) { //小于1000ms 不裁剪
                // The short range is still stored, but the player does not seek.
                clipStart = firstFrameAudioTime;
                clipEnd = lastFrameAudioTime;
                ToastUtil.info(AppResources.string.can_not_clip);
                return;
            }
            // When the range is unchanged, playback only resumes if more than 100 ms remain before
            // clipEnd.
            if (firstFrameAudioTime == clipStart && lastFrameAudioTime == clipEnd) {
                double currentTimeOrigin = 0;
                long currentTime = 0;
                if (mPlayer != null) {
                    currentTimeOrigin = mPlayer.getPlayer().getCurrentTime();
                    currentTime = (long) (currentTimeOrigin * 1000);
                }
                if (mPlayer != null && clipEnd > currentTime + 100) {
                    mPlayer.play();
                }
            } else {
                // A new range resets progress, updates the label and replays from the new start.
                clipStart = firstFrameAudioTime;
                clipEnd = lastFrameAudioTime;
                progressHelper.resetProgress();
                mVideoChooseDuration.setText(getResources().getString(AppResources.string.clip_video_length)
                        .replace("${0}", "" + getClipDuration()));
                if (mPlayer != null) {
                    mPlayer.seekTo(clipStart / 1000d);
                    mPlayer.play();
                }
            }
        }


    }

    /**
     * Supplies the trimmer with thumbnails and frame timing from one MediaDecoder. Its constructor
     * also sets frameDurationMs, rounds the limit and resets the range.
     */
    final class FrameAdapter implements VideoTrimmer.FrameSource {

        private int frameCount;
        private int frameHeight;
        MediaDecoder decoder;

        FrameAdapter() throws IOException {
            int timeUnit = 2;
            int maxDuration = clipDurationLimit;
            // A limit above the device default doubles timeUnit from 2 to 4, so the decoder's
            // third argument is 200 or 400.
            if (maxDuration > DeviceUtils.getDefaultClipDuration()) {
                timeUnit = 4;
            }
            decoder = new MediaDecoder(new File(videoPath), DeviceUtils.getMaxVideoSize(false), 100 * timeUnit);

            frameCount = decoder.getFrameWidth();
            frameHeight = (int) getResources().getDimension(AppResources.dimen.frame_height);
            // Scales the decoder frame width to frame_height, keeping the aspect ratio. For
            // example, a 360x640 frame with a height of 96 gives 54.
            frameCount = frameHeight * decoder.getFrameWidth() / decoder.getFrameHeight();
            frameDurationMs = decoder.getFrameDelay();
            // Rounds the limit up to whole frames. For example, 10000 ms with 300 ms frames gives
            // ceil(33.3) = 34 frames, which is 10200.
            clipDurationLimit = (int) (frameDurationMs * Math.ceil(clipDurationLimit * 1f / frameDurationMs));
            videoTrimmer.setStandardDuration(clipDurationLimit);

            clipStart = 0;
            clipEnd = clipStart + clipDurationLimit;
        }

        @Override
        public int getFrameCount() {
            return frameCount;
        }

        @Override
        public int getFrameHeight() {
            return frameHeight;
        }

        @Override
        public long getFrameDurationMs() {
            return frameDurationMs;
        }

        @Override
        public int getTotalFrames() {
            long durationMs = decoder.getDurationMs();
            // Rounds up so a partial last frame counts. For example, 7430 ms over 200 ms frames
            // gives 38.
            return (int) Math.ceil(durationMs / (double) frameDurationMs);
        }

        @Override
        public Bitmap getFrame(int index) {
            // Each call seeks to the frame's time and decodes into a new ARGB bitmap of the
            // decoder's frame size.
            decoder.seekTo(frameDurationMs * index);
            Bitmap bitmap = Bitmap.createBitmap(decoder.getFrameWidth(), decoder.getFrameHeight(), Bitmap.Config.ARGB_8888);
            decoder.decodeNextInto(bitmap);
            return bitmap;
        }
    }

    /**
     * Exports the selection in the background behind a cancelable progress dialog. The output goes
     * into the app files directory, named with the task's start time.
     */
    final class ClipExportTask extends Dialogs.ProgressTask {

        File outputFile;
        private boolean cancelled;
        VideoExporter encoder = new VideoExporter();
        /**
         * The range is captured when the task is created, for the duration reported in the timing
         * log.
         */
        private int clipStartMs = clipStart;
        private int clipEndMs = clipEnd;
        private long startTimeMs = System.currentTimeMillis();

        ClipExportTask() {
            super(VideoClipV2Activity.this);
            cancelable = true;
            setTitle(AppResources.string.processing_photo).setProgress(0, 100);
            outputFile = new File(MainApplication.filesDir, "clip-video-" + startTimeMs + ".mp4");
            cancelled = false;
        }

        @Override
        protected Object doInBackground(Object[] params) {

            // An export that was cancelled before it started returns false without encoding.
            if (cancelled) {
                return false;
            }

            return encoder.export(outputFile, videoProject, clipStart, clipEnd, new VideoExporter.ExportCallback() {
                @Override
                public void onProgress(double progress) {
                    // Converts the exporter's 0 to 1 progress into the dialog's 0 to 100 scale.
                    setProgress((int) (progress * 100), 100);
                }

                @Override
                public void onFinished() {
                    outputFile.delete();
                }
            });
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (!isCancelled()) {
                if ((Boolean) o) {
                    // The player is released before the editor opens; onResume rebuilds it if the
                    // user comes back.
                    if (null != mPlayer && !mPlayer.isReleased()) {
                        mPlayer.release();
                    }
                    clipChanged = false;
                    startEditor(outputFile.getAbsolutePath(), null, true);
                } else {
                    ToastUtil.alert(AppResources.string.fail_to_split_video);
                }
            }
            long stopTimeMs = System.currentTimeMillis();
            // The cost is logged only when the clock moved forward.
            if (startTimeMs > 0 && stopTimeMs > startTimeMs) {
                LogDispatcher.reportDeferred(getUrl(), "video_clip_time", "clip_video_length", clipEndMs - clipStartMs, "cost", stopTimeMs - startTimeMs);
            }

        }


        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Sets the flag and cancels the exporter's running task, then resumes the preview from
            // clipStart.
            cancelled = true;
            if (encoder.exportTask != null) {
                encoder.exportTask.cancel();
            }
            if (mPlayer != null) {
                mPlayer.onResume();
                mPlayer.seekTo(clipStart / 1000d);
                mPlayer.play();
            }
            ToastUtil.info(AppResources.string.cancelled);
        }
    }
}
