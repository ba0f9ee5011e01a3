/*
 * Runs the video recording screen. It picks a camera, opens it on a background executor, connects
 * the preview surface, and turns record-button taps into start, pause, segment-delete, cancel and
 * finish calls on a CameraRecorder. Most recording state lives in four controllers (camera views,
 * magic faces, music and imitation clips); the fragment creates them in onCreate, binds them in
 * onViewCreated and reads and writes their fields directly. isOpeningCamera and surfaceReady
 * decide when the camera may be opened, and opening can be triggered by surface creation,
 * onResume, an OpenCameraEvent, a camera switch or resetCamera. Finishing runs a progress task
 * that finalises the recording and merges any chosen music into the audio. It then starts the edit
 * screen as request 291, and onActivityResult ends the activity when that screen returns.
 */
package com.velbeno.gifshow.activity.record;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.app.preference.PreferenceStore;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.kwai.intl.R;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.camera.device.CameraController;
import com.velbeno.gifshow.camera.model.MagicEmoji;
import com.velbeno.gifshow.camera.model.VideoContext;
import com.velbeno.gifshow.camera.recorder.CameraRecorder;
import com.velbeno.gifshow.camera.widget.CameraView;
import com.velbeno.gifshow.core.CacheManager;
import com.velbeno.gifshow.debug.DebugLog;
import com.velbeno.gifshow.debug.TestConfig;
import com.velbeno.gifshow.events.RecordEvents;
import com.velbeno.gifshow.fragment.common.BackPressable;
import com.velbeno.gifshow.init.event.CloseCameraEvent;
import com.velbeno.gifshow.init.event.OpenCameraEvent;
import com.velbeno.gifshow.log.ActivityTimer;
import com.velbeno.gifshow.log.AnalyticsReporter;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.log.LogReporter;
import com.velbeno.gifshow.log.StatLogger;
import com.velbeno.gifshow.log.VideoProduceLogger;
import com.velbeno.gifshow.magicemoji.listener.TouchHandler;
import com.velbeno.gifshow.magicemoji.panel.PanelListener;
import com.velbeno.gifshow.magicemoji.model.BeautifyStrategy;
import com.velbeno.gifshow.media.audio.AudioClipper;
import com.velbeno.gifshow.media.player.MusicPlayerController;
import com.velbeno.gifshow.media.util.MediaUtility;
import com.velbeno.gifshow.model.MusicType;
import com.velbeno.gifshow.music.MusicActivity;
import com.velbeno.gifshow.music.cache.MusicFileUtils;
import com.velbeno.gifshow.music.cache.PeriodicTaskHandler;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.edit.EditPlugin;
import com.velbeno.gifshow.plugin.impl.magicemoji.KSImageMovieWindowFilterHandler;
import com.velbeno.gifshow.plugin.impl.magicemoji.MagicEmojiPaintHandler;
import com.velbeno.gifshow.plugin.impl.magicemoji.MagicEmojiPlugin;
import com.velbeno.gifshow.util.AppSettings;
import com.velbeno.gifshow.util.Dialogs;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.widget.ArcScaleView;
import com.velbeno.gifshow.widget.lazy.LazyViewEntry;
import com.velbeno.gifshow.widget.lazy.LazyViewStub;
import com.velbeno.gifshow.widget.lrc.LyricsView;
import com.velbeno.plugin.magicemoji.filter.FlappyGameFilter;
import com.velbeno.plugin.magicemoji.filter.MagicEmojiGroupFilter;
import com.velbeno.plugin.magicemoji.morphing.FrameExtractor;
import com.velbeno.utility.Log;
import com.velbeno.utility.StringUtils;
import com.velbeno.utility.ThreadPools;
import com.velbeno.utility.ThreadUtils;
import com.velbeno.utility.ViewUtils;
import com.velbeno.utility.cache.DiskCache;
import com.velbeno.utility.config.AppFlags;
import com.velbeno.utility.IoUtils;
import com.velbeno.utility.utils.DeviceInfo;

import de.greenrobot.event.EventBus;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Receives recorder progress through onProgress, which hands each value to the UI thread and
 * pauses or finishes the recording once progress reaches 1.
 */
public class CameraFragment extends CameraActivity.CameraPageFragment implements CameraRecorder.ProgressListener {
   @BindView(R.id.preview)
   ImageView mRecordButton;
   @BindView(R.id.avatar_showcase)
   CameraView mPreview;
   @BindView(R.id.edit_guider_pointer)
   ArcScaleView mArcScaleView;
   @BindView(R.id.color_picker_layout)
   ImageView mSpeedView;
   @BindView(R.id.imitation_timer_mask)
   View mSwitchCameraButton;
   /**
    * Duration of the slide-in and slide-out animations of the zoom arc, used by both showArcScale
    * and hideArcScale.
    */
   private final int animDuration = 300;
   /**
    * Camera id passed to Camera.getCameraInfo and the controller. onViewCreated's clamp and
    * switchCamera's modulo keep it between 0 and cameraCount - 1, and each open saves it as
    * default_camera_index.
    */
   int cameraIndex;
   CameraController cameraManager;
   /**
    * Read from Camera.getNumberOfCameras in onCreateView; switchCamera needs more than one.
    */
   private int cameraCount;
   /**
    * Copied from the recorder's hardwareEncode only when no magic face is set; while true it keeps
    * mode 2 from dropping the preview to 640 by 480.
    */
   boolean hasLastFrame = false;
   private AnimatorSet hideAnimator;
   CameraRecorder.Options recordOptions;
   /**
    * Taken from the record_mode intent extra, 0 when absent; it selects the limit from
    * CameraActivity.getRecordDuration and which one-time prompt, if any, is shown.
    */
   int recordMode;
   CameraRecorder recorder;
   /**
    * Game score found in finishRecording; Integer.MIN_VALUE means no FlappyGameFilter was found
    * and keeps SCORE out of the edit intent.
    */
   int score;
   private AnimatorSet showAnimator;
   /**
    * Set and cleared by the surface callbacks; switchCamera refuses to run while it is false. It
    * is volatile, so a write is visible to any thread that reads it.
    */
   private volatile boolean surfaceReady;
   SurfaceHolder surfaceHolder;
   /**
    * Time onCreate ran; openCameraSync logs the open cost against it once and then zeroes it.
    */
   long createTime;
   /**
    * True while openCameraSync runs, usually on the background executor; openers check it so that
    * a second open is not started while one is in progress.
    */
   volatile boolean isOpeningCamera;
   CameraViewController cameraViewController;
   MagicFaceViewController magicFaceViewController;
   ImitationShowController imitationShowController;
   MusicViewController musicViewController;
   ActivityTimer logger;

   /**
    * Shows a hidden-feature dialog the first time the screen opens in mode 1 or mode 2, each mode
    * with its own preference flag; any other mode shows nothing.
    */
   static void showLongVideoPrompt(CameraFragment fragment, SharedPreferences preferences) {
      switch(fragment.recordMode) {
      case 1:
         if(preferences.getBoolean("show_long_video_prompt", true)) {
            // The flag is written before the dialog is built, so the prompt never comes back, even
            // if the dialog is dismissed at once or the app closes while it is showing.
            preferences.edit().putBoolean("show_long_video_prompt", false).apply();
            // In the long-video message the placeholder ${1} is replaced with the literal text 17
            // before display.
            Dialogs.builder((GifshowActivity)fragment.getActivity())
                  .setTitle(AppResources.StringRes.hidden_feature)
                  .setMessage(fragment.getResources().getString(AppResources.StringRes.long_video_prompt).replace("${1}", "17"))
                  .setPositiveButton(AppResources.StringRes.got_it, null).show();
         }
         break;
      case 2:
         if(preferences.getBoolean("show_long_long_video_prompt", true)) {
            preferences.edit().putBoolean("show_long_long_video_prompt", false).apply();
            Dialogs.builder((GifshowActivity)fragment.getActivity())
                  .setTitle(AppResources.StringRes.hidden_feature).setMessage(AppResources.StringRes.long_long_video_prompt)
                  .setPositiveButton(AppResources.StringRes.got_it, null).show();
         }
         break;
      default:
         break;
      }
   }

