/*
 * Drives the recorder's on-screen controls: which buttons show, which are enabled or selected, and
 * how the segmented progress bar moves. applyViewState maps each ViewState to those changes.
 * animateProgress walks mProgress toward targetProgress in 100 ms steps and chains new steps until
 * the bar equals the target while the recorder is not recording. A pause that arrives during a
 * step sets pendingReset, so the end of that step records the section mark. The flash click
 * listener sends torch mode to the camera manager, setTorch delegates to flashController, and
 * setResumed switches rotation tracking.
 */
package com.velbeno.gifshow.activity.record;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.BindView;

import com.kwai.intl.R;
import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.camera.recorder.CameraRecorder;
import com.velbeno.gifshow.camera.widget.CameraView;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.magicemoji.MagicEmojiPlugin;
import com.velbeno.gifshow.widget.BlinkProgressBar;
import com.velbeno.gifshow.widget.lazy.LazyViewStub;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.config.AppFlags;

class CameraViewController {
  /**
   * Recording stages the controls can show. The last two cover deleting a section: the first marks
   * the previous section on the bar, and the second drops the last mark.
   */
  enum ViewState {
    RECORD_INIT,
    RECORD_ING,
    RECORD_PAUSE,
    WAIT_DELETE_SECTION,
    SECTION_DELETED
  }

  @BindView(R.id.countdown_time) View mSwitchBeautyBtn;
  @BindView(R.id.left_btn) View mViewRoot;
  FlashController flashController;
  ViewRotationController viewRotationController;
  final CameraFragment fragment;
  @BindView(R.id.close_btn) View mActionBarLayout;
  @BindView(R.id.preview) View mRecordButton;
  @BindView(R.id.arc_scaleview) View mFinishCaptureBtn;
  @BindView(R.id.preview_layout) View mCameraMagicBtn;
  @BindView(R.id.picture_list) View mSwitchMusicBtn;
  @BindView(R.id.page_indicator) ViewStub mSpeedLyricStub;
  LazyViewStub hintHelper;
  /**
   * Animator for the progress step now running, or null when none is running. RECORD_PAUSE cancels
   * it, and the end callback clears it.
   */
  ObjectAnimator progressAnimator;
  /**
   * Value the progress bar is animated toward. isUnderMaxDuration compares it with 10000.
   */
  int targetProgress;
  @BindView(R.id.color_picker_layout) ImageView mSpeedView;
  @BindView(R.id.avatar_showcase) CameraView mPreview;
  @BindView(R.id.bind_btn) ImageButton mStopCaptureBtn;
  @BindView(R.id.bubble_hint) View mCameraMagicEmoji;
  @BindView(R.id.imitation_timer_mask) ImageView mCameraSwitchBtn;
  /**
   * Set when a pause cancels a running step, so the step that finally reaches targetProgress
   * records the section mark and clears the flag.
   */
  boolean pendingReset;
  @BindView(R.id.ignore_bten_divider) BlinkProgressBar mProgress;
  final GifshowActivity activity;
  @BindView(R.id.color_picker_stub) ImageView mCameraFlashView;
  /**
   * Toggles the flash view's selected state, logs the choice, and sets the camera to torch when
   * selected or off otherwise. When the magic emoji plugin is available and a magic face is set,
   * the current filter group is sent to the camera manager again after the flash change.
   */
  final View.OnClickListener flashClickListener =
      new View.OnClickListener() {

        @Override
        public final void onClick(View view) {
          boolean selected;
          if (!mCameraFlashView.isSelected()) {
            selected = true;
          } else {
            selected = false;
          }
          mCameraFlashView.setSelected(selected);
          LogDispatcher.reportDeferred(
              CameraViewController.this.activity.getUrl(), "switch_torch", "enable", Boolean.valueOf(selected));
          fragment.cameraManager.setFlashMode(selected ? "torch" : "off");
          if ((PluginFactory.getPlugin(MagicEmojiPlugin.class).isAvailable())
              && (CameraViewController.this.fragment.magicFaceViewController.magicFace != null)) {
            CameraViewController.this.fragment.cameraManager.setMagicFaceParams(
                CameraViewController.this.fragment.magicFaceViewController.getFilter().filterGroup);
          }
        }
      };

