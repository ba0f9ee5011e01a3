/*
 * Runs the preview step of the editing flow. It reads launch extras from the hosting activity's
 * intent and builds an editor project from a video, a buffer or a list of photos on a background
 * loader. It then plays that project in the SDK player view and hands the result to the share
 * screen, either as an existing file or as a queued encode. mEditorState is the shared state: the
 * loaders fill its sdkProject, mInitEditorRunnable sizes its editorData, editors bind to it, and
 * confirm reads its videoContext and encodeRequest. Calls run in this order: onCreateView starts a
 * loader, LoaderTask fills the project, posts the init runnable and creates the EditorManager, and
 * onConfirm compares the project with the bytes saved at load time to choose between sharing
 * directly and encoding.
 */
package com.velbeno.gifshow.v3.previewer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.protobuf.nano.MessageNano;
import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.kwai.intl.R;
import com.kwai.video.editorsdk2.EditorSdk2InternalErrorException;
import com.kwai.video.editorsdk2.EditorSdk2Utils;
import com.kwai.video.editorsdk2.PreviewPlayer;
import com.kwai.video.editorsdk2.proto.EditorProtoTypes;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.preview.PreviewPositionUtils;
import com.velbeno.gifshow.activity.preview.TextBubbleDetail;
import com.velbeno.gifshow.activity.share.ShareActivity;
import com.velbeno.gifshow.camera.model.MagicEmoji;
import com.velbeno.gifshow.camera.model.Size;
import com.velbeno.gifshow.camera.model.VideoContext;
import com.velbeno.gifshow.camera.recorder.CameraRecorder;
import com.velbeno.gifshow.core.FileMetaHelper;
import com.velbeno.gifshow.debug.DebugLog;
import com.velbeno.gifshow.encode.EditProjectPayload;
import com.velbeno.gifshow.encode.EncodeInfo;
import com.velbeno.gifshow.encode.EncodeRequest;
import com.velbeno.gifshow.encode.SinglePictureEditInfo;
import com.velbeno.gifshow.experiment.ExperimentManager;
import com.velbeno.gifshow.log.ActivityTimer;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.log.VideoProduceLogger;
import com.velbeno.gifshow.media.buffer.BufferFactory;
import com.velbeno.gifshow.media.buffer.VideoBuffer;
import com.velbeno.gifshow.media.util.MediaLocation;
import com.velbeno.gifshow.media.util.MediaUtility;
import com.velbeno.gifshow.model.MusicClipInfo;
import com.velbeno.gifshow.model.response.LocationResponse;
import com.velbeno.gifshow.music.Lyrics;
import com.velbeno.gifshow.plugin.impl.edit.EditPlugin;
import com.velbeno.gifshow.postwork.PostWorkInfo;
import com.velbeno.gifshow.postwork.PostWorkManager;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.util.AdvEditUtil;
import com.velbeno.gifshow.util.AppDirectories;
import com.velbeno.gifshow.util.AppSettings;
import com.velbeno.gifshow.util.BitmapUtil;
import com.velbeno.gifshow.util.Dialogs;
import com.velbeno.gifshow.util.FragmentResultDispatcher;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.v3.EditorActivity;
import com.velbeno.gifshow.v3.EditorManager;
import com.velbeno.gifshow.v3.editor.EditorBase;
import com.velbeno.gifshow.v3.editor.EditorHost;
import com.velbeno.gifshow.v3.editor.EditorState;
import com.velbeno.gifshow.v3.editor.cover.CoverEditor;
import com.velbeno.gifshow.v3.d.AdvEditorState;
import com.velbeno.gifshow.widget.ImageEditor;
import com.velbeno.gifshow.widget.adv.Action;
import com.velbeno.gifshow.widget.adv.AdvEditorView;
import com.velbeno.gifshow.widget.adv.ITimelineView;
import com.velbeno.gifshow.widget.adv.ImageStickerDrawable;
import com.velbeno.gifshow.widget.adv.TextBubbleDrawable;
import com.velbeno.gifshow.widget.adv.VideoSDKPlayerView;
import com.velbeno.gifshow.widget.DialogBuilder;
import com.velbeno.utility.Dimension;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.StringUtils;
import com.velbeno.utility.ThreadPools;
import com.velbeno.utility.async.UiRunnable;
import com.velbeno.utility.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoEditPreviewV3Fragment extends com.velbeno.gifshow.recycler.fragment.BaseRecyclerFragment
        implements EditorActivity.EditorPage {
    /**
     * Request code for the share screen launched by shareFile and startEncode; onActivityResult
     * handles only this code itself and passes every other code on to the child fragments.
     */
    final static int ACTIVITY_RESULT_CODE = 529;
    LocationResponse.Location mLocation;
    String mVideoComment;
    /**
     * Set by VideoLoader when background music or an AUDIO extra is attached, and by PhotoLoader
     * when an AUDIO track is attached; once true, onConfirm no longer shares the untouched source
     * file directly.
     */
    boolean mAudioChanged; // audio replaced
    /**
     * Read from the "sourceVideoInfo" extra inside VideoLoader; when set, its positive sizes,
     * duration and file length take priority over player values in updateVideoContext.
     */
    private EditPlugin.SourceVideoInfo mSourceVideoInfo;
    /**
     * Path the editor project was loaded from, copied into the encode request; the PhotoLoader
     * branch that builds a project from separate images does not assign it.
     */
    public String mProjectPath;
    /**
     * The loader that is running; its onPostExecute sets this back to null, so null means loading
     * has finished and onHiddenChanged may drive the player directly.
     */
    LoaderTask mLoader;
    VideoSDKPlayerView mPlayer;
    String mSource;
    File mTempFile;
    /**
     * JPEG cover written by captureCover or generateCover; its path goes to the share screen as
     * "cover_path", and the previous file is deleted each time it is replaced.
     */
    File mCoverFile;
    /**
     * Encode target. onCreateView creates it as a temp file and then deletes it, so only the name
     * is reserved; the suffix is ".jpg" for a single picture and ".mp4" otherwise.
     */
    File mOutputFile;
    /**
     * Sibling of mOutputFile with ".fast.mp4" appended to its name; on an unchanged confirm it is
     * copied to mOutputFile when it exists and is non-empty, and cancelEncodeRequest deletes it.
     */
    File mFastOutputFile;
    /**
     * Set only when the VIDEO extra is present; onConfirm checks mVideoPath before reading its
     * length.
     */
    File mSourceVideoFile;
    /**
     * Guard that allows one cover capture at a time; captureCover clears it when done and on each
     * retry.
     */
    boolean mCapturingCover;
    View mRootView;
    String mSourceExtra;
    @BindView(R.id.et_phone)
    RecyclerView mActionRecyclerView;
    @BindView(R.id.forget_psd_btn)
    View mContainerOtherView;
    @BindView(R.id.adv_edit_text_color)
    ImageEditor mEditor;
    @BindView(R.id.time_start)
    AdvEditorView mEditorView;
    @BindView(R.id.time_end)
    View mFrameDeleteShadowView;
    @BindView(R.id.tv_get_verify_code)
    VideoSDKPlayerView mVideoSDKPlayerView;
    byte[] mEncodedProject;
    /**
     * Serialized snapshot of the player project taken right after loading; onConfirm compares the
     * current project's bytes with it to tell whether anything was edited.
     */
    byte[] mOriginProjectBytes;
    EditorManager mEditorManager;
    boolean mIsPhotos;
    String mVideoPath;
    private String mBufferPath;
    private String[] mPhotos;
    /**
     * Encode config id chosen in startEncode (photo movie or video config) and passed to the share
     * screen as "encode_config_id".
     */
    long mEncodeConfigId;
    private VideoProduceLogger.VideoProduceTime mVideoProduceTime;
    long mCreateTime;
    String mTag;
    MagicEmoji.MagicFace mMagicFace;
    private boolean mShowProgress = true;
    /**
     * Id of the encode queued with the post-work manager; -1 means none is queued, and every check
     * treats only values >= 0 as queued.
     */
    int mEncodeId = -1;
    /**
     * Paused and resumed with the fragment's visibility in onHiddenChanged; onConfirm records its
     * duration as the preview time.
     */
    private ActivityTimer mTimer = new ActivityTimer();
    /**
     * Makes the "initTime" event fire only on the first time update after creation.
     */
    boolean mInitTimeLogged = false;
    EditorState mEditorState = new EditorState();
    /**
     * Value of the "ROTATION" extra, written to the first track; any non-zero value blocks sharing
     * the source file directly.
     */
    int mRotation = 0;
    private Handler mHandler = new Handler();
    /**
     * Sizes the editor overlay to the part of the player the video fills, then binds every editor
     * to the shared state. mHandler runs it after the loader has set the project, and it polls
     * every 100 ms until the player has been laid out.
     */
    private Runnable mInitEditorRunnable = new Runnable() {
        @Override
        public final void run() {
            if (VideoEditPreviewV3Fragment.this.mPlayer == null) {
                return;
            }
            // wait until player view fill all layout space
            if (VideoEditPreviewV3Fragment.this.mPlayer.getWidth() == 0) {
                // A width of 0 means the player has not been measured yet, and the fit ratios
                // below would divide by zero, so the runnable re-posts itself and tries again
                // later.
                VideoEditPreviewV3Fragment.this.mHandler.postDelayed(VideoEditPreviewV3Fragment.this.mInitEditorRunnable, 100L);
                return;
            }

            AdvEditorState editorData = VideoEditPreviewV3Fragment.this.mEditorState.editorData;
            editorData.width = EditorSdk2Utils.getProjectWidth(VideoEditPreviewV3Fragment.this.mEditorState.sdkProject);
            editorData.height = EditorSdk2Utils.getProjectHeight(VideoEditPreviewV3Fragment.this.mEditorState.sdkProject);
            if (VideoEditPreviewV3Fragment.this.mEditorManager != null) {
                VideoEditPreviewV3Fragment.this.mEditorManager.updateBackground();
            }
            // 检查上下或者左右有黑框
            double w1 = (double) editorData.width / VideoEditPreviewV3Fragment.this.mPlayer.getWidth();
            double w2 = (double) editorData.height / VideoEditPreviewV3Fragment.this.mPlayer.getHeight();
            // The larger ratio decides the fit. editorData.duration receives that ratio, and
            // editorData.rotation and editorData.frameRate receive the fitted width and height.
            // Example: a 720x1280 project in a 1080x1440 player gives w1 0.667 and w2 0.889, so
            // the height fills (1440) and the width becomes (int)(720 / 0.889) = 810.
            if (w1 > w2) {
                editorData.duration = w1;
                editorData.rotation = VideoEditPreviewV3Fragment.this.mPlayer.getWidth();
                editorData.frameRate = (int) (editorData.height / w1);
            } else {
                editorData.duration = w2;
                editorData.frameRate = VideoEditPreviewV3Fragment.this.mPlayer.getHeight();
                editorData.rotation = (int) (editorData.width / w2);
            }
            editorData.timelineState.videoWidth = editorData.width;
            editorData.timelineState.videoHeight = editorData.height;
            editorData.timelineState.height = (int) MainApplication.getAppContext()
                    .getResources().getDimension(AppResources.DimenRes.range_container_height);
            // A muted project is treated as a photo movie, where each track lasts 2 seconds, so
            // five tracks give a 10-second timeline; otherwise the player's video length is used.
            editorData.timelineState.duration = VideoEditPreviewV3Fragment.this.mVideoSDKPlayerView.getVideoProject().muted
                    ? VideoEditPreviewV3Fragment.this.mVideoSDKPlayerView.getVideoProject().tracks.length * 2
                    : VideoEditPreviewV3Fragment.this.mVideoSDKPlayerView.getVideoLength();
            if (VideoEditPreviewV3Fragment.this.mVideoSDKPlayerView.getVideoProject().muted) {
                editorData.timelineState.secondsPerThumbnail = 2.0F; // seconds per thumbnail
                // A photo thumbnail keeps the project's aspect at half the timeline height.
                // Example: 720x1280 with a timeline height of 200 gives (int)(720 * 200 * 0.5 /
                // 1280) = 56. A video thumbnail is a seventh of the screen width, for example 154
                // on a 1080-wide screen.
                editorData.timelineState.thumbnailWidth = (int) (editorData.width
                        * editorData.timelineState.height * 0.5F / editorData.height);
            } else {
                editorData.timelineState.secondsPerThumbnail = 0.0F;
                editorData.timelineState.thumbnailWidth = (int) (DisplayUtils.getScreenWidth(MainApplication.getAppContext()) / 7.0);
            }

            editorData.timelineState.positionChangeListener = new ITimelineView.CurrentPositionChangeListener() {
            };
            // Lets the timeline view poll the player for its current time and play state instead
            // of being pushed updates.
            editorData.timelineState.playerStateProvider = new ITimelineView.PlayerStateProvider() {
                @Override
                public final double getCurrentTime() {
                    return VideoEditPreviewV3Fragment.this.mVideoSDKPlayerView.getCurrentTime();
                }

                @Override
                public final boolean isPlaying() {
                    return VideoEditPreviewV3Fragment.this.mVideoSDKPlayerView.isPlaying();
                }
            };
            editorData.timelineState.enabled = true;
            // The overlay gets the fitted size from above and is centered, so its edges match the
            // video and not the letterboxed player.
            FrameLayout.LayoutParams lpEditor = (FrameLayout.LayoutParams) VideoEditPreviewV3Fragment.this.mEditorView.getLayoutParams();
            lpEditor.width = editorData.rotation;
            lpEditor.height = editorData.frameRate;
            lpEditor.gravity = Gravity.CENTER;
            VideoEditPreviewV3Fragment.this.mEditorView.setLayoutParams(lpEditor);
            VideoEditPreviewV3Fragment.this.mEditorView.requestLayout();

            // Each editor registered by that point receives the same EditorState instance, so
            // later edits through any editor land in the shared state.
            if (VideoEditPreviewV3Fragment.this.mEditorManager != null) {
                EditorManager manager = VideoEditPreviewV3Fragment.this.mEditorManager;
                EditorState state = VideoEditPreviewV3Fragment.this.mEditorState;
                if (manager.editors != null) {
                    for (EditorBase editor : manager.editors.values()) {
                        editor.bindState(state);
                    }
                }
            }
        }
    };

    @Override
    public final String getPageName() {
        // A single picture always reports the "/single_picture" page whatever its source.
        // Otherwise the source is appended after a slash, for example "/camera"; with an empty
        // source nothing is appended.
        String suffix = TextUtils.isEmpty(this.mSource) ? "" : "/" + this.mSource;
        return "ks://preview" + (getEditorType() == EditorManager.Type.SINGLE_PICTURE ? "/single_picture" : suffix);
    }

    /**
     * 捕捉封面
     */
    private void captureCover() {
        // The flag makes a call while a capture is in flight a no-op. A missing project clears the
        // flag at once, because no frame can be read.
        if (!this.mCapturingCover) {
            this.mCapturingCover = true;
            if (this.mEditorState.sdkProject == null) {
                this.mCapturingCover = false;
                return;
            }
            ThreadPools.BACKGROUND_EXECUTOR.submit(new UiRunnable() {
                @Override
                protected final void doRun() {
                    try {
                        // A null frame means the player has not rendered yet. The task waits 5 ms,
                        // clears the flag and calls captureCover again, which submits a new task,
                        // so retries go on until a frame arrives.
                        Bitmap bmp = VideoEditPreviewV3Fragment.this.mPlayer.getFrameAtIndexWithoutEffect(0);
                        if (bmp == null) {
                            try {
                                Thread.sleep(5L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            VideoEditPreviewV3Fragment.this.mCapturingCover = false;
                            captureCover();
                            return;
                        }
                        // The old cover is deleted before the new one is written, so each capture
                        // leaves one cover file.
                        if (VideoEditPreviewV3Fragment.this.mCoverFile != null) {
                            VideoEditPreviewV3Fragment.this.mCoverFile.delete();
                        }
                        File file = FileUtils.newTempFile(MainApplication.filesDir);
                        BitmapUtil.saveBitmap(bmp, file.getAbsolutePath(), 85);
                        VideoEditPreviewV3Fragment.this.mCoverFile = file;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Reached after success and after an IOException, so a failed save never
                    // leaves the guard set.
                    VideoEditPreviewV3Fragment.this.mCapturingCover = false;
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LoaderTask newLoader = null;
        // The root view is inflated once and reused when the view is recreated; a reused view is
        // first detached from its old parent so it can be returned and attached again.
        if (this.mRootView == null) {
            this.mRootView = inflater.inflate(AppResources.LayoutRes.new_fragment_video_edit_preview, container, false);
        } else if (this.mRootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) this.mRootView.getParent()).removeView(this.mRootView);
        }
        ButterKnife.bind(this, this.mRootView);
        // Start time for the "initTime" event logged on the first player time update.
        mCreateTime = System.currentTimeMillis();
        Intent intent = getActivityIntent();
        this.mSource = intent.getStringExtra("SOURCE");
        this.mSourceExtra = intent.getStringExtra("SOURCE_EXTRA");
        this.mTag = intent.getStringExtra("tag");
        this.mLocation = intent.getParcelableExtra("location");
        if (intent.hasExtra("magic_emoji")) {
            this.mMagicFace = intent.getParcelableExtra("magic_emoji");
        }
        if (intent.hasExtra("video_produce_time")) {
            mVideoProduceTime = (VideoProduceLogger.VideoProduceTime) intent.getSerializableExtra("video_produce_time");
        } else {
            mVideoProduceTime = new VideoProduceLogger.VideoProduceTime();
        }
        // An absent SOURCE_EXTRA becomes an empty string, so the "from_page" values built from
        // source plus extra never contain "null" for this part.
        if (this.mSourceExtra == null)
            this.mSourceExtra = "";
        this.mVideoPath = intent.getStringExtra("VIDEO");

        // read video context
        String videoContext = getActivity().getIntent().getStringExtra("VIDEO_CONTEXT");
        // Malformed context JSON is ignored, and the check below replaces a missing or unparsed
        // context with an empty one, so videoContext is never null after this block.
        if (!TextUtils.isEmpty(videoContext)) {
            try {
                this.mEditorState.videoContext = VideoContext.fromJson(new JSONObject(videoContext));
            } catch (JSONException ignore) {
            }
        }
        if (this.mEditorState.videoContext == null) {
            this.mEditorState.videoContext = new VideoContext();
        }
        this.mEditorState.videoContext.setEditorVersion(AdvEditUtil.EditorVersion.V3_FULLSCREEN.versionName);

        // The share intent is created here with no extras; shareFile or startEncode fills it at
        // confirm time.
        this.mEditorState.intent = new Intent(getActivity(), ShareActivity.class);
        this.mEditorState.encodeRequest = EncodeRequest.newBuilder();

        // Filling the context with recorder data runs on its own thread. It locks the videoContext
        // object, as does the later setSourceVideoPath call, so the two never write at once.
        new Thread(new Runnable() {
            @Override
            public final void run() {
                FragmentActivity activity = VideoEditPreviewV3Fragment.this.getActivity();
                if (activity != null) {
                    synchronized (VideoEditPreviewV3Fragment.this.mEditorState.videoContext) {
                        CameraRecorder.fillVideoContext(activity, VideoEditPreviewV3Fragment.this.mEditorState.videoContext);
                    }
                }
            }
        }).start();
        // For sources other than photo and camera, the comment comes from the source video. The
        // path is taken first from mSourceVideoInfo, then the "clip_source_video" extra, then the
        // VIDEO extra, and when the file has no description a device tag is used instead.
        if (!"photo".equals(this.mSource) && !"camera".equals(this.mSource)) {
            String videoPath = this.mSourceVideoInfo != null ? this.mSourceVideoInfo.mSourcePath : null;
            if (TextUtils.isEmpty(videoPath)) {
                videoPath = intent.getStringExtra("clip_source_video");
            }
            if (TextUtils.isEmpty(videoPath)) {
                videoPath = this.mVideoPath;
            }
            if (!TextUtils.isEmpty(videoPath) && !"camera".equals(mSource)) {
                this.mVideoComment = MediaUtility.getDescription(videoPath);
                if (TextUtils.isEmpty(this.mVideoComment)) {
                    this.mVideoComment = FileMetaHelper.buildDeviceTag(MainApplication.currentUser.getId());
                }
                synchronized (this.mEditorState.videoContext) {
                    this.mEditorState.videoContext.setSourceVideoPath(videoPath);
                }
            }
        } else {
            this.mVideoComment = FileMetaHelper.buildDeviceTag(MainApplication.currentUser.getId());
        }
        // An empty comment is stored as null rather than as an empty string.
        if (TextUtils.isEmpty(this.mVideoComment)) {
            this.mVideoComment = null;
        }

        this.mPlayer = this.mVideoSDKPlayerView;
        this.mPlayer.setVisibility(View.VISIBLE);
        final String videoContextExtra = getActivity().getIntent().getStringExtra("VIDEO_CONTEXT");
        // On the first rendered frame, the listener logs the time since onCreateView, whether the
        // input is a video, and the raw VIDEO_CONTEXT extra.
        this.mPlayer.setPreviewEventListener("preview", new VideoSDKPlayerView.PreviewListener() {
            @Override
            public final void onTimeUpdate(PreviewPlayer previewPlayer, double renderTime, long[] layers) {
                super.onTimeUpdate(previewPlayer, renderTime, layers);
                if (!VideoEditPreviewV3Fragment.this.mInitTimeLogged && VideoEditPreviewV3Fragment.this.mCreateTime != 0L) {
                    LogDispatcher.logEvent(VideoEditPreviewV3Fragment.this.getPageName(), "initTime", "cost",
                            System.currentTimeMillis() - VideoEditPreviewV3Fragment.this.mCreateTime, "isVideo",
                            !VideoEditPreviewV3Fragment.this.isPhotoInput(), "VIDEO", videoContextExtra);
                    VideoEditPreviewV3Fragment.this.mInitTimeLogged = true;
                }
            }
        });

        Intent activityIntent = getActivity().getIntent();

        // load either video or photos
        if (activityIntent.hasExtra("PHOTOS")) {
            this.mIsPhotos = true;
            newLoader = new PhotoLoader(activityIntent);
        } else if (activityIntent.hasExtra("BUFFER")) {
            newLoader = new VideoLoader(activityIntent);
        } else if (activityIntent.hasExtra("VIDEO")) {
            newLoader = new VideoLoader(activityIntent);
        } else { // Not suppose to happen
            LogDispatcher.logException("PreviewActivity_inputType", new Throwable("No input for preview."));
            finishPreview(false);
        }
        this.mLoader = newLoader;
        // A prepared buffer file hides the loading dialog; only PhotoLoader.onPreExecute reads
        // mShowProgress.
        if (getActivity().getIntent().hasExtra("buffer_file")) {
            this.mShowProgress = false;
        }
        if (this.mLoader != null) {
            this.mLoader.execute(new Void[0]);
        }
        // Reserves the output name now, so startEncode and the fast-output path can be derived
        // before any encode starts.
        String suffix = this.getEditorType() == EditorManager.Type.SINGLE_PICTURE ? ".jpg" : ".mp4";
        mOutputFile = FileUtils.createTempFile(MainApplication.filesDir, suffix);
        mOutputFile.delete();
        mFastOutputFile = new File(MainApplication.filesDir, mOutputFile.getName() + ".fast.mp4");
        mFastOutputFile.delete();
        LogDispatcher.logEvent("ks://record", "preview");
        return this.mRootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        mPlayer.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // prepareForShare releases the player during confirm; coming back from the share screen
        // rebuilds it and sets the current project again before playback resumes.
        if (mPlayer.isReleased()) {
            mPlayer.initialize();
            mPlayer.setVideoProject(this.mEditorState.sdkProject);
        }
        mPlayer.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping a released player is skipped, so an onStop after confirm does not touch it.
        if (!this.mPlayer.isReleased())
            this.mPlayer.stop();
    }

    private EditorManager.Type getEditorType() {
        // Only the "photo" source counts as photo input; among photo inputs, the "single_picture"
        // extra picks SINGLE_PICTURE over PHOTO_MOVIE.
        if (!this.isPhotoInput()) {
            return EditorManager.Type.VIDEO;
        } else if (getActivityIntent().getBooleanExtra("single_picture", false)) {
            return EditorManager.Type.SINGLE_PICTURE;
        } else {
            return EditorManager.Type.PHOTO_MOVIE;
        }
    }

    /**
     * 检查编码进度
     */
    private void resetEncodeTask() {
        // Called when the share screen returns without finishing. An encode that has not completed
        // is cancelled and its partial output deleted; a completed one keeps its file and only
        // forgets the id, so the next confirm can reuse the file.
        this.mEncodedProject = null;
        if (mEncodeId >= 0) {
            PostWorkManager manager = MainApplication.getPostWorkManager();
            int id = mEncodeId;
            PostWorkInfo info = manager.postWorks.get(id);
            DebugLog.log("ks://PostWorkManager", "isEncodeCompleted", "id", id);
            if (!(info != null && info.encodeInfo != null && info.encodeInfo.status == EncodeInfo.Status.COMPLETE)) {
                MainApplication.getPostWorkManager().cancelWithReason(mEncodeId, true, 18);
                this.mOutputFile.delete();
            } else {
                mEncodeId = -1;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The player is stopped and the loader cancelled before temp files and editors are
        // released, and the pending init runnable is removed so it cannot touch views that are
        // gone.
        if (this.mPlayer != null) {
            this.mPlayer.stop();
        }
        if (this.mLoader != null) {
            this.mLoader.cancel();
        }
        if (this.mTempFile != null) {
            this.mTempFile.delete();
            this.mTempFile = null;
        }
        if (this.mEditorManager != null) {
            mEditorManager.release();
        }
        this.mHandler.removeCallbacks(mInitEditorRunnable);
        LogDispatcher.logEvent("ks://record", "preview_finish");
        super.onDestroyView();
    }

    /**
     * Returns null once the fragment is detached; callers here use it while the fragment is
     * attached.
     */
    public final Intent getActivityIntent() {
        return getActivity() != null ? getActivity().getIntent() : null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACTIVITY_RESULT_CODE) {
            // RESULT_OK (-1) with data is handled. "need_finish_preview" defaults to true, which
            // finishes the flow; otherwise the preview stays open with a fresh cover path that has
            // not been written yet and a reset encode task.
            if (resultCode == -1 && data != null) {
                boolean needFinish = data.getBooleanExtra("need_finish_preview", true);
                if (needFinish) {
                    finishPreview(true);
                } else {
                    this.mCoverFile = new File(MainApplication.filesDir, System.currentTimeMillis() +
                            ".jpg"); // clear cover
                    resetEncodeTask();
                }
            }
        } else {
            // Other request codes go to the child fragments, which include the editor panels
            // hosted through getChildFragmentManager.
            FragmentResultDispatcher.dispatchActivityResult(getChildFragmentManager(), requestCode, resultCode, data);
        }
    }

    static boolean isPreviewHeaderEnabled() {
        Integer value = (Integer) ExperimentManager.getInstance()
                .getValue(ExperimentManager.ExperimentKey.PREVIEW_HEADER, Integer.class);
        // The experiment is on only when a value exists and is non-zero; a missing value means
        // off.
        return value != null && value.intValue() != 0;
    }

    /**
     * 页面退出
     */
    @Override
    public final boolean onBackPressed() {
        // A detached fragment does not consume back; an open editor panel may consume it first,
        // and otherwise a confirm dialog is shown and back is always consumed.
        if (!this.isAdded()) {
            return false;
        }
        if (mEditorManager != null && mEditorManager.handleBackPressed()) {
            return true;
        }

        if (this.isAdded())
            Dialogs.createDialog((GifshowActivity) getActivity(),
                    MainApplication.getAppContext().getString(
                            AppResources.StringRes.cancel_assemble_prompt),
                    null,
                    AppResources.StringRes.cancel_editing, AppResources.StringRes.cancel,
                    DialogBuilder.STYLE_WARNING, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            LogDispatcher.logEvent(VideoEditPreviewV3Fragment.this.getPageName(), "cancel");
                            // Any queued encode is cancelled before temp data is deleted, so the
                            // encoder no longer uses those files.
                            cancelEncodeRequest();

                            // 删除构造buffer时所用的临时buffer文件及音频
                            EditorProtoTypes.ProjectData project = mEditorState.sdkProject;
                            // Cleanup runs only for a project with tracks that is muted or whose
                            // first track has audio. Only segments whose path ends in "bfr" are
                            // treated as temp buffers; each is opened and closed before deletion,
                            // and its audio file is deleted with it.
                            if (project != null && project.tracks.length > 0 && (project.muted || !TextUtils.isEmpty(project.tracks[0].audioPath))) {
                                for (EditorProtoTypes.VideoSegment segment : project.tracks) {
                                    if (segment != null && !TextUtils.isEmpty(segment.path) && segment.path.endsWith("bfr")) {
                                        try {
                                            VideoBuffer buffer = BufferFactory.openBuffer(segment.path);
                                            buffer.close();
                                            buffer.release();
                                            FileUtils.deleteQuietly(new File(segment.path));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // 删除音乐文件
                                        if (!TextUtils.isEmpty(segment.audioPath)) {
                                            FileUtils.deleteQuietly(new File(segment.audioPath));
                                        }
                                    }
                                }
                            }
                            finishPreview(false);
                        }
                    });
        return true;
    }

    /**
     * 页面确认
     */
    @Override
    public final void onConfirm() {
        // The editor manager confirms its changes and the timing is logged before the player
        // check, so they happen even when the player or activity is gone.
        if (!isAdded()) {
            return;
        }
        if (mEditorManager != null)
            mEditorManager.onConfirm();
        mVideoProduceTime.mPreviewTime = mTimer.getDuration();
        VideoProduceLogger.log(mVideoProduceTime);
        LogDispatcher.logEvent(getPageName(), "confirm");
        if (this.mPlayer == null || getActivity() == null)
            return;
        this.mPlayer.pause();
        new Dialogs.ProgressTask((GifshowActivity) getActivity()) {
            @Override
            protected final Object doInBackground(Object[] params) {
                return prepareForShare();
            }

            // Runs on the ProgressTask's background side. It writes the cover, reads the source
            // video's location when the context asks for one (ignoring any error), then loads the
            // project into the player and releases it; onResume rebuilds the player if the user
            // comes back.
            private Boolean prepareForShare() {
                generateCover();
                try {
                    if (mEditorState.videoContext != null
                            && !TextUtils.isEmpty(mEditorState.videoContext.getSourceVideoPath())
                            && mEditorState.videoContext.needsLocation()) {
                        String cachePath = mEditorState.videoContext.getSourceVideoPath();
                        MediaLocation loc = new MediaLocation(cachePath);
                        loc.readLocation();
                        mEditorState.videoContext.setLocation(loc);
                    }
                } catch (Exception e) {
                }
                if (VideoEditPreviewV3Fragment.this.mPlayer != null
                        && !VideoEditPreviewV3Fragment.this.mPlayer.isReleased()) {
                    try {
                        VideoEditPreviewV3Fragment.this.mPlayer.getPlayer().loadProject();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (EditorSdk2InternalErrorException e) {
                        e.printStackTrace();
                    }
                    VideoEditPreviewV3Fragment.this.mPlayer.release();
                }
                return true;
            }

            @Override
            protected final void onPostExecute(Object param) {
                super.onPostExecute((Boolean) param);
                // 未改变 直接分享
                if (VideoEditPreviewV3Fragment.this.mPlayer != null && VideoEditPreviewV3Fragment.this.mPlayer.getVideoProject() != null
                        && Arrays.equals(MessageNano.toByteArray(VideoEditPreviewV3Fragment.this.mPlayer.getVideoProject()), VideoEditPreviewV3Fragment.this.mOriginProjectBytes)) {
                    if (VideoEditPreviewV3Fragment.this.mVideoPath != null && VideoEditPreviewV3Fragment.this.mSourceVideoFile.length() > 0L
                            && !"camera".equals(mSource) && !"video".equals(mSource)
                            && VideoEditPreviewV3Fragment.this.mRotation == 0 && !VideoEditPreviewV3Fragment.this.mAudioChanged) {
                        updateVideoContext(VideoEditPreviewV3Fragment.this.mSourceVideoFile);
                        shareFile(VideoEditPreviewV3Fragment.this.mSourceVideoFile);
                        return;
                    }
                    if (VideoEditPreviewV3Fragment.this.mFastOutputFile.exists()
                            && VideoEditPreviewV3Fragment.this.mFastOutputFile.length() > 0L) {
                        AppDirectories.copyFile(VideoEditPreviewV3Fragment.this.mFastOutputFile, VideoEditPreviewV3Fragment.this.mOutputFile);
                        shareFile(VideoEditPreviewV3Fragment.this.mOutputFile);
                        return;
                    }
                    if (VideoEditPreviewV3Fragment.this.mOutputFile.exists()
                            && VideoEditPreviewV3Fragment.this.mOutputFile.length() > 0L) {
                        shareFile(VideoEditPreviewV3Fragment.this.mOutputFile);
                        return;
                    }
                }

                // 编码分享
                VideoEditPreviewV3Fragment.this.cancelEncodeRequest();
                VideoEditPreviewV3Fragment.this.startEncode();
            }
        }.setTitle(AppResources.StringRes.processing_and_wait)
                .execute(new Void[0]);
    }

    @Override
    public final Bitmap getFirstFrame() {
        // Returns frame 0 with effects applied, or null when there is no player.
        return this.mPlayer != null ? this.mPlayer.getFrameAtIndex(0) : null;
    }

    @Override
    public final boolean isPhotoInput() {
        return "photo".equals(this.mSource);
    }

    @Override
    public final void cancelPreEncode() {
        // Unlike cancelEncodeRequest, this leaves mEncodeId and the fast output in place.
        if (mEncodeId >= 0) {
            MainApplication.getPostWorkManager().cancelEncode(mEncodeId);
        }
    }

    @Override
    public final void fillFeaturesStatus(ClientContent.VideoEditFeaturesStatusPackage status) {
        if (mEditorManager != null) {
            mEditorManager.fillEditFeatures(status);
        }
    }

    /**
     * 设置视频属性
     */
    private void updateVideoContext(File dest) {
        if (this.mPlayer == null)
            return;
        // The context is captured as a string first, so the debug log at the end can show it
        // before and after.
        final String originVideoContext = mEditorState.videoContext.toString();

        try {
            if (this.mEditorManager != null) {
                EditorManager manager = this.mEditorManager;
                EditorBase titleEditor;
                String videoTitle;
                // The title joins the cover label, when the manager type is not PICTURES and the
                // cover editor is a CoverEditor, with the overlay text shown at the cover
                // position. Example: label "Trip" and text "Day 1" give "Trip\nDay 1"; with no
                // label it is just "Day 1".
                if (manager.type != EditorManager.Type.PICTURES
                        && (titleEditor = manager.editors.get(EditorManager.EditorItemModel.MODEL_VIDEO_COVER)) instanceof CoverEditor) {
                    videoTitle = ((CoverEditor) titleEditor).getCoverLabel();
                } else {
                    videoTitle = "";
                }
                double coverPos = this.mEditorManager.getCoverValue();
                StringBuilder title = new StringBuilder();
                if (!TextUtils.isEmpty(videoTitle))
                    title.append(videoTitle);
                String text = mEditorState.editorData.getTextAt(coverPos);
                if (!TextUtils.isEmpty(text)) {
                    if (title.length() > 0)
                        title.append("\n");
                    title.append(text);
                }
                mEditorState.videoContext.setTitle(title.toString());
            }
            // Source-info sizes are used only when positive; otherwise the player's video size is
            // used.
            mEditorState.videoContext.setWidth(mSourceVideoInfo != null && mSourceVideoInfo.mSourceVideoWidth > 0
                    ? mSourceVideoInfo.mSourceVideoWidth
                    : this.mPlayer.getVideoWidth());
            mEditorState.videoContext.setHeight(mSourceVideoInfo != null && mSourceVideoInfo.mSourceVideoHeight > 0
                    ? mSourceVideoInfo.mSourceVideoHeight
                    : this.mPlayer.getVideoHeight());
            VideoContext videoContext = mEditorState.videoContext;
            int degree = mSourceVideoInfo != null ? mSourceVideoInfo.mRotationDegree : 0;
            try {
                videoContext.mJson.put("rotationDegree", degree);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            double time = mSourceVideoInfo != null && mSourceVideoInfo.mSourceDuration > 0.0
                    ? mSourceVideoInfo.mSourceDuration
                    : this.mPlayer.getVideoLength();
            // Duration in seconds becomes milliseconds: 12.5 seconds is stored as 12500.
            mEditorState.videoContext.setDuration((long) (time * 1000.0));

            if (mSourceVideoInfo != null && mSourceVideoInfo.mSourceFileLength > 0L)
                mEditorState.videoContext.setFileLength(mSourceVideoInfo.mSourceFileLength);
        } catch (Throwable e) {
            e.printStackTrace();
            LogDispatcher.logException("VideoContext1", e);
        }
        try {
            mEditorState.videoContext.setComment(mVideoComment);
            mEditorState.videoContext.setFromPage("preview" + mSource + mSourceExtra);
            // A non-empty destination file gets the context written to the metadata cache. When
            // the file is still empty but an encode is queued, the context goes to the post-work
            // manager instead; with neither, only the in-memory context changes.
            if (dest.length() > 0L) {
                FileMetaHelper helper = FileMetaHelper.getInstance();
                this.getActivity().getApplicationContext();
                helper.writeCache(dest, mEditorState.videoContext.toString());
            } else if (mEncodeId != -1) {
                MainApplication.getPostWorkManager().exportVideo(mEncodeId,
                        mEditorState.videoContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogDispatcher.logException("VideoContext2", e);
        }
        DebugLog.log(getPageName(), "updateVideoContext", "originVideoContext",
                originVideoContext, "videoContext", mEditorState.videoContext.toString());
    }

    private void shareFile(File file) {
        // The context is refreshed against the file being shared, so its metadata is written
        // before the share screen reads it.
        updateVideoContext(file);
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = mEditorState.intent;
            intent.putExtra("encode_config_id", mEncodeConfigId);
            intent.putExtra("from_page", "preview" + mSource + mSourceExtra);
            if (!TextUtils.isEmpty(mTag)) {
                intent.putExtra("tag", mTag);
            }
            intent.putExtra("fromTag", getActivityIntent().getBooleanExtra("fromTag", false));
            intent.setData(Uri.parse("ks://share/new"));
            intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
            intent.putExtra("cover_path", mCoverFile == null ? null : mCoverFile.getAbsolutePath());
            if (mMagicFace != null) {
                intent.putExtra("magic_emoji", mMagicFace);
            }
            if (mLocation != null) {
                intent.putExtra("location", (Parcelable) mLocation);
            }
            if (mEditorState != null && mEditorState.videoContext != null) {
                intent.putExtra("VIDEO_CONTEXT", mEditorState.videoContext.toString());
            }
            // The hosting activity's result is set to RESULT_OK with "finish_record" true before
            // the share screen starts.
            activity.setResult(-1, new Intent().putExtra("finish_record", true));
            intent.putExtra("share_app_package", getActivityIntent().getStringExtra("share_app_package"));
            intent.putExtra("from_third_app", getActivityIntent().getBooleanExtra("from_third_app", false));
            SinglePictureEditInfo info = getSinglePictureInfo();
            if (info != null) {
                intent.putExtra("single_picture_info", info.toJson());
            }
            startActivityForResult(intent, ACTIVITY_RESULT_CODE);
            activity.overridePendingTransition(AppResources.AnimRes.slide_in_from_right,
                    AppResources.AnimRes.fade_out);
        }
    }

    private void cancelEncodeRequest() {
        mEncodedProject = null;
        // Cancels the queued encode, deletes the fast output and resets the id, so the next
        // confirm cannot reuse stale output.
        if (mEncodeId >= 0) {
            MainApplication.getPostWorkManager().cancelWithReason(mEncodeId, true, 18);
            mFastOutputFile.delete();
            mEncodeId = -1;
        }
    }

    private void startEncode() {
        if (mPlayer == null || getActivity() == null) {
            return;
        }
        // Here mOutputFile is still empty and mEncodeId is -1 after cancelEncodeRequest, so this
        // call only fills the context fields without writing or exporting; the second call further
        // down, after the work is queued, exports the context through the new encode id.
        updateVideoContext(mOutputFile);
        EncodeRequest.Builder builder = mEditorState.encodeRequest;
        builder.mOutputPath = mOutputFile.getAbsolutePath();
        EncodeRequest.Builder requestBuilder = builder.setCoverPath(mCoverFile == null ? "" : mCoverFile.getAbsolutePath());
        String comment = mVideoComment;
        // Tags are appended to the comment in a fixed order. Example: comment "tag" from a photo
        // source with three photos gives "tag[Photo:3]", then "[EditorVer:...]", and ends with
        // "[BeatEnable:false]". A camera real fps of 29.94 adds "[RealFps:29.9]".
        if ("photo".equals(mSource)) {
            comment = comment + "[Photo:" + mEditorState.videoContext.getPhotoCount() + "]";
        } else if ("camera".equals(mSource)) {
            comment = comment + "[Camera:" + mEditorState.videoContext.getCameraInfo() + "]";
            double realFps = mEditorState.videoContext.getRealFps();
            if (realFps > 0.0) {
                comment = comment + "[RealFps:" + String.format("%.1f", Double.valueOf(realFps)) + "]";
            }
        }
        if (mEditorState.videoContext.getBeautyLevel() > 0.0F) {
            comment = comment + "[Beauty:" + mEditorState.videoContext.getBeautyLevel() + "]";
        }
        if (!StringUtils.isEmpty((CharSequence) mEditorState.videoContext.getEncoderInfo())) {
            comment = comment + "[Encode:" + mEditorState.videoContext.getEncoderInfo() + "]";
        }
        if (!StringUtils.isEmpty((CharSequence) mEditorState.videoContext.getRecorderInfo())) {
            comment = comment + "[Recorder:" + mEditorState.videoContext.getRecorderInfo() + "]";
        }
        // The source file name and the stored origin duration, width, height and length are added
        // only when a source video path is known; missing JSON keys read as 0.
        if (!StringUtils.isEmpty((CharSequence) mEditorState.videoContext.getSourceVideoPath())) {
            comment = comment + "[file:" + new File(mEditorState.videoContext.getSourceVideoPath()).getName() + "]";
            comment = comment + "[odur:" + mEditorState.videoContext.mJson.optLong("origin_duration") + "]";
            comment = comment + "[ow:" + mEditorState.videoContext.mJson.optInt("origin_width") + "]";
            comment = comment + "[oh:" + mEditorState.videoContext.mJson.optInt("origin_height") + "]";
            comment = comment + "[olen:" + mEditorState.videoContext.mJson.optInt("origin_length") + "]";
        }
        comment = comment + "[EditorVer:" + mEditorState.videoContext.getEditorVersion() + "]";
        if (!StringUtils.isEmpty((CharSequence) mEditorState.videoContext.getBeautyType())) {
            comment = comment + "[BeautyType:" + mEditorState.videoContext.getBeautyType() + "]";
        }
        // An effect name adds a "[name:value]" tag before the final beat flag; without one the
        // beat flag follows the previous tags directly.
        requestBuilder.mComment = (mEditorState.videoContext.getEffectName() != null
                ? comment + "[" + mEditorState.videoContext.getEffectName() + ":" + mEditorState.videoContext.getEffectValue() + "]"
                : comment)
                + "[BeatEnable:" + mEditorState.videoContext.isBeatEnabled() + "]";
        requestBuilder.mProjectPath = mProjectPath;
        requestBuilder.mEditProjectPayload = buildEditInfo();
        requestBuilder.mWidth = mPlayer.getVideoWidth();
        requestBuilder.mHeight = mPlayer.getVideoHeight();
        requestBuilder.mIntent = getActivityIntent();
        requestBuilder.mFromDraft = false;
        requestBuilder.mIsPrivate = false;
        requestBuilder.mIsPhotoMovie = mIsPhotos;
        requestBuilder.mSinglePictureInfo = getSinglePictureInfo();
        EncodeRequest request = mEditorState.encodeRequest.build();
        DebugLog.log(getPageName(), "encodeRequest", "encodeRequest", request.toJson());
        // The encode is queued before the config id is chosen; the config id is then stored in the
        // context, so the export triggered by the next updateVideoContext carries it.
        mEncodeId = MainApplication.getPostWorkManager().addWork(new PostWorkManager.Request(request));
        if (mIsPhotos) {
            mEncodeConfigId = AppSettings.getPhotoMovieEncodeConfig().getId();
        } else {
            mEncodeConfigId = AppSettings.getEncodeConfig().getId();
        }
        mEditorState.videoContext.setEncodeConfigId(mEncodeConfigId);
        File outputFile = mOutputFile;
        int encodeId = mEncodeId;
        updateVideoContext(outputFile);
        if (getActivity() != null) {
            Intent intent = mEditorState.intent;
            intent.putExtra("from_page", "preview" + mSource + mSourceExtra);
            intent.setData(Uri.parse("ks://share/new"));
            intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(outputFile));
            // Besides the shared extras, the share screen receives the full request JSON and the
            // pre-encode id, so it can follow or resume the encode started here.
            intent.putExtra("encode_request", request.toJson());
            intent.putExtra("pre_encode_id", encodeId);
            intent.putExtra("cover_path", mCoverFile == null ? null : mCoverFile.getAbsolutePath());
            intent.putExtra("encode_config_id", mEncodeConfigId);
            SinglePictureEditInfo info = getSinglePictureInfo();
            if (info != null) {
                intent.putExtra("single_picture_info", info.toJson());
            }
            getActivity().setResult(-1, new Intent().putExtra("finish_record", true));
            if (!TextUtils.isEmpty(mTag)) {
                intent.putExtra("tag", mTag);
            }
            if (mMagicFace != null) {
                intent.putExtra("magic_emoji", mMagicFace);
            }
            if (mLocation != null) {
                intent.putExtra("location", (Parcelable) mLocation);
            }
            if (mEditorState != null && mEditorState.videoContext != null) {
                intent.putExtra("VIDEO_CONTEXT", mEditorState.videoContext.toString());
            }
            intent.putExtra("fromTag", getActivityIntent().getBooleanExtra("fromTag", false));
            intent.putExtra("share_app_package", getActivityIntent().getStringExtra("share_app_package"));
            intent.putExtra("from_third_app", getActivityIntent().getBooleanExtra("from_third_app", false));
            startActivityForResult(intent, ACTIVITY_RESULT_CODE);
            getActivity().overridePendingTransition(AppResources.AnimRes.slide_in_from_right,
                    AppResources.AnimRes.fade_out);
        }
    }

    private void initEditorManager() {
        // The manager is created only once; later calls keep the first instance and its editor
        // type.
        if (mEditorManager == null) {
            final EditorManager.Type type = getEditorType();
            // The host gives editors access to this fragment's views, child fragment manager,
            // intent, arguments and shared EditorState; its getType returns the type computed once
            // above.
            EditorHost host = new EditorHost() {
                @Override
                public final ViewGroup getContainer() {
                    return (ViewGroup) mRootView;
                }

                @Override
                public final int getIndex() {
                    return AppResources.IdRes.container_other;
                }

                @Override
                public final FragmentManager getFragmentManager() {
                    return getChildFragmentManager();
                }

                @Override
                public final EditorManager.Type getType() {
                    return type;
                }

                @Override
                public final Context getContext() {
                    return getActivity();
                }

                @Override
                public final ViewGroup getRootContainer() {
                    return (ViewGroup) VideoEditPreviewV3Fragment.this.mPlayer.getParent();
                }

                @Override
                public final Intent getIntent() {
                    return getActivity().getIntent();
                }

                @Override
                public final EditorState getState() {
                    return mEditorState;
                }

                @Override
                public final View getPlayerView() {
                    return mPlayer;
                }

                @Override
                public final AdvEditorView getAdvEditorView() {
                    return mEditorView;
                }

                @Override
                public final View getOverlayView() {
                    return mEditor;
                }

                @Override
                public final Bundle getArguments() {
                    return VideoEditPreviewV3Fragment.this.getArguments();
                }
            };
            getChildFragmentManager();
            View rootView = mRootView;
            // Tells the hosting activity when an editor panel opens or closes; this cast needs the
            // activity to be an EditorActivity.
            EditorManager.EditorCallback callback = new EditorManager.EditorCallback() {
                @Override
                public final void onEditorOpened() {
                    ((EditorActivity) getActivity()).onEnterEditor();
                }

                @Override
                public final void onEditorClosed() {
                    ((EditorActivity) getActivity()).onExitEditor();
                }
            };
            mEditorManager = new EditorManager(rootView, type, host, callback);
        }
    }

    private void generateCover() {
        // The target name comes from the current time in milliseconds, so each call writes to a
        // new file.
        File file = new File(MainApplication.filesDir, System.currentTimeMillis() + ".jpg");
        Bitmap bitmap;
        // A bitmap from the cover editor, when it is a CoverEditor, is preferred over a player
        // frame.
        if (mEditorManager != null) {
            EditorBase coverEditor = mEditorManager.editors.get(EditorManager.EditorItemModel.MODEL_VIDEO_COVER);
            if (coverEditor != null && coverEditor instanceof CoverEditor) {
                bitmap = ((CoverEditor) coverEditor).getCoverBitmap();
            } else {
                bitmap = null;
            }
        } else {
            bitmap = null;
        }
        // The previous cover is deleted before any new one is written, so a failed save leaves
        // mCoverFile null.
        if (mCoverFile != null) {
            mCoverFile.delete();
            mCoverFile = null;
        }
        if (bitmap != null) {
            try {
                BitmapUtil.saveBitmap(bitmap, file.getAbsolutePath(), 85);
                mCoverFile = file;
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // When there was no editor bitmap or saving it failed, the player frame at the cover
        // position (0.0 without a manager) is saved to the same target.
        if (mCoverFile == null || !mCoverFile.exists()) {
            Bitmap frameAtTime = mPlayer.getFrameAtTime(mEditorManager != null ? mEditorManager.getCoverValue() : 0.0);
            if (frameAtTime != null) {
                if (mCoverFile != null) {
                    mCoverFile.delete();
                }
                try {
                    BitmapUtil.saveBitmap(frameAtTime, file.getAbsolutePath(), 85);
                    mCoverFile = file;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    final EditProjectPayload buildEditInfo() {
        List<AdvEditUtil.TextItem> texts = new ArrayList<>();
        // The pair is the fitted overlay size from mInitEditorRunnable, so each corner is made
        // relative to the area the video fills and not to the whole player.
        Pair<Integer, Integer> pair = new Pair<>(this.mEditorState.editorData.rotation, this.mEditorState.editorData.frameRate);
        for (Action action : this.mEditorState.editorData.collectActions()) {
            TextBubbleDetail detail = new TextBubbleDetail();
            RectF bounds = action.element.getMappedBounds();
            detail.mExtras = new ArrayList<>();
            // Text bubbles store their config image name and text, stickers with a model store the
            // model name and an empty text, and any other element keeps the default id and text.
            if (action.element instanceof TextBubbleDrawable) {
                detail.mId = ((TextBubbleDrawable) action.element).config.imageName;
                detail.mText = ((TextBubbleDrawable) action.element).text;
            } else if (action.element instanceof ImageStickerDrawable
                    && ((ImageStickerDrawable) action.element).model != null) {
                detail.mId = ((ImageStickerDrawable) action.element).model.getName();
                detail.mText = "";
            }
            detail.mLeftTop = PreviewPositionUtils.toRelativePoint(bounds.left, bounds.top, pair);
            detail.mRightTop = PreviewPositionUtils.toRelativePoint(bounds.right, bounds.top, pair);
            detail.mLeftBottom = PreviewPositionUtils.toRelativePoint(bounds.left, bounds.bottom, pair);
            detail.mRightBottom = PreviewPositionUtils.toRelativePoint(bounds.right, bounds.bottom, pair);
            texts.add(new AdvEditUtil.TextItem(action.elementId, detail));
        }
        return new EditProjectPayload(this.mEditorState.sdkProject, texts);
    }

    final SinglePictureEditInfo getSinglePictureInfo() {
        // Only SINGLE_PICTURE projects produce this info; callers add the "single_picture_info"
        // extra only when it is non-null.
        if (getEditorType() != EditorManager.Type.SINGLE_PICTURE) {
            return null;
        }
        return SinglePictureEditInfo.from(mPlayer.getVideoProject(), mEditorState.videoContext);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (!isHidden()) {
                // On becoming visible, a loaded project in preview mode restarts from 0. While
                // loading is still running, the loader's flags are cleared instead, so its
                // onPostExecute autoplays.
                if (mEditorState.sdkProject != null && mActionRecyclerView != null &&
                        mEditorManager != null && mEditorManager.isPreviewMode()) {
                    mPlayer.setVisibility(View.VISIBLE);
                    mPlayer.seekTo(0.0);
                    mPlayer.play();
                }
                mTimer.resume();
                if (mLoader == null) {
                    if (mEditorManager != null && mEditorManager.isPreviewMode()) {
                        mVideoSDKPlayerView.resume();
                    }
                } else {
                    mLoader.shouldPause = false;
                    mLoader.hidden = false;
                }
                mVideoSDKPlayerView.onResume();
            }
            if (mEditorManager != null && mEditorManager.isPreviewMode()) {
                mVideoSDKPlayerView.setVisibility(View.VISIBLE);
            }
        } else {
            // When hidden after loading, the player is paused directly; during loading, the loader
            // is flagged so its onPostExecute skips playback.
            if (mLoader == null) {
                mVideoSDKPlayerView.pause();
            } else {
                mLoader.hidden = true;
            }
            mTimer.pause();
            mVideoSDKPlayerView.onPause();
            mVideoSDKPlayerView.setVisibility(View.INVISIBLE);
        }
    }

    private void finishPreview(boolean finished) {
        Activity activity = this.getActivity();
        if (activity != null) {
            // The hosting activity's result is set to RESULT_OK with "finish_record" carrying the
            // flag, then the activity finishes.
            activity.setResult(-1, new Intent().putExtra("finish_record", finished));
            activity.finish();
        }
    }

    /**
     * Load Video Editor
     * <p>
     * input param: video path
     */
    public final class VideoLoader extends LoaderTask {
        public VideoLoader(Intent intent) {
            super(intent);
        }

        @Override
        protected final EditorProtoTypes.ProjectData createProject(Intent intent) {
            DebugLog.log(getPageName(), "VideoLoader", "intent", intent);

            String extraAudioFile = "";
            int videoLength = 0;
            int videoStart = 0;
            int videoEnd = 0;
            // BUFFER is read first and VIDEO second, so when both are present the VIDEO path and
            // its AUDIO extra win; only the VIDEO extra sets the clip range, source file and
            // rotation.
            if (intent.hasExtra("BUFFER")) {
                mBufferPath = intent.getStringExtra("BUFFER");
                extraAudioFile = getActivityIntent().getStringExtra("AUDIO");
            }
            if (intent.hasExtra("VIDEO")) {
                mBufferPath = intent.getStringExtra("VIDEO");
                extraAudioFile = intent.getStringExtra("AUDIO");
                videoLength = intent.getIntExtra("clip_duration", 0);
                videoStart = intent.getIntExtra("clip_video_start", 0);
                videoEnd = intent.getIntExtra("clip_video_end", 0);
                mSourceVideoFile = new File(mBufferPath);
                mRotation = intent.getIntExtra("ROTATION", 0);
            }
            if (intent.hasExtra("sourceVideoInfo")) {
                mSourceVideoInfo = (EditPlugin.SourceVideoInfo) intent.getSerializableExtra("sourceVideoInfo");
            }
            if (intent.hasExtra("PHOTOS") && intent.hasExtra("buffer_file")) {
                mBufferPath = intent.getStringExtra("buffer_file");
            }
            try {
                // A load failure is caught below and leaves sdkProject as it was, which is null on
                // first load; doInBackground then finishes the preview with a toast.
                mEditorState.sdkProject = EditorSdk2Utils.loadProject(mBufferPath);
                mProjectPath = mBufferPath;

                String backgroundAudio = getActivityIntent().getStringExtra("BACKGROUND_AUDIO");
                // Both checks must pass: the extra is non-empty and no music has been picked; the
                // file must also exist and be non-empty.
                if (!TextUtils.isEmpty(backgroundAudio)) {
                    MusicClipInfo clip = mEditorState.musicClip;
                    boolean emptyAudio = clip.originFilePath == null && clip.clippedFilePath == null;
                    // Background audio is applied only when no music has been picked yet. Both the
                    // original and the music volume are set to 0.5. subtitles is replaced by a
                    // one-element array, and scale is set on every entry of project.tracks.
                    if (emptyAudio) {
                        File audioFile = new File(backgroundAudio);
                        if (audioFile.exists() && audioFile.isFile()
                                && audioFile.length() > 0L) {
                            String meta = getActivityIntent().getStringExtra(
                                    "RECORD_MUSIC_META");
                            MusicClipInfo clipInfo = new MusicClipInfo(MusicClipInfo.MusicSource.ONLINE, "online_music", meta, true);
                            clipInfo.originFilePath = backgroundAudio;
                            clipInfo.clippedFilePath = backgroundAudio;
                            clipInfo.voiceVolume = 0.5F;
                            clipInfo.musicVolume = 0.5F;
                            // The new clip is copied into the shared musicClip, whose paths the
                            // emptyAudio check reads, so a later load with paths set skips this
                            // block.
                            mEditorState.musicClip.copyFrom(clipInfo);

                            mEditorState.sdkProject.subtitles = new EditorProtoTypes.TextClip[1];
                            mEditorState.sdkProject.subtitles[0] = EditorSdk2Utils.createClip(backgroundAudio,
                                    clipInfo.musicVolume, clipInfo.allowLoopPlay);
                            for (EditorProtoTypes.VideoSegment segment : mEditorState.sdkProject.tracks) {
                                segment.scale = clipInfo.voiceVolume;
                            }
                            mAudioChanged = true;
                        }
                    }
                }

                // An existing, non-empty AUDIO file replaces only the first track's audio path.
                if (!TextUtils.isEmpty(extraAudioFile)) {
                    File audioFile = new File(extraAudioFile);
                    if (audioFile.exists() && audioFile.isFile()
                            && audioFile.length() > 0L) {
                        mEditorState.sdkProject.tracks[0].audioPath = extraAudioFile;
                        mAudioChanged = true;
                    }
                }

                // Clip extras are in milliseconds and are passed on in seconds. An end value is
                // applied after a length value, so it wins. Example: start 1500 and end 6500 give
                // EditorSdk2Utils.createTimeRange(1.5, 5.0).
                if (videoLength > 0) {
                    // Example: clip_duration 8000 with no end value gives
                    // EditorSdk2Utils.createTimeRange(0.0, 8.0).
                    mEditorState.sdkProject.tracks[0].weight = EditorSdk2Utils
                            .createTimeRange(0.0, videoLength / 1000.0);
                }
                if (videoEnd > 0) {
                    mEditorState.sdkProject.tracks[0].weight = EditorSdk2Utils.createTimeRange(
                            videoStart / 1000.0, (videoEnd - videoStart) / 1000.0);
                }

                // The first track always gets mRotation, which is 0 unless the VIDEO extra came
                // with ROTATION.
                mEditorState.sdkProject.tracks[0].rotation = mRotation;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (EditorSdk2InternalErrorException e) {
                e.printStackTrace();
            }

            // read lyrics
            Lyrics lyrics = (Lyrics) getActivityIntent().getSerializableExtra("LYRICS");
            // Lyrics are added only to a loaded project with at least one line; the music start
            // time is turned from milliseconds into seconds for every line.
            if (mEditorState.sdkProject != null && lyrics != null && !lyrics.mLines.isEmpty()) {
                int startTime = getActivityIntent().getIntExtra("MUSIC_START_TIME", 0);
                Resources resources = MainApplication.getAppContext().getResources();
                float textSize = resources.getDimensionPixelSize(AppResources.DimenRes.text_size_15);
                TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
                textPaint.setColor(
                        resources.getColor(
                                AppResources.ColorRes.text_default_color));
                textPaint.setShadowLayer(4.0F, 0.0F, DisplayUtils.dip2px(MainApplication.getAppContext(), 0.5F),
                        resources.getColor(AppResources.ColorRes.text_shadow_color));
                // The text size follows the ratio of the project width to the window
                // width. Example: 45 px with 720 and 1080 gives 30 px.
                textPaint.setTextSize(textSize * EditorSdk2Utils.getProjectWidth(mEditorState.sdkProject)
                        / DisplayUtils.getWindowWidth(MainApplication.getAppContext()));
                textPaint.setShadowLayer(4.0F, 0.0F, DisplayUtils.dip2px(MainApplication.getAppContext(), 0.5F),
                        resources.getColor(AppResources.ColorRes.text_shadow_color));
                resources.getDimensionPixelSize(AppResources.DimenRes.text_size_10);

                // Each line is built with the line that follows it, the last one with null, and
                // added to the project's audioAssets one at a time through appendSubtitle.
                for (int i = 0; i < lyrics.mLines.size(); i++) {
                    Lyrics.Line line = lyrics.mLines.get(i);
                    Lyrics.Line nextLine = i + 1 < lyrics.mLines.size() ? lyrics.mLines.get(i + 1) : null;
                    EditorProtoTypes.ProjectData project = mEditorState.sdkProject;
                    EditorProtoTypes.MediaAsset[] subtitles = mEditorState.sdkProject.audioAssets;
                    EditorSdk2Utils.getProjectWidth(mEditorState.sdkProject);
                    project.audioAssets = AdvEditUtil.appendSubtitle(
                            subtitles,
                            AdvEditUtil.createLyricSubtitle(line, nextLine, EditorSdk2Utils.getProjectHeight(mEditorState.sdkProject),
                                    startTime / 1000.0, textPaint));
                }
            }
            return mEditorState.sdkProject;
        }
    }

    public final class PhotoLoader extends LoaderTask {
        public PhotoLoader(Intent intent) {
            super(intent);
        }

        @Override
        protected final EditorProtoTypes.ProjectData createProject(Intent intent) {
            DebugLog.log(getPageName(), "PhotoLoader", "intent", intent);

            // With no photos, a null project makes doInBackground finish the preview with a toast.
            mPhotos = intent.getStringArrayExtra("PHOTOS");
            if (mPhotos == null || mPhotos.length == 0) {
                return null;
            }
            try {
                // A prepared buffer file is loaded as a project directly; an empty path returns
                // null.
                if (intent.hasExtra("buffer_file")) {
                    mBufferPath = intent.getStringExtra("buffer_file");
                    if (TextUtils.isEmpty(mBufferPath))
                        return null;
                    mEditorState.sdkProject = EditorSdk2Utils.loadProject(
                            mBufferPath, EditorSdk2Utils.createRational(1, 2));
                    mProjectPath = mBufferPath;
                } else {
                    // combine the photos to one movie
                    mEditorState.sdkProject = new EditorProtoTypes.ProjectData();
                    List<String> filePaths = new ArrayList<>();

                    Dimension firstImageSize = null;
                    for (String photoPath : mPhotos) {
                        Dimension imageSize = BitmapUtil.getImageSize(photoPath);
                        // Images that do not report a positive size are skipped. For a single
                        // picture, each valid image rewrites the context sizes, so the last valid
                        // one is kept.
                        if (imageSize.width > 0 && imageSize.height > 0) {
                            filePaths.add(photoPath);

                            if (firstImageSize == null) {
                                firstImageSize = imageSize;
                            }
                            // refresh video context
                            if (VideoEditPreviewV3Fragment.this.getEditorType() == EditorManager.Type.SINGLE_PICTURE) {
                                Size newSize = new Size(imageSize.width, imageSize.height);
                                mEditorState.videoContext.setSizes(3, new Size[]{newSize});
                            }
                        }
                    }

                    // When no image is readable, the project is cleared and null is returned.
                    if (filePaths.size() == 0 || firstImageSize == null) {
                        mEditorState.sdkProject = null;
                        return null;
                    }

                    int canvasWidth = firstImageSize.width;
                    Rect crop = Dimension.fitRect((long) canvasWidth, (long) Math.min(canvasWidth * 3, firstImageSize.height),
                            (long) AppSettings.getPhotoMovieEncodeConfig().getWidth(), (long) AppSettings.getPhotoMovieEncodeConfig().getHeight());
                    crop.width();
                    crop.height();
                    mEditorState.sdkProject.tracks = new EditorProtoTypes.VideoSegment[filePaths.size()];
                    int index = 0;
                    for (String path : filePaths) {
                        EditorProtoTypes.TimeSpan ref;
                        ref = EditorSdk2Utils.createRational(1, 2);
                        EditorProtoTypes.VideoSegment videoSegment = EditorSdk2Utils.createTrack(path, ref);
                        // Every photo lasts 2 seconds, which is the same 2 seconds per track that
                        // mInitEditorRunnable uses for the timeline of a muted project; four
                        // photos give 8 seconds.
                        videoSegment.weight = EditorSdk2Utils.createTimeRange(0.0, 2.0);
                        mEditorState.sdkProject.tracks[index] = videoSegment;
                        index++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mEditorState.sdkProject != null) {
                // Every photo project is marked muted, which is how mInitEditorRunnable and
                // onBackPressed recognize it.
                mEditorState.sdkProject.muted = true;
            }

            String audioTrack = intent.getStringExtra("AUDIO");
            if (mEditorState.sdkProject != null && mEditorState.sdkProject.tracks != null
                    && mEditorState.sdkProject.tracks.length > 0
                    && !TextUtils.isEmpty(audioTrack)) {
                File audioFile = new File(audioTrack);
                // check audio length
                if (audioFile.exists() && audioFile.isFile()
                        && audioFile.length() > 0L && MediaUtility.getAudioDuration(audioTrack) > 1000) {
                    mEditorState.sdkProject.tracks[0].audioPath = audioTrack;
                    mAudioChanged = true;
                }
            }
            return mEditorState.sdkProject;
        }

        @Override
        protected final void onPreExecute() {
            // The loading dialog shows unless a "buffer_file" extra hid it; VideoLoader does not
            // override this and always shows it.
            if (mShowProgress) {
                super.onPreExecute();
            }
        }

        @Override
        protected final void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    public abstract class LoaderTask extends Dialogs.ProgressTask {
        /**
         * Set by onHiddenChanged while loading and read in onPostExecute to decide whether to
         * start playback.
         */
        boolean hidden = false;
        boolean shouldPause = false;
        private Intent intent;

        @Override
        protected final Object doInBackground(Object[] params) {
            // The edit utilities are initialized before createProject, which uses AdvEditUtil for
            // lyric subtitles.
            AdvEditUtil.initialize();
            mEditorState.sdkProject = createProject(intent);
            // A null project ends the preview at once. Otherwise both color parameter sets are
            // reset to defaults, the project goes to the player, the init runnable is posted to
            // mHandler, and the project bytes are saved as the baseline for onConfirm.
            if (mEditorState.sdkProject == null) {
                finishPreview(false);
                ToastUtil.alert(AppResources.StringRes.video_not_support);
            } else {
                mEditorState.sdkProject.colorGrade = EditorSdk2Utils.defaultColorParams();
                mEditorState.sdkProject.colorCorrection = EditorSdk2Utils.defaultColorParams();
                mPlayer.setVideoProject(mEditorState.sdkProject);
                mHandler.post(mInitEditorRunnable);
                mPlayer.setLoop(true);
                if (mEditorState.sdkProject != null) {
                    captureCover();
                    mOriginProjectBytes = MessageNano.toByteArray(mPlayer.getVideoProject());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object param) {
            // The untyped callback forwards to the typed onPostExecute(Void), where the post-load
            // work happens.
            this.onPostExecute((Void) param);
        }

        public LoaderTask(Intent intent) {
            // The hosting activity must be a GifshowActivity, because the progress dialog is built
            // on it.
            super((GifshowActivity) VideoEditPreviewV3Fragment.this.getActivity());
            this.intent = intent;
            this.setTitle(AppResources.StringRes.loading);
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Clearing the loader tells onHiddenChanged to drive the player directly from now on.
            mLoader = null;
            if (mEditorState.sdkProject != null && mEditorState.sdkProject.tracks != null &&
                    mEditorState.sdkProject.tracks.length > 0) {
                // adjust inline video size
                float ratio = (float) EditorSdk2Utils.getProjectWidth(mEditorState.sdkProject)
                        / EditorSdk2Utils.getProjectHeight(mEditorState.sdkProject);
                mPlayer.setRatio(ratio);
                if (isPreviewHeaderEnabled()) {
                    ViewGroup.LayoutParams layoutParams = mPlayer.getLayoutParams();
                    layoutParams.height = ratio > 1.0F ? -2 : -1;
                    mPlayer.setLayoutParams(layoutParams);
                } else {
                    ViewGroup.LayoutParams layoutParams = mPlayer
                            .getLayoutParams();
                    layoutParams.width = -2;
                    layoutParams.height = -2;
                    mPlayer.setLayoutParams(layoutParams);
                }

                // Playback starts only if the fragment was not hidden during loading, and stays
                // paused if a pause was asked for.
                if (!hidden) {
                    if (shouldPause) {
                        mPlayer.pause();
                    } else { // autoplay
                        mPlayer.play();
                    }
                }

                // A second capture attempt; the guard makes it a no-op while the capture from
                // doInBackground is still running.
                captureCover();

                // Runs after layout so the player has its size. The shadow view gets the same fit
                // as the overlay: a 720x1280 project in a 1080x1440 player gives 810x1440.
                mPlayer.post(new Runnable() {
                    @Override
                    public final void run() {
                        int width = EditorSdk2Utils.getProjectWidth(mEditorState.sdkProject);
                        int height = EditorSdk2Utils.getProjectHeight(mEditorState.sdkProject);
                        double widthScale = (double) width / mPlayer.getWidth();
                        double heightScale = (double) height / mPlayer.getHeight();
                        int w;
                        int h;
                        if (widthScale > heightScale) {
                            w = mPlayer.getWidth();
                            h = (int) (height / widthScale);
                        } else {
                            h = mPlayer.getHeight();
                            w = (int) (width / heightScale);
                        }
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)
                                mFrameDeleteShadowView.getLayoutParams();
                        layoutParams.width = w;
                        layoutParams.height = h;
                        mFrameDeleteShadowView.setLayoutParams(layoutParams);
                        mFrameDeleteShadowView.requestLayout();
                    }
                });

                // The editor manager is created only after a project loads; with no usable tracks,
                // a toast is shown and the preview finishes instead.
                initEditorManager();
            } else {
                ToastUtil.alertInPendingActivity(
                        null, AppResources.StringRes.fail_to_preview);
                finishPreview(false);
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            // Cancelling the loading dialog ends the preview, but only while the fragment is still
            // attached.
            if (VideoEditPreviewV3Fragment.this.isAdded()) {
                finishPreview(false);
            }
        }

        /**
         * Runs on the background side of doInBackground; it must return the built project or null,
         * and null ends the preview.
         */
        protected abstract EditorProtoTypes.ProjectData createProject(Intent intent);
    }
}