   /**
    * Opens the camera and starts the recorder with newly built options, on whatever thread calls
    * it: the background executor when reached through openCamera, or the caller's thread from
    * finishRecording's failure path. Does nothing once onDetach has cleared the recorder or when
    * the fragment has no activity. Any Throwable closes the camera, is reported and shows a toast
    * instead of propagating.
    */
   static void openCameraSync(CameraFragment fragment, boolean autoStartRecord) {
      SurfaceHolder holder = null;
      FragmentActivity activity = fragment.getActivity();
      if(fragment.recorder != null && activity != null) {
         DebugLog.log("ks://camerafragment", "openCameraAsync_start");
         fragment.isOpeningCamera = true;
         // Whether the magic emoji plugin is available; it is passed to the recorder options and
         // also chooses which surface the camera draws onto.
         boolean available = PluginFactory.getPlugin(MagicEmojiPlugin.class).isAvailable();

         try {
            int displayOrientation = activity.getWindowManager().getDefaultDisplay().getRotation();
            CameraRecorder.Options options = new CameraRecorder.Options();
            // Sensor rotation is derived from the current display rotation together with the
            // chosen camera index.
            options.displayRotation = CameraController.getCameraRotation(displayOrientation, fragment.cameraIndex);
            options.cameraId = fragment.cameraIndex;
            options.magicEmojiAvailable = available;
            // With a magic face loaded, hasLastFrame keeps its earlier value, so only plain
            // recording refreshes it from the recorder.
            if(fragment.magicFaceViewController.magicFace == null) {
               fragment.hasLastFrame = fragment.recorder.hardwareEncode;
            }

            // Mode 2 falls back to a 640 by 480 preview when the encode width is above 480 and
            // hasLastFrame is false. For example, an encode width of 720 in mode 2 with
            // hasLastFrame false gives 640 by 480, while mode 0 always takes the encode size.
            if(fragment.recordMode == 2 && AppSettings.getEncodeConfig().getWidth() > 480 && !fragment.hasLastFrame) {
               options.width = 640;
               options.height = 480;
            } else {
               // In the normal case the encode config's height becomes the options width and its
               // width the options height, so the two are swapped.
               options.width = AppSettings.getEncodeConfig().getHeight();
               options.height = AppSettings.getEncodeConfig().getWidth();
            }

            // Camera.getCameraInfo can throw a RuntimeException; the preview is then not mirrored
            // and opening goes on. Otherwise mirroring is on only for a facing value of 1.
            try {
               Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
               Camera.getCameraInfo(fragment.cameraIndex, cameraInfo);
               options.mirrored = cameraInfo.facing == 1;
            } catch (RuntimeException e) {
               e.printStackTrace();
               options.mirrored = false;
            }

            // Stored on the fragment so reconfigureRecorder and CameraRetryCallback can later
            // reuse exactly these options.
            fragment.recordOptions = options;
            // without the magic emoji plugin the camera draws straight onto the preview surface
            SurfaceHolder previewHolder = !available ? fragment.surfaceHolder : holder;
            fragment.cameraManager.open(previewHolder, options, false, true, PreferenceStore.isPromoteCameraPreviewFps());
            // The retry callback is installed just before applyFilter and removed right after it,
            // so only a preview error during filter setup reopens the camera with these options.
            fragment.cameraManager.errorListener = new CameraRetryCallback(fragment);
            fragment.magicFaceViewController.magicEmojiController.applyFilter(fragment.cameraManager, options.width, options.height, options.displayRotation, fragment.cameraIndex);
            fragment.cameraManager.errorListener = null;
            // Read once into a local so the null check and the start call see the same object,
            // even if onDetach clears the field in the meantime.
            CameraRecorder recorder = fragment.recorder;
            if(recorder != null) {
               // Starts the recorder with the limit from getRecordDuration and two flags
               // describing the magic face state.
               recorder.start(options, fragment.getRecordDuration(), fragment.magicFaceViewController.isIdleWithoutImitation(), fragment.magicFaceViewController.hasNoGameOrImitation());
               // The fragment may lose its activity while the camera opens, so the activity is
               // fetched again before views and preferences are touched.
               FragmentActivity currentActivity = fragment.getActivity();
               if(currentActivity != null) {
                  if(fragment.cameraManager != null) {
                     Camera.Parameters cameraParameters = fragment.cameraManager.getParameters();
                     if(fragment.mArcScaleView != null && cameraParameters != null) {
                        // The zoom arc's range is taken from the opened camera's maximum zoom,
                        // when both the view and the parameters exist.
                        fragment.mArcScaleView.setMaxSupportNum(cameraParameters.getMaxZoom());
                     }
                  }

                  if(fragment.mArcScaleView != null) {
                     // The arc is moved to position 1 without animation each time a camera opens.
                     fragment.mArcScaleView.scrollTo(1, false);
                  }

                  // Saved so onViewCreated reopens this camera next time, unless a magic face
                  // forces index 1.
                  currentActivity.getSharedPreferences(MainApplication.appDirName, 0).edit().putInt("default_camera_index", fragment.cameraIndex).apply();
                  CameraViewController cvc = fragment.cameraViewController;
                  boolean hasFlash = false;
                  // Flash is offered only when the device reports a camera flash and the opened
                  // camera lists the torch mode; a null list of flash modes counts as no flash.
                  if(cvc.activity.getPackageManager().hasSystemFeature("android.hardware.camera.flash")) {
                     Camera.Parameters flashParameters = cvc.fragment.cameraManager.getParameters();
                     if(flashParameters != null) {
                        List<String> flashModes = flashParameters.getSupportedFlashModes();
                        hasFlash = flashModes != null && flashModes.contains("torch");
                     }
                  }

                  // The flash button state and autoStartRecord are handed to the UI thread,
                  // because this method usually runs on the background executor.
                  cvc.activity.runOnUiThread(new FlashStateTask(cvc, cvc.activity, hasFlash, autoStartRecord));
                  MagicFaceViewController mfc = fragment.magicFaceViewController;
                  // The FPS counter restarts for the new camera, and a magic face chosen earlier
                  // is applied again and marked as selected in the plugin.
                  mfc.fpsCounter.reset();
                  if(mfc.magicFace != null) {
                     mfc.applyMagicFace(mfc.magicFace);
                     PluginFactory.getPlugin(MagicEmojiPlugin.class).setSelectedMagicFaceId(mfc.magicFace.faceId, false);
                  }

                  mfc.recordOptions = options;
               }
            }
         } catch (Throwable e) {
            e.printStackTrace();
            // closeCamera releases the half-opened camera and prepares the magic renderer again,
            // so a later open starts from a clean state.
            fragment.closeCamera();
            LogDispatcher.reportError("opencamera" + fragment.cameraIndex, e);
            ToastUtil.alert(AppResources.StringRes.camera_open_err, new Object[0]);
         }

         // Cleared after success and failure alike, since the catch above swallows every
         // Throwable.
         fragment.isOpeningCamera = false;
         DebugLog.log("ks://camerafragment", "openCameraAsync_end");
         // The now > createTime check skips a negative cost if the wall clock moved backwards.
         if(fragment.createTime > 0L) {
            long now = System.currentTimeMillis();
            if(now > fragment.createTime) {
               LogDispatcher.reportDeferred(fragment.getPageName(), "camerafragment_open_camera", new Object[]{"cost", Long.valueOf(now - fragment.createTime)});
               Log.d("perflog0816888", " camerafragment_open_camera=" + (now - fragment.createTime));
            }

            // Zeroed so only the first open after onCreate is timed; camera switches and reopens
            // log nothing.
            fragment.createTime = 0L;
         }
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Starting point for the one-time open-camera cost that openCameraSync reports.
      this.createTime = System.currentTimeMillis();
      Intent intent = this.getActivity().getIntent();
      // Defaults to mode 0 when the launching intent has no record_mode extra.
      this.recordMode = intent.getIntExtra("record_mode", 0);
      // The four controllers are created before any view exists; onViewCreated binds their views
      // later.
      this.cameraViewController = new CameraViewController(this);
      this.musicViewController = new MusicViewController(this);
      this.imitationShowController = new ImitationShowController(this);
      this.magicFaceViewController = new MagicFaceViewController(this);
      MagicFaceViewController mfc = this.magicFaceViewController;
      // A magic face passed in the intent is stored here and applied each time the camera opens.
      mfc.magicFace = (MagicEmoji.MagicFace)intent.getParcelableExtra("magic_face");
      if(intent.getBooleanExtra("show_magic_face_select", false)) {
         // When the intent asks for it, the magic emoji panel is opened by a delayed runnable
         // rather than right away.
         ThreadUtils.postDelayed(new MagicEmojiPanelOpenRunnable(mfc, mfc.activity), 500L);
      }

      mfc.paintHandler = PluginFactory.getPluginIfLoaded(MagicEmojiPaintHandler.class);
      this.imitationShowController.filterHandler = PluginFactory.getPluginIfLoaded(KSImageMovieWindowFilterHandler.class);
      // Without a camera the activity finishes after a pending toast, and both the EventBus
      // registration and the page-show report are skipped.
      if(!DeviceInfo.hasCamera(MainApplication.getAppContext())) {
         ToastUtil.alertInPendingActivity(null, AppResources.StringRes.video_capture_not_found, new Object[0]);
         this.getActivity().finish();
      } else {
         // EventBus throws when an object that is already registered is registered again, so
         // registration is checked first.
         if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
         }

         AnalyticsReporter.reportCreatePhotoPageShow(intent.getIntExtra("source", 0));
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // A new timer is made with each view. onPause and onResume pause and resume it, and its
      // duration becomes the record time sent to the edit screen.
      this.logger = new ActivityTimer();
      // The controller and recorder are created only once and survive view recreation; onDetach
      // releases the recorder and clears it.
      if(this.recorder == null) {
         this.cameraManager = new CameraController();
         this.recorder = new CameraRecorder(this.getActivity(), this.cameraManager, this);
         // The magic face controller is handed to the recorder as its magicEmoji.
         this.recorder.magicEmoji = this.magicFaceViewController;
      }

      this.cameraCount = Camera.getNumberOfCameras();
      return inflater.inflate(AppResources.Layout2.camera, container, false);
   }

   @OnClick({2131689905})
   void back() {
      this.getActivity().onBackPressed();
   }

   /**
    * Toggles the speed control. Selecting it while the zoom arc is visible only hides the arc, and
    * hideArcScale(true) shows the speed control when its animation ends; deselecting resets the
    * speed and hides the control.
    */
   @OnClick({2131689907})
   public void onSpeedButtonClick(View v) {
      boolean select = !v.isSelected();
      v.setSelected(select);
      if(select) {
         if(this.mArcScaleView.getVisibility() != 0) {
            this.musicViewController.showSpeedControl();
         } else {
            this.hideArcScale(true);
         }
      } else {
         this.musicViewController.resetSpeed();
         this.musicViewController.hideSpeedControl();
      }

      StatLogger.log("camera_speed");
   }

   /**
    * Deletes the last segment. Without a game or imitation filter, and while the progress bar is
    * not yet marking the previous segment, the first tap only enters WAIT_DELETE_SECTION and the
    * next tap removes it. In every other case a single tap removes it.
    */
   @OnClick({2131689889})
   void onStopRecordBtnClick() {
      if(!this.cameraViewController.mProgress.drawPrevious && this.magicFaceViewController.hasNoGameOrImitation()) {
         this.cameraViewController.applyViewState(CameraViewController.ViewState.WAIT_DELETE_SECTION);
      } else {
         this.recorder.removeLastSegment();
         // Removing a segment frees recording time, so the record button is enabled again once the
         // total is under the maximum.
         if(this.cameraViewController.isUnderMaxDuration()) {
            this.mRecordButton.setEnabled(true);
         }

         this.cameraViewController.applyViewState(CameraViewController.ViewState.SECTION_DELETED);
         // When no segment is left, every controller returns to its initial state as on a full
         // cancel, and magic emoji selection is allowed again.
         if(this.recorder.buildResult().segments.isEmpty()) {
            this.recorder.cancel();
            this.magicFaceViewController.resetMagicState();
            this.musicViewController.updateRecordingState(false);
            this.imitationShowController.resetMovie();
            this.cameraViewController.applyViewState(CameraViewController.ViewState.RECORD_INIT);
            this.magicFaceViewController.magicEmojiController.enable();
         }

      }
   }

   /**
    * A long press asks for confirmation, then discards all segments. Returning true consumes the
    * press, so the click handler on the same button does not also run.
    */
   @OnLongClick({2131689889})
   boolean onRemoveSegmentsBtnLongClick() {
      Dialogs.createDialog((GifshowActivity)this.getActivity(), AppResources.StringRes.section_record_delete_all_title, AppResources.StringRes.section_record_delete_all_sumary, AppResources.StringRes.section_record_delete_all_ok, AppResources.StringRes.cancel, new DialogInterface.OnClickListener() {
         @Override
         public final void onClick(DialogInterface dialog, int which) {
            CameraFragment.this.magicFaceViewController.resetMagicState();
            CameraFragment.this.musicViewController.updateRecordingState(false);
            CameraFragment.this.imitationShowController.resetMovie();
            CameraFragment.this.cameraViewController.applyViewState(CameraViewController.ViewState.RECORD_INIT);
            CameraFragment.this.recorder.cancel();
            // cancelRecording repeats the resets above, and it also posts RecordResetEvent and
            // unlocks the buttons that a game filter locked.
            CameraFragment.this.cancelRecording(false);
            if(CameraFragment.this.cameraViewController.isUnderMaxDuration()) {
               CameraFragment.this.mRecordButton.setEnabled(true);
            }

         }
      });
      return true;
   }

   @OnClick({2131689896})
   void onFinishRecordBtnClick() {
      this.finishRecording();
   }

   /**
    * Clears the plugin's selected face, releases the frame extractor held by the imitation filter
    * and detaches it from the filter, then leaves EventBus.
    */
   @Override
   public void onDestroy() {
      PluginFactory.getPlugin(MagicEmojiPlugin.class).setSelectedMagicFaceId("", false);
      TouchHandler filter = this.magicFaceViewController.findImitationFilter();
      if(filter != null) {
         FrameExtractor extractor = filter.getController();
         if(extractor != null) {
            extractor.release();
            filter.setController(null);
         }
      }

      if(EventBus.getDefault().isRegistered(this)) {
         EventBus.getDefault().unregister(this);
      }

      super.onDestroy();
   }

   /**
    * Handles a single tap on record. While recording with a game filter the tap is ignored. A tap
    * that pauses a running recording needs no storage; any other tap needs the root directory to
    * exist and be writable. A new recording with music first runs a countdown, one with an
    * imitation filter runs the imitation countdown, and otherwise recording starts at once.
    */
   @OnClick({2131689893})
   void onClickRecordButton(View v) {
      // Stays null if the record sound cannot be created; the countdown timer receives it as it
      // is.
      MediaPlayer player = null;
      if(this.recorder.getStatus() != CameraRecorder.RecordStatus.ERecording || !this.magicFaceViewController.hasFlappyGameFilter()) {
         if(MainApplication.kwaiRootDir.exists() && MainApplication.kwaiRootDir.canWrite() || this.recorder.getStatus() == CameraRecorder.RecordStatus.ERecording) {
            if(this.recorder.getStatus() == CameraRecorder.RecordStatus.ERecording) {
               this.pauseRecording(false);
               StatLogger.log("camera_stop_record");
            } else {
               if(this.musicViewController.isMusicSelected() && this.recorder.getStatus() == CameraRecorder.RecordStatus.EUnStart) {
                  MusicViewController musicController = this.musicViewController;
                  // countdownTimer acts as a toggle. While it is null this tap starts a countdown;
                  // otherwise the tap stops the running one and restores the idle views.
                  if(musicController.countdownTimer == null) {
                     try {
                        player = MediaPlayer.create(musicController.activity, AppResources.RawRes.video_record);
                     } catch (Exception ignored) {
                     }

                     // Magic emoji selection is locked while the countdown runs and unlocked again
                     // if the countdown is cancelled.
                     musicController.mCameraMagicEmoji.setEnabled(false);
                     musicController.mRecodingOverlay.setBackgroundResource(AppResources.Drawable2.shooting_btn_capture_record_recording);
                     musicController.countdownTimer = new MusicViewController.RecordCountdownTimer(musicController, player).start();
                     // For lip-sync music with lyrics, the lyrics view is enlarged for the
                     // countdown: five lines, highlighting and fading edges on, karaoke and
                     // gradient off.
                     if(musicController.isMusicSelected() && musicController.lyrics != null && musicController.music.type == MusicType.LIP) {
                        LyricsView lyricsView = (LyricsView)musicController.viewFinder.findView(AppResources.IdRes.lrc_view);
                        lyricsView.setEnabled(false);
                        lyricsView.setEnableKara(false);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)lyricsView.getLayoutParams();
                        layoutParams.height = -1;
                        layoutParams.addRule(10);
                        lyricsView.setLayoutParams(layoutParams);
                        lyricsView.setMaxLine(5);
                        lyricsView.setTopPaddingLine(1);
                        lyricsView.setLayoutType(0);
                        lyricsView.setEnableGradient(false);
                        lyricsView.setEnableFadingEdge(true);
                        lyricsView.setEnableHighlight(true);
                     }

                     musicController.stopPlayback();
                     musicController.mCameraMagicEmoji.setEnabled(false);
                     // RecordStartEvent is posted as soon as the countdown begins; startRecording
                     // posts another one when recording actually starts.
                     EventBus.getDefault().post(new RecordEvents.RecordStartEvent());
                  } else {
                     musicController.countdownTimer.stop();
                     musicController.countdownTimer = null;
                     musicController.mRecordButtonOverlay.setText("");
                     musicController.mCameraMagicEmoji.setEnabled(true);
                     if(musicController.isMusicSelected() && musicController.lyrics != null && musicController.music.type == MusicType.LIP) {
                        // Cancelling restores the standard lyrics style and moves the lyrics back
                        // to the music start time.
                        MusicViewController.styleLyricsView((LyricsView)musicController.viewFinder.findView(AppResources.IdRes.lrc_view));
                        ((LyricsView)musicController.viewFinder.findView(AppResources.IdRes.lrc_view)).updateTime(musicController.startTime, true);
                     }

                     EventBus.getDefault().post(new RecordEvents.RecordResetEvent());
                  }
               } else if(this.magicFaceViewController.hasImitationFilter() && this.recorder.getStatus() == CameraRecorder.RecordStatus.EUnStart) {
                  ImitationShowController imitationController = this.imitationShowController;
                  // The imitation clip is paused and its timer mask is shown while the imitation
                  // countdown runs.
                  imitationController.filterHandler.pause();
                  imitationController.mImitationTimerMaskLayout.setVisibility(0);
                  imitationController.countdownTimer = new ImitationShowController.RecordCountdownTimer(imitationController);
                  imitationController.countdownTimer.start();
               } else {
                  this.startRecording();
               }

               // Logged for every start attempt, including taps that only begin or cancel a
               // countdown.
               StatLogger.log("camera_start_record");
            }

         } else {
            // Reached only when nothing is recording and the storage root is missing or not
            // writable.
            ToastUtil.alert(AppResources.StringRes.cannot_access_sd_card, new Object[0]);
         }
      }
   }