  /**
   * The hosting fragment's activity must be a GifshowActivity, or the cast throws.
   */
  CameraViewController(CameraFragment cameraFragment) {
    this.fragment = cameraFragment;
    this.activity = ((GifshowActivity) cameraFragment.getActivity());
  }

  /**
   * The buttons follow the device orientation only while the screen is resumed.
   */
  final void setResumed(boolean resumed) {
    if (this.viewRotationController != null) {
      if (resumed) {
        this.viewRotationController.enable();
      } else {
        this.viewRotationController.disable();
      }
    }
  }

  /**
   * flashController is not assigned anywhere in this class, so it must be set before this is
   * called.
   */
  final void setTorch(boolean enabled) {
    this.flashController.setTorch(enabled);
  }

  /**
   * A null state is ignored. Visibility values 0 and 4 are View.VISIBLE and View.INVISIBLE, so
   * hidden buttons keep their space in the layout.
   */
  final void applyViewState(ViewState viewState) {
    if (viewState == null) {
      return;
    }
    switch (viewState) {
      case RECORD_INIT:
        // RECORD_INIT hides the stop and finish buttons and shows the magic emoji button unless
        // the flag disables it. Only when the music preference is on does it show music, plus
        // speed and flash when no imitation filter is active. It then clears all marks and resets
        // progress to 0.
        this.mStopCaptureBtn.setSelected(false);
        DisplayUtils.setVisibility(this.mStopCaptureBtn, 4, true);
        DisplayUtils.setVisibility(this.mFinishCaptureBtn, 4, true);
        if (!AppFlags.magicEmojiDisabled) {
          DisplayUtils.setVisibility(this.mCameraMagicEmoji, 0, true);
          this.mCameraMagicEmoji.setEnabled(true);
        }
        if (PreferenceStore.isVideoRecordMusicOn()) {
          DisplayUtils.setVisibility(this.mSwitchMusicBtn, 0, true);
          if (!this.fragment.magicFaceViewController.hasImitationFilter()) {
            this.mSpeedView.setVisibility(0);
            this.mCameraFlashView.setVisibility(0);
          }
        }
        this.mProgress.progressMarks.clear();
        this.mProgress.setProgress(0);
        this.mProgress.setVisibility(0);
        // The record button keeps its selected state once the recorder has finished.
        if (this.fragment.getRecordStatus() != CameraRecorder.RecordStatus.EFinished) {
          this.mRecordButton.setSelected(false);
        }
          return;
      case RECORD_PAUSE:
        this.mStopCaptureBtn.setSelected(false);
        this.mProgress.hidePrevious();
        this.mStopCaptureBtn.setEnabled(true);
        this.mRecordButton.setSelected(false);
        this.fragment.getRecordStatus();
        CameraRecorder.RecordStatus finishedStatus = CameraRecorder.RecordStatus.EFinished;
        if (this.progressAnimator != null) {
          // The cancelled animation's end callback records the section and restarts blinking.
          this.pendingReset = true;
          this.progressAnimator.cancel();
          this.progressAnimator = null;
          return;
        } else {
          // No step is running, so the section mark is recorded now, except while a game or
          // imitation is active, and the bar starts blinking.
          if (this.fragment.magicFaceViewController.hasNoGameOrImitation()) {
            this.mProgress.recordProgress();
          }
          this.mProgress.startBlink();
        }
          return;
      case RECORD_ING:
        this.mStopCaptureBtn.setEnabled(false);
        this.mStopCaptureBtn.setSelected(false);
        this.mProgress.hidePrevious();
        this.mProgress.stopBlink();
        // The stop button shows the imitation icon while a game or imitation is active, and the
        // delete icon otherwise.
        if (!this.fragment.magicFaceViewController.hasNoGameOrImitation()) {
          this.mStopCaptureBtn.setImageResource(AppResources.Drawable2.button_stop_capture_imitation);
        } else {
          this.mStopCaptureBtn.setImageResource(AppResources.Drawable2.shoot_btn_delete);
        }
        DisplayUtils.setVisibility(this.mStopCaptureBtn, 0, true);
        DisplayUtils.setVisibility(this.mFinishCaptureBtn, 0, true);
        // The magic emoji and music buttons are hidden during recording under the same conditions
        // that show them in RECORD_INIT.
        if (!AppFlags.magicEmojiDisabled) {
          DisplayUtils.setVisibility(this.mCameraMagicEmoji, 4, true);
          this.mCameraMagicEmoji.setEnabled(false);
        }
        if (PreferenceStore.isVideoRecordMusicOn()) {
          DisplayUtils.setVisibility(this.mSwitchMusicBtn, 4, true);
        }
        this.mRecordButton.setSelected(true);
        return;
      case WAIT_DELETE_SECTION:
        this.mRecordButton.setSelected(false);
        this.mStopCaptureBtn.setEnabled(true);
        this.mStopCaptureBtn.setSelected(true);
        // The stop button stays selected and the bar redraws with drawPrevious set.
        // SECTION_DELETED later drops the last mark and calls hidePrevious.
        this.mProgress.drawPrevious = true;
        this.mProgress.invalidate();
        return;
      case SECTION_DELETED:
          this.mRecordButton.setSelected(false);
          // Guarded so that an empty mark list is left untouched.
          if (this.mProgress.hasMarks()) {
            this.mProgress.progressMarks.removeLast();
          }
          this.mStopCaptureBtn.setSelected(false);
          this.mProgress.hidePrevious();
          this.mStopCaptureBtn.setEnabled(true);
          if (this.fragment.getRecordStatus() != CameraRecorder.RecordStatus.EFinished) {
          }
      default:
    }
  }