   /**
    * A long press starts a delayed recording when no music is chosen and nothing has been
    * recorded: a cancelable four-step countdown, with one second per step, followed by
    * startRecording. In every other case it returns false, so the press is not consumed.
    */
   @OnLongClick({2131689893})
   boolean onLongClickRecordButton() {
      if(!this.musicViewController.isMusicSelected() && this.recorder.getStatus() == CameraRecorder.RecordStatus.EUnStart) {
         Dialogs.ProgressTask countdownTask = new Dialogs.ProgressTask((GifshowActivity)this.getActivity()) {
            // Holds the countdown sound player. onPreExecute creates it and each progress update
            // plays it; it stays null if creation failed.
            private MediaPlayer startTime = null;

            @Override
            protected final void onCancelled() {
               super.onCancelled();
               this.releasePlayer();
            }

            // Releases the player and nulls it, so a second call does nothing.
            private void releasePlayer() {
               if(this.startTime != null) {
                  this.startTime.release();
                  this.startTime = null;
               }

            }

            @Override
            protected final void onProgressUpdate(Object[] progress) {
               this.updateProgress((Integer[])progress);
            }

            // Runs in the background and counts from the task's progress up to its maximum. With a
            // start of 0 and a total of 4, the titles show 4, 3, 2, 1 seconds left and the
            // progress goes 1, 2, 3, 4, with a one-second sleep after each step. It stops early
            // when cancelled, when interrupted, or when the fragment has no activity.
            private Void countDown() {
               int total = this.maxProgress;
               int countdown = this.progress;

               while(countdown < total) {
                  FragmentActivity activity = CameraFragment.this.getActivity();
                  if(this.cancelled.get() || activity == null) {
                     break;
                  }

                  this.setTitle(StringUtils.sanitize((CharSequence)activity.getString(AppResources.StringRes.capture_delayed_n, new Object[]{Integer.valueOf(total - countdown)})));
                  this.setProgress(countdown + 1, total);

                  try {
                     Thread.sleep(1000L);
                     ++countdown;
                  } catch (InterruptedException e) {
                     break;
                  }
               }

               return null;
            }

            @Override
            protected final void onPreExecute() {
               super.onPreExecute();

               try {
                  // A creation failure is reported and leaves the player null, so the countdown
                  // runs without sound.
                  this.startTime = MediaPlayer.create(this.activity, AppResources.RawRes.video_record);
               } catch (Throwable e) {
                  LogDispatcher.reportError("preparerecordsound", e);
               }

            }

            // After the countdown the player is released and recording starts. startRecording
            // still checks that the camera is open and the filter is ready.
            @Override
            protected final void onPostExecute(Object result) {
               super.onPostExecute((Void)result);
               this.releasePlayer();
               CameraFragment.this.startRecording();
            }

            @Override
            protected final Object doInBackground(Object[] params) {
               return this.countDown();
            }

            // Each progress update plays the countdown sound again, if the player was created.
            @Override
            protected final void updateProgress(Integer ... progress) {
               super.updateProgress(progress);
               if(this.startTime != null) {
                  this.startTime.start();
               }

            }
         };
         countdownTask.cancelable = true;
         // Progress starts at 0 with a maximum of 4, which gives the four one-second steps.
         countdownTask.setProgress(0, 4).execute(new Void[0]);
         return true;
      } else {
         return false;
      }
   }

   /**
    * Moves to the next camera index and wraps round at the end. Ignored while a camera is opening,
    * when there is only one camera, or while the surface is not ready. A running recording is
    * paused and the recorder released before the new camera opens in the background.
    */
   @OnClick({2131689908})
   void switchCamera() {
      // Passed to reportRecordStats; it becomes false once the recorder holds any frame.
      boolean exist = true;
      if(!this.isOpeningCamera && this.cameraCount > 1 && this.surfaceHolder != null && this.surfaceReady) {
         MagicFaceViewController controller = this.magicFaceViewController;
         CameraRecorder temRecorder = controller.cameraFragment.recorder;
         if(temRecorder != null && temRecorder.getFrameCount() > 0) {
            exist = false;
         }

         controller.reportRecordStats(exist);
         controller.paintHandler.savePaintPath(PluginFactory.getPlugin(MagicEmojiPlugin.class).getMagicEmojiPaintPath());
         if(this.recorder != null && this.recorder.getStatus() == CameraRecorder.RecordStatus.ERecording) {
            this.pauseRecording(false);
         }

         // With two cameras, for example, index 1 becomes 0 and index 0 becomes 1.
         int nextCameraIndex = (this.cameraIndex + 1) % this.cameraCount;
         if(nextCameraIndex != this.cameraIndex) {
            this.cameraIndex = nextCameraIndex;
            if(this.recorder != null) {
               try {
                  this.recorder.release();
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }

            this.openCamera();
            // The zoom arc is hidden without restoring the speed control.
            this.hideArcScale(false);
         }

         StatLogger.log("camera_switch");
      }
   }

   /**
    * EventBus delivers onEventMainThread methods on the main thread; the camera opens only when it
    * is neither open nor being opened.
    */
   public void onEventMainThread(OpenCameraEvent event) {
      if(this.cameraManager != null && !this.cameraManager.isOpened() && !this.isOpeningCamera) {
         this.openCamera();
      }

   }

   public void onEventMainThread(CloseCameraEvent event) {
      this.closeCamera();
   }

   /**
    * Ends recording and hands the result to the edit screen. It reads the game score, closes the
    * magic face session and pauses the recorder. With no frames captured it cancels; otherwise,
    * unless the recorder is already EFinished, it stops the preview and runs a cancelable task
    * that finalises the file in the background.
    */
   final void finishRecording() {
      if(this.recorder == null) {
         this.cancelRecording(false);
      } else {
         MagicFaceViewController scoreController = this.magicFaceViewController;
         // Integer.MIN_VALUE marks no score. It stays when the output filter is not a
         // MagicEmojiGroupFilter or holds no FlappyGameFilter.
         int score = Integer.MIN_VALUE;
         // the first scoring filter inside the current filter group gives the score
         if(scoreController.magicEmojiController != null && scoreController.magicEmojiController.getOutputFilter() instanceof MagicEmojiGroupFilter) {
            Iterator<GPUImageFilter> iterator = ((MagicEmojiGroupFilter)scoreController.magicEmojiController.getOutputFilter()).getItems().iterator();
            while(iterator.hasNext()) {
               GPUImageFilter filter = iterator.next();
               if(filter instanceof FlappyGameFilter) {
                  score = ((FlappyGameFilter)filter).getScore();
                  break;
               }
            }
         }

         this.score = score;
         Log.i("score", " score: " + this.score);
         MagicFaceViewController controller = this.magicFaceViewController;
         // The current segment is cleared and the FPS counter reset before the stats report, and
         // the record-state panel is hidden.
         controller.recordingSegment = null;
         controller.reportRecordStats(false);
         controller.fpsCounter.reset();
         PanelListener stateListener = controller.getRecordStateListener();
         if(stateListener != null) {
            stateListener.onHide();
         }

         long start_time = System.currentTimeMillis();
         this.recorder.pause();
         // The logged cost covers only the pause call, measured between the two timestamps.
         LogDispatcher.reportDeferred(((GifshowActivity)this.getActivity()).getUrl(), "stop_recording", new Object[]{"encode_type", this.recorder.getEncodeType(), "cost", Long.valueOf(System.currentTimeMillis() - start_time)});
         // With zero frames nothing was captured, so the session is cancelled instead of
         // finalised.
         if(this.recorder.getFrameCount() == 0) {
            this.cancelRecording(false);
            ToastUtil.info(AppResources.StringRes.no_photo_captured, new Object[0]);
         } else if(this.recorder.getStatus() != CameraRecorder.RecordStatus.EFinished) {
            // The preview stops while the file is finalised; cancelling the task starts it again.
            this.cameraManager.stopPreview();
            this.magicFaceViewController.magicEmojiController.start();
            Dialogs.ProgressTask progressTask = new Dialogs.ProgressTask((GifshowActivity)this.getActivity()) {
               private long startTime = System.currentTimeMillis();

               // Cancelling the finishing dialog restarts the preview and discards the whole
               // recording, provided the fragment still has an activity.
               @Override
               protected final void onCancelled() {
                  FragmentActivity activity = CameraFragment.this.getActivity();
                  if(activity != null) {
                     LogDispatcher.reportDeferred(((GifshowActivity)activity).getUrl(), "cancel_recording", new Object[]{"encode_type", CameraFragment.this.recorder.getEncodeType(), "cost", Long.valueOf(System.currentTimeMillis() - this.startTime)});
                     CameraFragment.this.cameraManager.startPreview();
                     CameraFragment.this.cancelRecording(false);
                  }

                  super.onCancelled();
               }

               @Override
               protected final Object doInBackground(Object[] params) {
                  return this.finishInBackground();
               }

               // A result is usable when it has a buffer path or a video path. A usable result
               // opens the edit screen and then resets this screen. Anything else reopens the
               // camera on the calling thread, cancels with resume set to true and shows a failure
               // toast.
               @Override
               protected final void onPostExecute(Object resultObject) {
                  CameraRecorder.RecordResult result = (CameraRecorder.RecordResult)resultObject;
                  super.onPostExecute(result);
                  // The record-state panel that was hidden when finishing began is enabled again.
                  PanelListener listener = CameraFragment.this.magicFaceViewController.getRecordStateListener();
                  if(listener != null) {
                     listener.onEnable();
                  }

                  if(result != null && (!StringUtils.isEmpty((CharSequence)result.bufferPath) || !StringUtils.isEmpty((CharSequence)result.videoPath))) {
                     CameraFragment.this.startPreviewActivity(result);
                     CameraFragment.this.cancelRecording(false);
                  } else {
                     CameraFragment.openCameraSync(CameraFragment.this, false);
                     CameraFragment.this.cancelRecording(true);
                     ToastUtil.alert(AppResources.StringRes.fail_to_capture, new Object[0]);
                  }

               }

               // Background step: finishes the recorder, then merges the selected music into the
               // recorded audio file. Any exception is reported and yields null, which
               // onPostExecute treats as a failure.
               private CameraRecorder.RecordResult finishInBackground() {
                  LogDispatcher.reportDeferred(((GifshowActivity)CameraFragment.this.getActivity()).getUrl(), "record_finish", new Object[0]);

                  try {
                     long start_time = System.currentTimeMillis();
                     CameraRecorder.RecordResult recordResult = CameraFragment.this.recorder.finishRecording();
                     LogDispatcher.reportDeferred(((GifshowActivity)CameraFragment.this.getActivity()).getUrl(), "finish_recording", new Object[]{"encode_type", CameraFragment.this.recorder.getEncodeType(), "cost", Long.valueOf(System.currentTimeMillis() - start_time)});
                     MusicViewController musicViewController = CameraFragment.this.musicViewController;
                     // Both are cleared first, so a session without music passes neither of them
                     // to the edit screen.
                     musicViewController.pendingPath = null;
                     musicViewController.cachedLyrics = null;
                     CameraRecorder fragmentRecorder = musicViewController.cameraFragment.recorder;
                     // Music is merged only when a music file exists and the recorder's result
                     // reports an audio path.
                     if(musicViewController.musicFile != null && fragmentRecorder.buildResult() != null && fragmentRecorder.buildResult().audioPath != null) {
                        File audioFile = new File(fragmentRecorder.buildResult().audioPath);
                        File tempAudioFile = new File(MainApplication.filesDir, "audio-" + ThreadUtils.timestamp() + ".mp4");

                        try {
                           // There are four cases. With a wired headset, lip-sync music replaces
                           // the recorded audio and any other music is passed on as background
                           // audio. Without a headset, karaoke music is mixed with the recorded
                           // audio into a temporary file that then takes the audio file's place,
                           // and any other music simply replaces it.
                           if(musicViewController.wiredHeadsetOn) {
                              if(musicViewController.music.type == MusicType.LIP) {
                                 IoUtils.copyFile(musicViewController.musicFile, audioFile);
                              } else {
                                 musicViewController.pendingPath = musicViewController.musicFile.getPath();
                              }
                           } else if(musicViewController.music.type == MusicType.KARA) {
                              AudioClipper clipper = new AudioClipper(tempAudioFile);
                              try {
                                 clipper.mix(audioFile, musicViewController.musicFile, 1.0F, 1.0F, -1);
                              } finally {
                                 // The clipper is released even when mixing throws.
                                 clipper.release();
                              }
                              tempAudioFile.renameTo(audioFile);
                           } else {
                              IoUtils.copyFile(musicViewController.musicFile, audioFile);
                           }

                           // Lyrics go to the edit screen only for lip-sync and karaoke music.
                           if(musicViewController.lyrics != null && (musicViewController.music.type == MusicType.LIP || musicViewController.music.type == MusicType.KARA)) {
                              musicViewController.cachedLyrics = musicViewController.lyrics;
                           }
                        } finally {
                           // The temporary mix file is deleted in every case; after a successful
                           // rename nothing is left at that path.
                           IoUtils.deleteFile(tempAudioFile.getPath());
                        }
                     }

                     ImitationShowController filterHandler = CameraFragment.this.imitationShowController;
                     return recordResult;
                  } catch (Exception e) {
                     LogDispatcher.reportError("finishrecording", e);
                     return null;
                  }
               }
            };
            progressTask.cancelable = true;
            progressTask.execute(new Void[0]);
         }
      }
   }

   /**
    * Discards the current recording and returns every controller to its initial state; resume is
    * only forwarded to the music controller. The cancel is logged only when the recorder was
    * paused or recording, and the status is read before cancel() is called.
    */
   final void cancelRecording(boolean resume) {
      if(this.recorder != null && this.getActivity() != null) {
         if(this.recorder.getStatus() == CameraRecorder.RecordStatus.EPause || this.recorder.getStatus() == CameraRecorder.RecordStatus.ERecording) {
            LogDispatcher.reportDeferred(((GifshowActivity)this.getActivity()).getUrl(), "record_cancel", new Object[0]);
         }

         this.recorder.cancel();
      }

      // Unlocks the record and switch buttons that startRecording locks for a game filter.
      if(this.magicFaceViewController.hasFlappyGameFilter()) {
         this.mRecordButton.setEnabled(true);
         this.mSwitchCameraButton.setEnabled(true);
      }

      this.magicFaceViewController.resetMagicState();
      this.musicViewController.updateRecordingState(resume);
      this.imitationShowController.resetMovie();
      this.cameraViewController.applyViewState(CameraViewController.ViewState.RECORD_INIT);
      // Magic emoji is enabled again only while the fragment is resumed.
      if(this.isResumed()) {
         this.magicFaceViewController.magicEmojiController.enable();
      }

      EventBus.getDefault().post(new RecordEvents.RecordResetEvent());
   }

   /**
    * Starts a new segment or continues recording. It does nothing unless a recorder exists, no
    * open is in progress, the camera is open and the magic face filter is ready. The order is:
    * lock buttons for a game filter, prepare the magic face state, resume the imitation clip,
    * start the recorder, then start or resume music and switch the views to recording.
    */
   final void startRecording() {
      if(this.recorder != null && !this.isOpeningCamera && this.cameraManager.isOpened() && this.magicFaceViewController.filterReady) {
         // The catches run from most to least specific, which Java requires because
         // IllegalStateException and IOException are both Exceptions; each one maps to its own
         // toast and error key.
         try {
            if(this.magicFaceViewController.hasFlappyGameFilter()) {
               this.mRecordButton.setEnabled(false);
               this.mSwitchCameraButton.setEnabled(false);
            }

            MagicFaceViewController controller = this.magicFaceViewController;
            controller.mLastFrameView.setVisibility(4);
            controller.paintHandler.savePaintPath(PluginFactory.getPlugin(MagicEmojiPlugin.class).getMagicEmojiPaintPath());
            // The segment the recorder is about to write is kept on the magic face controller;
            // pauseRecording and finishRecording set it back to null.
            controller.recordingSegment = controller.cameraFragment.recorder.getRecordingSegment();
            controller.recordStarted = true;
            controller.prepareRecording();
            CameraRecorder controllerRecorder = controller.cameraFragment.recorder;
            // A recorder with no frames means this is the first segment, so stats are reported as
            // a new session and magic emoji is enabled.
            if(controllerRecorder != null && controllerRecorder.getFrameCount() == 0) {
               controller.reportRecordStats(true);
               PanelListener firstListener = controller.getRecordStateListener();
               if(firstListener != null) {
                  firstListener.onShow();
               }

               controller.magicEmojiController.enable();
            }

            PanelListener stateListener = controller.getRecordStateListener();
            if(stateListener != null) {
               stateListener.onShow();
            }

            this.imitationShowController.filterHandler.resume();
            long startime = System.currentTimeMillis();
            // The current rotation from the view rotation controller is passed to the recorder for
            // this segment.
            this.recorder.startRecording(this.cameraViewController.viewRotationController.rotation);
            LogDispatcher.reportDeferred(((GifshowActivity)this.getActivity()).getUrl(), "record_start", "encode_type", this.recorder.getEncodeType(), "cost", Long.valueOf(System.currentTimeMillis() - startime));
            MusicViewController musicController = this.musicViewController;
            if(musicController.isMusicSelected()) {
               // While pendingStart is set, playback has not begun yet, so it starts at the chosen
               // start position and the flag is cleared; later segments only resume the player.
               if(musicController.musicPlayer.pendingStart) {
                  MusicPlayerController playerController = musicController.musicPlayer;
                  playerController.player.start(playerController.startPosition, false);
                  playerController.position = 0L;
                  playerController.pendingStart = false;
               } else {
                  musicController.musicPlayer.player.resume();
               }

               // The lyrics timer runs only while recording with music; pauseRecording stops it.
               musicController.speedTimer.start();
               musicController.mCameraMagicEmoji.setEnabled(false);
            }

            this.cameraViewController.applyViewState(CameraViewController.ViewState.RECORD_ING);
            EventBus.getDefault().post(new RecordEvents.RecordStartEvent());
         } catch (IllegalStateException e) {
            ToastUtil.alert(AppResources.StringRes.fail_to_play_music, new Object[0]);
            LogDispatcher.reportError("record_play_music", e);
         } catch (IOException e) {
            ToastUtil.alert(AppResources.StringRes.no_space, new Object[0]);
            LogDispatcher.reportError("createmp4", e);
         } catch (Exception e) {
            ToastUtil.alert(AppResources.StringRes.storage_invalid, new Object[0]);
            LogDispatcher.reportError("createmp4", e);
         } catch (Throwable e) {
            ToastUtil.alert(AppResources.StringRes.fail_to_capture, new Object[0]);
            LogDispatcher.reportError("createmp4", e);
         }

      }
   }

   /**
    * Pauses the recorder and everything that plays alongside it. In the shown code only onProgress
    * passes stop as true, when progress reaches 1. That posts RecordCompleteEvent instead of
    * RecordPauseEvent and skips the record_pause log.
    */
   final void pauseRecording(boolean stop) {
      if(this.recorder != null) {
         // The status is read before pause(), so the log reflects the state the recorder was in
         // before pausing.
         if(!stop && this.recorder.getStatus() == CameraRecorder.RecordStatus.ERecording) {
            LogDispatcher.reportDeferred(((GifshowActivity)this.getActivity()).getUrl(), "record_pause", new Object[0]);
         }

         long start_time = System.currentTimeMillis();
         this.recorder.pause();
         LogDispatcher.reportDeferred(((GifshowActivity)this.getActivity()).getUrl(), "stop_recording", new Object[]{"encode_type", this.recorder.getEncodeType(), "cost", Long.valueOf(System.currentTimeMillis() - start_time)});
      }

      MagicFaceViewController controller = this.magicFaceViewController;
      controller.recordingSegment = null;
      controller.recordPaused = true;
      controller.getRecordStateListener();
      MusicViewController musicController = this.musicViewController;
      if(musicController.isMusicSelected()) {
         musicController.musicPlayer.player.pause();
         musicController.speedTimer.stop();
      }

      this.imitationShowController.filterHandler.pause();
      if(stop) {
         EventBus.getDefault().post(new RecordEvents.RecordCompleteEvent());
      } else {
         EventBus.getDefault().post(new RecordEvents.RecordPauseEvent());
      }

      this.cameraViewController.applyViewState(CameraViewController.ViewState.RECORD_PAUSE);
   }

   /**
    * Releases the camera and prepares the magic renderer again. It is called from onPause, on
    * surface destruction, on a CloseCameraEvent and after a failed open.
    */
   final void closeCamera() {
      DebugLog.log("ks://camerafragment", "closeCamera");
      if(this.cameraManager != null) {
         this.cameraManager.release();
      }

      MagicFaceViewController controller = this.magicFaceViewController;
      if(controller.magicEmojiController != null) {
         controller.magicEmojiController.prepare();
      }
   }

   /**
    * Queues openCameraSync on the background executor with autoStartRecord false. isOpeningCamera
    * is only set once the task actually runs.
    */
   final void openCamera() {
      DebugLog.log("ks://camerafragment", "openCameraAsync", new Object[]{"autoStartRecord", Boolean.valueOf(false)});
      ThreadPools.BACKGROUND_EXECUTOR.execute(new OpenCameraTask(this, false));
   }

   /**
    * Chooses the recording limit: the imitation clip's length if there is one, else the selected
    * music's length, else the mode's duration raised to the length the magic face filter asks for.
    * For example, mode 0 with a filter asking for LONG gives the larger of the mode 0 and mode 1
    * durations, and mode 2 with NORMAL keeps the larger of mode 2 and mode 0.
    */
   final int getRecordDuration() {
      String videoRecordFilePath = this.imitationShowController.filterHandler.getVideoPath();
      int duration;
      if(!TextUtils.isEmpty(videoRecordFilePath)) {
         duration = MediaUtility.getVideoDuration(videoRecordFilePath);
      } else {
         duration = 0;
      }

      // A length of zero or less, including the 0 used when there is no clip, falls through to the
      // next source.
      if(duration <= 0) {
         if(this.musicViewController.isMusicSelected()) {
            duration = MediaUtility.getAudioDuration(this.musicViewController.musicFile.getAbsolutePath());
            // A positive music length is returned as it is, and the magic face length is then
            // ignored.
            if(duration > 0) {
               return duration;
            }
         }

         duration = CameraActivity.getRecordDuration(this.recordMode);
         if(this.magicFaceViewController.getFilter() != null) {
            MagicEmojiGroupFilter filter = this.magicFaceViewController.getFilter().filterGroup;
            if(filter != null) {
               // a magic face may ask for a longer recording than the current mode gives
               switch(filter.getVideoLength()) {
               case NORMAL:
                  duration = Math.max(duration, CameraActivity.getRecordDuration(0));
                  break;
               case LONG:
                  duration = Math.max(duration, CameraActivity.getRecordDuration(1));
                  break;
               case LONGLONG:
                  duration = Math.max(duration, CameraActivity.getRecordDuration(2));
                  break;
               default:
                  break;
               }
            }
         }
      }

      return duration;
   }

   /**
    * Restarts the recorder with the last stored options and a newly computed duration; does
    * nothing until openCameraSync has stored recordOptions.
    */
   public final void reconfigureRecorder() {
      if(this.recorder != null && this.recordOptions != null) {
         try {
            this.recorder.release();
         } catch (IOException e) {
            e.printStackTrace();
         }

         this.recorder.start(this.recordOptions, this.getRecordDuration(), this.magicFaceViewController.isIdleWithoutImitation(), this.magicFaceViewController.hasNoGameOrImitation());
      }

   }

   /**
    * Returns the imitation filter's TouchHandler, or null without a magic face controller. Callers
    * in this class treat a non-null value as an active imitation filter.
    */
   public final TouchHandler getMagicEmojiController() {
      return this.magicFaceViewController != null?this.magicFaceViewController.findImitationFilter():null;
   }

   /**
    * Returns true when the open magic emoji panel handles a back press, and closes that panel;
    * otherwise it releases the magic emoji and returns false.
    */
   @Override
   public final boolean isReady() {
      MagicFaceViewController controller = this.magicFaceViewController;
      boolean handled;
      if(controller.magicEmojiFragment != null && ((BackPressable)controller.magicEmojiFragment).onBackPressed()) {
         controller.closeMagicEmojiPanel();
         handled = true;
      } else {
         controller.releaseMagicEmoji();
         handled = false;
      }

      return handled;
   }

   /**
    * Request 291 is the edit screen started by startPreviewActivity. Unless it returns
    * finish_record as false, the activity finishes with result -1 whatever the edit screen's
    * result code. Request 552 finishes only on -1. Request 553, the music picker from
    * openMusicPicker, loads the chosen music when it returns -1 with data.
    */
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      GifshowActivity a = (GifshowActivity)this.getActivity();
      if(a != null) {
         if(requestCode == 291 && (data == null || data.getBooleanExtra("finish_record", true))) {
            a.setResult(-1);
            this.stopControllers();
            a.finish();
         } else if(requestCode == 552) {
            if(resultCode == -1) {
               a.setResult(-1);
               this.stopControllers();
               a.finish();
            }
         } else if(requestCode == 553 && resultCode == -1 && data != null) {
            this.musicViewController.loadMusic(data);
         }

      }
   }