  final void animateProgress() {
    this.mProgress.stopBlink();
    // With a single value, ObjectAnimator.ofInt reads the start from the bar's current progress,
    // so each step runs from wherever the bar stands to targetProgress.
    this.progressAnimator = ObjectAnimator.ofInt(this.mProgress, "progress", new int[] {this.targetProgress});
    this.progressAnimator.setDuration(100L);
    this.progressAnimator.setInterpolator(new LinearInterpolator());
    this.progressAnimator.addListener(new AnimatorListenerAdapter() {

          @Override
          public final void onAnimationEnd(Animator animator) {
            // Once the activity is finishing nothing more happens, which also ends the chain of
            // steps.
            if (!CameraViewController.this.activity.isFinishing()) {
              // A step that ends short of targetProgress, or ends while the recorder is still
              // recording, starts another step. Example: the target is 3000 when a step starts and
              // is raised to 3200 before it ends, so the bar stops at 3000 and a new step runs on
              // to 3200.
              if ((CameraViewController.this.mProgress.getProgress() == CameraViewController.this.targetProgress) && (CameraViewController.this.fragment.getRecordStatus() != CameraRecorder.RecordStatus.ERecording)) {
                if (CameraViewController.this.pendingReset) {
                  if (CameraViewController.this.fragment.magicFaceViewController.hasNoGameOrImitation()) {
                    CameraViewController.this.mProgress.recordProgress();
                  }
                  CameraViewController.this.pendingReset = false;
                }
                CameraViewController.this.mProgress.startBlink();
                CameraViewController.this.progressAnimator = null;
                return;
              }
              CameraViewController.this.animateProgress();
            }
          }
        });
    this.progressAnimator.start();
  }

  /**
   * True while targetProgress is below 10000: 9999 gives true, 10000 gives false.
   */
  public final boolean isUnderMaxDuration() {
    return this.targetProgress < 10000;
  }
}