   /**
    * The recorder reports progress from 0 to 1. Each value is posted to the UI thread, and it is
    * dropped when the fragment has no activity.
    */
   @Override
   public final void onProgress(final float progress) {
      Activity a = this.getActivity();
      if(a != null) {
         a.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
               CameraViewController viewController = CameraFragment.this.cameraViewController;
               // Scaled to the progress bar's maximum of 10000 set in onViewCreated; for example,
               // 0.25 becomes 2500.
               viewController.targetProgress = (int)(progress * 10000.0F);
               // With a magic face the bar jumps straight to the value; otherwise an animation
               // moves it, and a new animation starts only when none is running.
               if(viewController.fragment.magicFaceViewController.magicFace != null) {
                  viewController.mProgress.setProgress(viewController.targetProgress);
               } else if(viewController.progressAnimator == null) {
                  viewController.animateProgress();
               }

               // At progress 1 the recording is paused as complete. With more than one segment
               // only the record button is disabled, and the user must finish by hand; a single
               // segment finishes at once.
               if(!(progress < 1.0F)) {
                  CameraFragment.this.pauseRecording(true);
                  CameraRecorder.RecordResult result = null;
                  if(CameraFragment.this.recorder != null) {
                     result = CameraFragment.this.recorder.buildResult();
                  }

                  if(result != null && result.segments != null && result.segments.size() > 1) {
                     CameraFragment.this.mRecordButton.setEnabled(false);
                  } else {
                     CameraFragment.this.finishRecording();
                  }
               }

            }
         });
      }

   }

   final CameraRecorder.RecordStatus getRecordStatus() {
      return this.recorder == null?null:this.recorder.getStatus();
   }

   /**
    * Reopens the camera, first switching to the last camera index when frontFacing is true. The
    * recorder is released here, and openCameraSync starts it again.
    */
   final void resetCamera(boolean frontFacing) {
      if(frontFacing) {
         this.cameraIndex = this.cameraCount - 1;
      }

      if(this.recorder != null) {
         try {
            this.recorder.release();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      this.openCamera();
   }

   /**
    * Opens the music picker limited to the mode's duration; its answer comes back in
    * onActivityResult as request 553.
    */
   final void openMusicPicker() {
      this.startActivityForResult(MusicActivity.buildIntent(this.getActivity(), CameraActivity.getRecordDuration(this.recordMode)), 553);
      this.getActivity().overridePendingTransition(AppResources.AnimRes.slide_in_from_bottom, AppResources.AnimRes.fade_out);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      ButterKnife.bind(this, view);
      final SharedPreferences sp = this.getActivity().getSharedPreferences(MainApplication.appDirName, 0);
      // A magic face, held in the field or named in the intent, forces index 1; otherwise the
      // saved index is used, with 1 as the default.
      if(this.magicFaceViewController.magicFace != null || this.getActivity().getIntent().hasExtra("magic_face")) {
         this.cameraIndex = 1;
      } else {
         this.cameraIndex = sp.getInt("default_camera_index", 1);
      }

      // Clamp for devices with fewer cameras; for example, a single-camera device with index 1
      // falls back to 0.
      if(this.cameraIndex >= this.cameraCount) {
         this.cameraIndex = 0;
      }

      // Tap-to-focus areas go to the camera controller, and its answer decides whether the area
      // counts as valid.
      this.mPreview.setCameraFocusHandler(new CameraView.FocusAreaHandler() {
         @Override
         public final boolean isFocusAreaValid(Rect focusArea) {
            return CameraFragment.this.cameraManager.focusAt(focusArea);
         }
      });
      // The preview ratio is encode width over encode height; for example, 720 by 1280 gives
      // 0.5625.
      this.mPreview.setRatio((float)AppSettings.getEncodeConfig().getWidth() / (float)AppSettings.getEncodeConfig().getHeight());
      this.mPreview.getFocusView().setDrawable(this.getResources().getDrawable(AppResources.Drawable2.icon_focus));
      this.mArcScaleView.setArcScaleViewListener(new ArcScaleView.ArcScaleViewListener() {
         @Override
         public final void onRequestHide() {
            CameraFragment.this.hideArcScale(false);
         }
      });
      // Pinch zoom applies the new zoom and shows the arc; a swipe only shows the arc.
      this.mPreview.setScaleListener(new CameraView.ZoomListener() {
         @Override
         public final void onZoom(float v) {
            CameraFragment.this.setZoom(v);
            CameraFragment.this.showArcScale();
         }

         @Override
         public final void onSwipe() {
            CameraFragment.this.showArcScale();
         }
      });
      // The surface starts out not ready. The callback below opens the camera when the surface is
      // created and closes it when the surface is destroyed, which ties the camera's lifetime to
      // the preview view.
      this.surfaceReady = false;
      this.surfaceHolder = this.mPreview.getSurfaceView().getHolder();
      this.surfaceHolder.addCallback(new SurfaceHolder.Callback() {
         @Override
         public final void surfaceCreated(SurfaceHolder holder) {
            CameraFragment.this.surfaceReady = true;
            CameraFragment.this.surfaceHolder = holder;
            // Opens only when no camera is open or opening, since onResume may already have
            // started one.
            if(!CameraFragment.this.cameraManager.isOpened() && !CameraFragment.this.isOpeningCamera) {
               CameraFragment.this.openCamera();
            }

         }

         @Override
         public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
         }

         @Override
         public final void surfaceDestroyed(SurfaceHolder holder) {
            // The holder and the flag are cleared before closing, so switchCamera cannot act on a
            // destroyed surface.
            CameraFragment.this.surfaceHolder = null;
            CameraFragment.this.surfaceReady = false;
            CameraFragment.this.closeCamera();
         }
      });
      this.surfaceHolder.setKeepScreenOn(true);
      this.surfaceHolder.setType(3);

      // Sets up the camera view controller. The progress bar uses a 0 to 10000 scale, and the
      // listed views are handed to a ViewRotationController, whose rotation startRecording passes
      // to the recorder.
      CameraViewController cvc = this.cameraViewController;
      ButterKnife.bind(cvc, view);
      cvc.hintHelper = new LazyViewStub(cvc.mSpeedLyricStub);
      cvc.mFinishCaptureBtn.setVisibility(4);
      cvc.mCameraFlashView.setOnClickListener(cvc.flashClickListener);
      List<View> rotatingViews = new LinkedList<>();
      rotatingViews.add(cvc.mRecordButton);
      rotatingViews.add(cvc.mFinishCaptureBtn);
      rotatingViews.add(cvc.mStopCaptureBtn);
      cvc.mStopCaptureBtn.setVisibility(4);
      cvc.mProgress.setBlinkDrawable(cvc.fragment.getResources().getDrawable(AppResources.Drawable2.progress_blink));
      cvc.mProgress.setMax(10000);
      // With one camera or none, the switch button is hidden, disabled and left out of the
      // rotating views.
      if(Camera.getNumberOfCameras() <= 1) {
         cvc.mCameraSwitchBtn.setVisibility(4);
         cvc.mCameraSwitchBtn.setEnabled(false);
         cvc.mCameraSwitchBtn.setClickable(false);
         cvc.mCameraSwitchBtn.setImageResource(AppResources.Drawable2.bg_btn_switch_camera);
      } else {
         rotatingViews.add(cvc.mCameraSwitchBtn);
      }

      rotatingViews.add(cvc.mCameraFlashView);
      rotatingViews.add(cvc.mSwitchBeautyBtn);
      rotatingViews.add(cvc.mSwitchMusicBtn);
      rotatingViews.add(cvc.mCameraMagicBtn);
      rotatingViews.add(cvc.mSpeedView);
      // The speed button and the lyrics view sit inside a lazy stub, so they are registered by
      // stub and id rather than as view objects.
      List<LazyViewEntry> lazyViews = new ArrayList<>();
      lazyViews.add(new LazyViewEntry(cvc.hintHelper, AppResources.IdRes.speed_button));
      lazyViews.add(new LazyViewEntry(cvc.hintHelper, AppResources.IdRes.lrc_view));
      cvc.viewRotationController = new ViewRotationController(cvc.fragment.getContext(), rotatingViews, lazyViews);
      cvc.mActionBarLayout.post(new ActionBarResizer(cvc));
      if(!PreferenceStore.isVideoRecordMusicOn()) {
         ViewUtils.setVisibility(cvc.mSwitchMusicBtn, 8, false);
      }

      // Binds the magic face controller and creates its GPU renderer on the preview surface. The
      // beautify strategy follows beautyCapable, and the same renderer is shared with the paint
      // handler, the imitation handler and the picture list.
      MagicFaceViewController mfc = this.magicFaceViewController;
      ButterKnife.bind(mfc, view);
      mfc.tipsPanel = new LazyViewStub(mfc.mMagicEmojiTipsStub);
      mfc.speedPanel = new LazyViewStub(mfc.mSpeedLyricStub);
      mfc.magicEmojiController = PluginFactory.getPlugin(MagicEmojiPlugin.class).newGpuImageHelper(mfc.activity, mfc.mPreview.getSurfaceView(), new MagicFaceFilterRegistry(mfc));
      mfc.magicEmojiController.setBeautifyStrategy(mfc.beautyCapable ? BeautifyStrategy.VP_BEAUTIFY : BeautifyStrategy.ARC_BEAUTIFY);
      mfc.magicEmojiController.setFaceCallback(mfc);
      mfc.paintHandler.init(view);
      mfc.mPreview.setOnTouchListener(new MagicFacePreviewTouchListener(mfc));
      mfc.mActionBarLayout.addOnLayoutChangeListener(new MagicEmojiPanelHeightUpdater(mfc));
      if(AppFlags.magicEmojiDisabled) {
         mfc.mCameraMagicEmoji.setVisibility(8);
      }

      if(!mfc.magicEmojiAvailable) {
         mfc.mSwitchBeautyBtn.setVisibility(8);
      }

      // The notify icon appears when a reminder text is configured and the cameraMagicFaceHint
      // preference is still false.
      if(!TextUtils.isEmpty(PreferenceStore.getMagicFaceReminderText()) && !AppSettings.getBooleanPref("cameraMagicFaceHint", false)) {
         mfc.mNotifyIcon.setVisibility(0);
      }

      mfc.tipsShown = false;
      mfc.panelShown = false;
      mfc.paintHandler.setGpuImageHelper(mfc.magicEmojiController);
      mfc.cameraFragment.imitationShowController.filterHandler.setGpuImageHelper(mfc.magicEmojiController);
      mfc.magicEmojiController.setSegmentCallback(new MagicFaceNoFaceTipCallback(mfc));
      PictureListHelper pictureListHelper = mfc.pictureListHelper;
      pictureListHelper.context = MainApplication.getAppContext();
      pictureListHelper.recyclerView = (RecyclerView)view.findViewById(AppResources.IdRes.picture_list);
      pictureListHelper.renderer = mfc.magicEmojiController;
      mfc.mDebugInfoTv.setVisibility(TestConfig.isEnableShowRecordFps() ? 0 : 8);
      // The download status receiver is registered on the application context, and onDestroyView
      // unregisters it there.
      mfc.resourceReceiver = new TrackDataDownloadReceiver(mfc);
      IntentFilter downloadFilter = new IntentFilter();
      downloadFilter.addAction("resource.intent.action.DOWNLOAD_STATUS");
      MainApplication.getAppContext().registerReceiver(mfc.resourceReceiver, downloadFilter);

      // Binds the music controller, registers it on EventBus, and creates the lyrics timer with an
      // interval of 100. onDestroyView undoes the registrations.
      MusicViewController mvc = this.musicViewController;
      ButterKnife.bind(mvc, view);
      mvc.viewFinder = new LazyViewStub(mvc.mSpeedLyricStub);
      EventBus.getDefault().register(mvc);
      if(!PreferenceStore.isVideoRecordMusicOn()) {
         mvc.mSwitchMusicButton.setVisibility(4);
      }

      mvc.speedTimer = new PeriodicTaskHandler(100, new MusicViewController.LyricsTimeUpdater(mvc));
      // The wired headset state is read here, and finishInBackground later chooses how music is
      // merged into the audio from it.
      mvc.wiredHeadsetOn = ((AudioManager)mvc.activity.getSystemService("audio")).isWiredHeadsetOn();
      mvc.headsetReceiver = new MusicViewController.HeadsetChangeReceiver(mvc);
      IntentFilter headsetFilter = new IntentFilter();
      headsetFilter.addAction("android.intent.action.HEADSET_PLUG");
      mvc.activity.registerReceiver(mvc.headsetReceiver, headsetFilter);
      // Music from the launching intent takes priority; music the controller already holds only
      // has its views refreshed.
      if(mvc.activity.getIntent().hasExtra("music")) {
         mvc.loadMusic(mvc.activity.getIntent());
      } else if(mvc.music != null) {
         mvc.refreshMusicView();
      }

      ButterKnife.bind(this.imitationShowController, view);
      this.mArcScaleView.setSelectScaleListener(new ArcScaleView.SelectScaleListener() {
         @Override
         public final void onScaleSelected(int zoomValue) {
            CameraFragment.this.setZoom((float)zoomValue);
         }
      });
      // The long-video prompt is posted to the preview, so it runs after the current setup has
      // finished.
      this.mPreview.post(new Runnable() {
         @Override
         public final void run() {
            CameraFragment.showLongVideoPrompt(CameraFragment.this, sp);
         }
      });
      this.magicFaceViewController.updateBeautyButton();
   }

   /**
    * Resets the music speed and releases magic emoji; called before the activity finishes and in
    * onDestroyView.
    */
   private void stopControllers() {
      this.musicViewController.resetSpeed();
      this.magicFaceViewController.releaseMagicEmoji();
   }

   /**
    * Applies a zoom value. The float is truncated and capped at the arc's maximum before it
    * reaches the camera, so 3.7 with a maximum of 2 sets 2, while the preview and the recorder's
    * speedRate receive the raw 3.7. Synchronized, so concurrent calls run one at a time.
    */
   public final synchronized void setZoom(float zoomValue) {
      if(this.cameraManager != null) {
         int intZoomValue = Math.min((int)zoomValue, this.mArcScaleView.getMaxSupportZoom());
         CameraController manager = this.cameraManager;

         try {
            if(manager.camera != null) {
               Camera.Parameters params = manager.camera.getParameters();
               params.setZoom(intZoomValue);
               manager.camera.setParameters(params);
            }
         } catch (Exception e) {
            // A camera parameter error is only printed; the arc, preview and recorder are still
            // updated.
            e.printStackTrace();
         }

         this.mArcScaleView.scrollTo(intZoomValue, true);
         CameraView preview = this.mPreview;
         preview.zoomFactor = zoomValue;
         preview.lastZoomFactor = preview.zoomFactor;
         this.recorder.speedRate = zoomValue;
      }

   }

   @Override
   public final void retry() {
   }

   /**
    * Slides the zoom arc in from below over animDuration, cancelling a running hide first. A
    * selected speed button is clicked to deselect it, which resets the speed and hides the speed
    * control. A new show starts only when none is running and the arc is not visible.
    */
   public final void showArcScale() {
      if(this.hideAnimator != null && this.hideAnimator.isRunning()) {
         this.hideAnimator.cancel();
      }

      if(this.mSpeedView.isSelected()) {
         this.mSpeedView.performClick();
      }

      ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
      elementPackage.type = 2;
      elementPackage.name = "show_camera_focus_view";
      LogReporter.reportContentEvent(0, elementPackage, null);
      if((this.showAnimator == null || !this.showAnimator.isRunning()) && this.mArcScaleView.getVisibility() != View.VISIBLE) {
         this.showAnimator = new AnimatorSet();
         ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this.mArcScaleView, "translationY", new float[]{(float)this.mArcScaleView.getViewHeight(), 0.0F});
         ArrayList<Animator> animatorList = new ArrayList<>();
         animatorList.add(objectAnimator);
         this.showAnimator.setDuration((long)this.animDuration);
         this.showAnimator.playTogether(animatorList);
         this.showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationStart(Animator animator) {
               // The arc becomes visible as the slide starts, with its selection reset to its
               // current value, and its auto-hide timer starts once the slide ends.
               CameraFragment.this.mArcScaleView.setSelectValue(CameraFragment.this.mArcScaleView.currentValue);
               CameraFragment.this.mArcScaleView.setVisibility(View.VISIBLE);
            }

            @Override
            public final void onAnimationEnd(Animator animator) {
               CameraFragment.this.mArcScaleView.startAutoHide();
            }

            @Override
            public final void onAnimationCancel(Animator animator) {
            }

            @Override
            public final void onAnimationRepeat(Animator animator) {
            }
         });
         this.showAnimator.start();
      }
   }

   /**
    * Mirror of showArcScale: cancels a running show, slides the arc down and makes it invisible at
    * the end. Nothing happens if a hide is already running or the arc is not visible.
    */
   public final void hideArcScale(final boolean restoreSpeedButton) {
      if(this.showAnimator != null && this.showAnimator.isRunning()) {
         this.showAnimator.cancel();
      }

      if((this.hideAnimator == null || !this.hideAnimator.isRunning()) && this.mArcScaleView.getVisibility() == View.VISIBLE) {
         this.hideAnimator = new AnimatorSet();
         ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this.mArcScaleView, "translationY", new float[]{0.0F, (float)this.mArcScaleView.getViewHeight()});
         ArrayList<Animator> animatorList = new ArrayList<>();
         animatorList.add(objectAnimator);
         this.hideAnimator.setDuration((long)this.animDuration);
         this.hideAnimator.playTogether(animatorList);
         this.hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationStart(Animator animator) {
            }

            @Override
            public final void onAnimationEnd(Animator animator) {
               CameraFragment.this.mArcScaleView.setVisibility(View.INVISIBLE);
               // With restoreSpeedButton true and the speed button still selected, the speed
               // control comes back once the arc has gone.
               if(restoreSpeedButton && CameraFragment.this.mSpeedView.isSelected() && CameraFragment.this.musicViewController != null) {
                  CameraFragment.this.musicViewController.showSpeedControl();
               }

            }

            @Override
            public final void onAnimationCancel(Animator animator) {
            }

            @Override
            public final void onAnimationRepeat(Animator animator) {
            }
         });
         this.hideAnimator.start();
      }
   }

   /**
    * Builds the edit intent from the record result and starts it as request 291. A result without
    * a video path is a frame buffer sent with its audio and frame delay; otherwise a video and its
    * audio are sent. Both files are committed to the disk cache, and IOExceptions there are
    * ignored.
    */
   void startPreviewActivity(CameraRecorder.RecordResult result) {
      final Activity activity = CameraFragment.this.getActivity();
      if(activity != null) {
         Intent intent = PluginFactory.getPlugin(EditPlugin.class).buildEditIntent(CameraFragment.this.getActivity());
         VideoProduceLogger.VideoProduceTime videoProduceTime = new VideoProduceLogger.VideoProduceTime();
         videoProduceTime.mRecordTime = CameraFragment.this.logger.getDuration();
         intent.putExtra("video_produce_time", videoProduceTime);
         if(TextUtils.isEmpty(result.videoPath)) {
            intent.putExtra("SOURCE", "camera");
            intent.putExtra("BUFFER", result.bufferPath);
            intent.putExtra("AUDIO", result.audioPath);
            intent.putExtra("DELAY", result.frameDelay);

            try {
               DiskCache.Editor cacheEntry = CacheManager.getInstance().edit((new File(result.audioPath)).getName());
               cacheEntry.setFile(new File(result.audioPath));
               cacheEntry.commit(false);
               DiskCache.Editor bufferCacheEntry = CacheManager.getInstance().edit((new File(result.bufferPath)).getName());
               bufferCacheEntry.setFile(new File(result.bufferPath));
               bufferCacheEntry.commit(false);
            } catch (IOException ignored) {
            }
         } else {
            intent.putExtra("SOURCE", "camera");
            intent.putExtra("AUDIO", result.audioPath);
            intent.putExtra("VIDEO", result.videoPath);

            try {
               DiskCache.Editor cacheEntry = CacheManager.getInstance().edit((new File(result.audioPath)).getName());
               cacheEntry.setFile(new File(result.audioPath));
               cacheEntry.commit(true);
               DiskCache.Editor videoCacheEntry = CacheManager.getInstance().edit((new File(result.videoPath)).getName());
               videoCacheEntry.setFile(new File(result.videoPath));
               videoCacheEntry.commit(true);
            } catch (IOException ignored) {
            }
         }

         intent.putExtra("START_PREVIEW_ACTIVITY_TIME", System.currentTimeMillis());
         // VIDEO_CONTEXT may be set twice; the later put below replaces this one after the
         // beautify type has been added.
         if(result.stats != null) {
            intent.putExtra("VIDEO_CONTEXT", result.stats.toString());
         }

         // Only a real game score is passed on; the MIN_VALUE marker from finishRecording is left
         // out.
         if(CameraFragment.this.score != Integer.MIN_VALUE) {
            intent.putExtra("SCORE", CameraFragment.this.score);
         }

         MagicFaceViewController magicController = CameraFragment.this.magicFaceViewController;
         if(magicController.magicFace != null) {
            intent.putExtra("magic_emoji", magicController.magicFace);
            if(magicController.magicEmojiController.getOutputFilter() instanceof MagicEmojiGroupFilter) {
               MagicEmojiGroupFilter filter = (MagicEmojiGroupFilter)magicController.magicEmojiController.getOutputFilter();
               if(filter.config != null && filter.config.mUseLastFrameForCover) {
                  intent.putExtra("USE_LAST_FRAME_AS_COVER", true);
               }
            }
         }

         // The beautify type is ks when beautyCapable is true and arc otherwise; a VideoContext is
         // created if the result had none.
         if(magicController.magicFace != null || magicController.isReady()) {
            if(result.stats == null) {
               result.stats = new VideoContext();
            }

            result.stats.setBeautifyType(magicController.beautyCapable?"ks":"arc");
            intent.putExtra("VIDEO_CONTEXT", result.stats.toString());
         }

         intent.putExtra("beautify_enabled", magicController.isBeautyEnabled());
         MusicViewController musicController = CameraFragment.this.musicViewController;
         if(musicController.cachedLyrics != null) {
            intent.putExtra("LYRICS", musicController.cachedLyrics);
         }

         if(musicController.pendingPath != null) {
            intent.putExtra("BACKGROUND_AUDIO", musicController.pendingPath);
         }

         if(musicController.music != null) {
            intent.putExtra("RECORD_MUSIC_META", MusicFileUtils.toJson(musicController.music).toString());
            intent.putExtra("MUSIC_START_TIME", musicController.startTime);
         }

         if(musicController.music != null) {
            intent.putExtra("music", musicController.music);
         }

         // With an imitation filter active, its clip path replaces the AUDIO extra set above, and
         // the clip is paused.
         ImitationShowController filterHandler = CameraFragment.this.imitationShowController;
         if(filterHandler.cameraFragment.getMagicEmojiController() != null) {
            if(!TextUtils.isEmpty(filterHandler.filterHandler.getVideoPath())) {
               intent.putExtra("AUDIO", filterHandler.filterHandler.getVideoPath());
            }

            filterHandler.filterHandler.pause();
         }

         if(activity.getIntent() != null && !TextUtils.isEmpty(activity.getIntent().getStringExtra("tag"))) {
            intent.putExtra("tag", activity.getIntent().getStringExtra("tag"));
         }

         if(activity.getIntent() != null) {
            intent.putExtra("location", (Parcelable)activity.getIntent().getParcelableExtra("location"));
         }

         // fromTag is set whenever the launching intent carried music.
         if(activity.getIntent() != null && activity.getIntent().getParcelableExtra("music") != null) {
            intent.putExtra("fromTag", true);
         }

         CameraFragment.this.startActivityForResult(intent, 291);
      }

   }

   /**
    * Stops everything tied to the foreground: pauses a running recording but keeps its segments,
    * stops audio and music preview, stops the imitation countdown, turns the flash off and closes
    * the camera.
    */
   @Override
   public void onPause() {
      super.onPause();
      this.logger.pause();
      MagicFaceViewController magicController = this.magicFaceViewController;
      magicController.magicEmojiController.pause();
      magicController.paintHandler.savePaintPath(PluginFactory.getPlugin(MagicEmojiPlugin.class).getMagicEmojiPaintPath());
      if(this.recorder != null) {
         if(this.recorder.getStatus() == CameraRecorder.RecordStatus.ERecording) {
            this.pauseRecording(false);
         }

         this.recorder.stopAudio();
      }

      this.musicViewController.stopPlayback();
      ImitationShowController imitationController = this.imitationShowController;
      if(imitationController.countdownTimer != null && imitationController.countdownTimer.isRunning()) {
         imitationController.countdownTimer.stop();
      }

      CameraViewController viewController = this.cameraViewController;
      viewController.setResumed(false);
      if(viewController.mCameraFlashView.isSelected()) {
         // A selected flash button is clicked through its own listener, so the torch is switched
         // off the same way a user tap would do it.
         viewController.flashClickListener.onClick(viewController.mCameraFlashView);
      }

      this.closeCamera();
   }

   /**
    * Reopens the camera if it is closed and not opening, and enables record while time remains.
    * The session is discarded when a game filter is active or the recorder is finished or not
    * started; a paused session with segments is kept.
    */
   @Override
   public void onResume() {
      super.onResume();
      if(this.cameraManager != null && !this.cameraManager.isOpened() && !this.isOpeningCamera) {
         this.openCamera();
      }

      this.logger.resume();
      this.magicFaceViewController.resume();
      this.cameraViewController.setResumed(true);
      this.mRecordButton.setImageResource(AppResources.Drawable2.button_capture_record);
      if(this.cameraViewController.isUnderMaxDuration()) {
         this.mRecordButton.setEnabled(true);
      }

      if(this.recorder != null && (this.magicFaceViewController.hasFlappyGameFilter() || this.recorder.getStatus() == CameraRecorder.RecordStatus.EFinished || this.recorder.getStatus() == CameraRecorder.RecordStatus.EUnStart)) {
         this.cancelRecording(false);
      }

   }

   /**
    * Cancels and releases the recorder and then nulls it, so openCameraSync and the other null
    * checks stop using it; errors are only reported. Also clears the rotation lists, cancels the
    * session when music or an imitation filter is in use, and detaches the renderer from the paint
    * and imitation handlers.
    */
   @Override
   public void onDetach() {
      try {
         if(this.recorder != null) {
            this.recorder.cancel();

            try {
               this.recorder.release();
            } catch (IOException ignored) {
            }

            this.recorder = null;
         }
      } catch (Throwable e) {
         LogDispatcher.reportError("destroycamera", e);
      }

      if(this.mPreview != null) {
         this.mPreview.setCameraFocusHandler(null);
      }

      if(this.cameraViewController != null) {
         ViewRotationController rotationController = this.cameraViewController.viewRotationController;
         if(rotationController.views != null) {
            rotationController.views.clear();
         }

         if(rotationController.lazyViews != null) {
            rotationController.lazyViews.clear();
         }
      }

      this.magicFaceViewController.paintHandler.setGpuImageHelper(null);
      MusicViewController musicController = this.musicViewController;
      if(musicController.isMusicSelected()) {
         musicController.cameraFragment.cancelRecording(false);
      }

      ImitationShowController imitationController = this.imitationShowController;
      if(imitationController.cameraFragment.getMagicEmojiController() != null) {
         imitationController.cameraFragment.cancelRecording(false);
      }

      imitationController.filterHandler.setGpuImageHelper(null);
      super.onDetach();
   }

   /**
    * Runs before onDetach in the fragment lifecycle, so the recorder has not yet been cleared
    * here. Cancels recording, releases the controllers, dismisses the magic popup, saves the paint
    * path and color, reports stats, and unregisters both receivers and the music controller.
    */
   @Override
   public void onDestroyView() {
      this.recorder.cancel();
      this.stopControllers();
      MagicFaceViewController magicController = this.magicFaceViewController;
      if(magicController.magicPopup != null) {
         magicController.magicPopup.dismiss();
         magicController.magicPopup = null;
      }

      magicController.paintHandler.savePaintPath(PluginFactory.getPlugin(MagicEmojiPlugin.class).getMagicEmojiPaintPath());
      PreferenceStore.setMagicEmojiPaintColor(magicController.paintHandler.getPaintColor());
      magicController.reportRecordStats(true);
      if(magicController.resourceReceiver != null) {
         try {
            MainApplication.getAppContext().unregisterReceiver(magicController.resourceReceiver);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      if(magicController.magicEmojiController != null) {
         magicController.magicEmojiController.release();
      }

      MusicViewController musicController = this.musicViewController;
      if(musicController.headsetReceiver != null) {
         musicController.activity.unregisterReceiver(musicController.headsetReceiver);
      }

      EventBus.getDefault().unregister(musicController);
      super.onDestroyView();
   }
}
