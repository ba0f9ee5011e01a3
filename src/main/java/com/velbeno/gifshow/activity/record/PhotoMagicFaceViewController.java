/*
 * Runs the photo camera's magic-face effects. It builds a render helper over the preview surface,
 * loads the selected effect into it, switches beauty on or off, and turns a rendered frame into
 * the shot. The owning fragment calls init first, then onViewCreated to bind views and create the
 * renderer, then onCameraOpened to start filtering, and onPause, onDestroyView and onDestroy on
 * teardown. Shared fields tie the parts together: hasMagicFace locks out beauty, faceTipRequired
 * gates the no-face view, filterPaused keeps the frame callback from pausing the recorder, and
 * magicEmojiFragment marks an open panel. Nested listener classes hold the controller and pass
 * render, face-detection, touch and download-broadcast events back into it.
 */
package com.velbeno.gifshow.activity.record;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.kwai.intl.R;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.camera.device.CameraController;
import com.velbeno.gifshow.camera.model.MagicEmoji;
import com.velbeno.gifshow.camera.recorder.CameraRecorder;
import com.velbeno.gifshow.camera.widget.CameraView;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.log.LogReporter;
import com.velbeno.gifshow.magicemoji.MagicRenderer;
import com.velbeno.gifshow.magicemoji.loader.MagicEmojiConfigLoader;
import com.velbeno.gifshow.magicemoji.panel.PanelItem;
import com.velbeno.gifshow.magicemoji.listener.Thumbnails;
import com.velbeno.gifshow.magicemoji.model.MagicEmojiConfig;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.magicemoji.MagicEmojiPlugin;
import com.velbeno.gifshow.plugin.impl.magicemoji.MagicEmojiTrackFiles;
import com.velbeno.gifshow.fragment.a.Callback;
import com.velbeno.gifshow.fragment.a.CallbackSource;
import com.velbeno.gifshow.util.AppSettings;
import com.velbeno.gifshow.util.Dialogs;
import com.velbeno.gifshow.util.resource.ResourceDownloadDialog;
import com.velbeno.gifshow.util.resource.ResourceManager;
import com.velbeno.utility.config.AppFlags;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.VPGPUImageRecorder;
import jp.co.cyberagent.android.gpuimage.color.VPGPUImageColorFormat;
import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.magicemoji.FilterRegistry;
import com.velbeno.plugin.magicemoji.filter.MagicEmojiGroupFilter;
import com.velbeno.gifshow.magicemoji.callback.SegmentCallback;
import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;
import com.velbeno.utility.ThreadUtils;
import android.view.MotionEvent;
import android.content.Context;
import android.content.Intent;
import com.velbeno.gifshow.util.resource.ResourceIntent;

public class PhotoMagicFaceViewController {
  @BindView(R.id.avatar_showcase)
  CameraView mPreview;

  @BindView(R.id.signup_psd_et)
  View mNoFaceDetectedView;

  @BindView(R.id.signup_psd_line)
  TextView mMagicEmojiTipsTextView;

  @BindView(R.id.countdown_time)
  ImageView mSwitchBeautyBtn;

  @BindView(R.id.preview_layout)
  KwaiImageView mCameraMagicEmoji;

  final GifshowActivity activity;
  /**
   * Fixed at construction. It is false on devices flagged unsupported or when the plugin is
   * unavailable, and shouldApplyBeauty requires it to be true.
   */
  final boolean magicEmojiAvailable;
  final private TakePictureFragment parentController;

  /**
   * While true, MagicEmojiFilterRegistry.addFilter ignores every filter, so the recorder is not
   * inserted into new groups.
   */
  boolean filterUpdatesDisabled = false;
  /**
   * When false, setMagicFace does nothing. It also decides whether an old SDK shows the
   * unsupported dialog in onMagicEmojiBtnClick.
   */
  boolean magicFaceSupported = true;
  /**
   * Derived from the loaded effect's config in setMagicFace. NoFaceTipSegmentCallback reads it on
   * the UI thread to decide whether to show the no-face view.
   */
  boolean faceTipRequired = true;
  /**
   * Set on the UI thread by setMagicFace. While true, the beauty button is disabled and the beauty
   * size is forced to 0, 0.
   */
  boolean hasMagicFace;
  /**
   * Counts clicks that passed the SDK check. Zero means first open, which triggers the camera
   * switch and the tab-position reset.
   */
  private int magicEmojiClickCount;

  /**
   * True until onCameraOpened and again after onPause. While true, renderCallback does not pause
   * the recorder after a frame is processed.
   */
  boolean filterPaused = true;
  /**
   * Created in init with renderCallback. MagicEmojiFilterRegistry.addFilter inserts it into each
   * group filter so that rendered frames reach the callback.
   */
  VPGPUImageRecorder imageRenderer;
  CameraRecorder.Options recorderOptions;
  PhotoRecorder currentFilter;

  MagicRenderer magicEmojiSession;
  MagicEmoji.MagicFace selectedMagicFace;
  Fragment magicEmojiFragment;
  ResourceDownloadDialog resourceDownloadDialog;
  BroadcastReceiver resourceReceiver;
  private boolean showPanelOnStart;

  /**
   * The host activity is cast to GifshowActivity, so any other activity type throws here.
   */
  public PhotoMagicFaceViewController(TakePictureFragment controller) {
    parentController = controller;
    activity = (GifshowActivity) controller.getActivity();
    MagicEmojiPlugin magicEmojiPlugin = PluginFactory.getPlugin(MagicEmojiPlugin.class);
    magicEmojiAvailable = !AppFlags.unsupportedDevice && magicEmojiPlugin.isAvailable();
  }

  /**
   * The magic-face camera is offered when the plugin works on a new enough system.
   */
  public static boolean isMagicFaceEnabled() {
    return isSdkSupported() && PluginFactory.getPlugin(MagicEmojiPlugin.class).isAvailable();
  }

  /**
   * Shots come from the rendered frames when the recorder is a MagicFacePhotoRecorder. face is
   * applied once the renderer exists, and showPanel opens the panel then.
   */
  public final void init(PhotoRecorder recorder, MagicEmoji.MagicFace face, boolean showPanel) {
    currentFilter = recorder;
    // Must run before onViewCreated, because the filter registry uses imageRenderer and
    // onViewCreated applies selectedMagicFace and showPanelOnStart.
    imageRenderer = new VPGPUImageRecorder(renderCallback, VPGPUImageColorFormat.OutputFormat.NV21);
    selectedMagicFace = face;
    showPanelOnStart = showPanel;
  }

  /**
   * Binds the views and builds the renderer over the preview surface.
   */
  public final void onViewCreated(View view) {
    ButterKnife.bind(this, view);
    // Created after binding because it needs mPreview's surface view. applyBeautyLevel and
    // setMagicFace below dereference the session, so they must come after this.
    magicEmojiSession = PluginFactory.getPlugin(MagicEmojiPlugin.class)
            .newGpuImageHelper(activity, mPreview.getSurfaceView(), new MagicEmojiFilterRegistry(this));
    magicEmojiSession.setSegmentCallback(new NoFaceTipSegmentCallback(this));
    mPreview.setOnTouchListener(new PreviewTouchListener(this));
    // Guards against a second onViewCreated, which would otherwise leave the earlier receiver
    // registered on the application context.
    if (resourceReceiver != null) {
      activity.getApplicationContext().unregisterReceiver(resourceReceiver);
    }
    resourceReceiver = new TrackDataReceiver(this);
    // Registered on the application context, so it outlives the view and stays until onDestroy
    // unregisters it.
    activity.getApplicationContext().registerReceiver(resourceReceiver, new IntentFilter("resource.intent.action.DOWNLOAD_STATUS"));
    updateBeautyButton();
    applyBeautyLevel();
    if (selectedMagicFace != null) {
      setMagicFace(selectedMagicFace);
    }
    if (showPanelOnStart) {
      // Waits 500 ms, then opens the panel or the download dialog depending on whether track data
      // is ready.
      mPreview.postDelayed(new OpenMagicEmojiRunnable(this), 500L);
    }
  }

  public final void onCameraOpened(CameraController camera, CameraRecorder.Options options, int cameraId) {
    recorderOptions = options;
    // Requires magicEmojiSession from onViewCreated. filterPaused is cleared only after the filter
    // is applied to the camera's size, rotation and id.
    magicEmojiSession.applyFilter(camera, options.width, options.height, options.displayRotation, cameraId);
    filterPaused = false;
  }

  public final MagicRenderer getRenderer() {
    return magicEmojiSession;
  }

  /**
   * The next rendered frame goes to the recorder as the shot.
   */
  public final void onTakePicture() {
    if (imageRenderer != null) {
      // Recording resumes here, and renderCallback pauses it again once processFrame accepts a
      // frame.
      imageRenderer.startRecording();
    }
  }

  public final MagicEmoji.MagicFace getMagicFace() {
    return selectedMagicFace;
  }

  public final boolean isBeautifyEnabled() {
    return shouldApplyBeauty();
  }

  public final void onPause() {
    filterPaused = true;
    if (magicEmojiSession != null) {
      magicEmojiSession.pause();
    }
  }

  public final void onDestroyView() {
    if (imageRenderer != null) {
      // Stops the frame recorder and releases the session. The broadcast receiver stays registered
      // until onDestroy.
      imageRenderer.stopRecording();
    }
    if (magicEmojiSession != null) {
      magicEmojiSession.release();
    }
  }

  public final void onDestroy() {
    if (resourceReceiver != null) {
      activity.getApplicationContext().unregisterReceiver(resourceReceiver);
      resourceReceiver = null;
    }
  }

  public final void onTrackDataReady() {
    if (magicEmojiSession != null) {
      // Reached from TrackDataReceiver after a successful track-data download. It stops the
      // session; it does not open the panel.
      magicEmojiSession.stop();
    }
  }

  final void showResourceDownloadDialog() {
    // Keeps one dialog at a time: an earlier dialog is dismissed before its replacement is
    // created.
    if (resourceDownloadDialog != null) {
      resourceDownloadDialog.dismiss();
    }
    resourceDownloadDialog = new ResourceDownloadDialog(activity, ResourceManager.Category.MAGIC_EMOJI_TRACK_DATA);
    resourceDownloadDialog.show();
  }

  final void showMagicEmojiFragment() {
    // A new fragment is built on every call. The replace below swaps out whatever occupied the
    // container.
    magicEmojiFragment = PluginFactory.getPlugin(MagicEmojiPlugin.class).newMagicEmojiFragment(true);
    if (magicEmojiClickCount == 0) {
      //避免重复进入或者第一次打开可以看到上次选中的
      PluginFactory.getPlugin(MagicEmojiPlugin.class).clearLastTabPosition(magicEmojiFragment);
    }

    View magicEmojiFragmentContainer = activity.findViewById(AppResources.Id.magic_emoji_container);
    PluginFactory.getPlugin(MagicEmojiPlugin.class).setMusicMode(magicEmojiFragment, false);

    ((CallbackSource) magicEmojiFragment).addCallback(new Callback() {
      @Override
      public void onSuccess() {
      }

      @Override
      public void onResult(Object result) {
        MagicEmoji.MagicFace face = (MagicEmoji.MagicFace) result;
        setMagicFace(face);
        if (face != null && !TextUtils.isEmpty(face.imagePath)) {
          mCameraMagicEmoji.bindUrl(face.imagePath);
        } else {
          mCameraMagicEmoji.setImageResource(AppResources.Drawable2.photo_icon_magic_normal);
        }
      }
    });
    magicEmojiFragmentContainer.setVisibility(View.VISIBLE);
    // The container height is set from a dimension resource before the fragment is put into it.
    magicEmojiFragmentContainer.getLayoutParams().height =
            (int) (activity.getResources().getDimension(AppResources.Dimen.photo_magic_face_view_height));
    activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(AppResources.AnimRes.slide_in_from_bottom, AppResources.AnimRes.fade_out)
            .replace(AppResources.Id.magic_emoji_container, magicEmojiFragment)
            .commit();
  }

  final void hideMagicEmojiFragment() {
    if (magicEmojiFragment != null) {
      activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(AppResources.AnimRes.fade_in, AppResources.AnimRes.slide_out_to_bottom)
              .remove(magicEmojiFragment)
              .commit();
      // Clearing this field is how PreviewTouchListener learns that the panel is closed.
      magicEmojiFragment = null;
    }

    // After closing, a PanelItem output filter is searched for a Thumbnails filter whose bitmap is
    // still null. If one is found, the plugin's selected id is set to empty and setMagicFace(null)
    // removes the effect.
    if (magicEmojiSession != null && magicEmojiSession.getOutputFilter() instanceof PanelItem) {
      for (GPUImageFilter filter : ((PanelItem) magicEmojiSession.getOutputFilter()).getItems()) {
        if (filter instanceof Thumbnails) {
          if (((Thumbnails) filter).getBitmap() == null) {
            PluginFactory.getPlugin(MagicEmojiPlugin.class).setSelectedMagicFaceId("", true);
            setMagicFace(null);
          }
        }
      }
    }

  }

  public static boolean isSdkSupported() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
  }

  @OnClick(R.id.camera_magic_emoji_btn)
  void onMagicEmojiBtnClick() {
    // The dialog appears only below API 18 while magicFaceSupported is true. Any other combination
    // continues with the normal flow.
    if (!isSdkSupported() && magicFaceSupported) {
      Dialogs.createDialog(activity, null, activity.getString(AppResources.StringRes.magic_face_unsupported),
              AppResources.StringRes.confirm, -1, null);
    } else {

      // On the first click only, and only while camera id 0 is in use, the last camera index
      // (mCameraCount - 1) is chosen and the camera is reopened. With two cameras, that is id 1.
      if (magicEmojiClickCount == 0 && parentController.mCameraId == 0) {
        parentController.mCameraId = parentController.mCameraCount - 1;
        parentController.releaseCamera(); parentController.openCamera();
      }

      // The logged value is 1 when the panel opened and 0 when the download dialog was shown
      // instead.
      ClientEvent.ElementPackage pkg = new ClientEvent.ElementPackage();
      if (MagicEmojiTrackFiles.isTrackDataReady()) {
        showMagicEmojiFragment();
        pkg.value = 1;
      } else {
        showResourceDownloadDialog();
        pkg.value = 0;
      }
      pkg.type = 4;
      pkg.name = "magic_face";
      LogReporter.reportContentEvent(0x01, pkg, null);

      if (!TextUtils.isEmpty(PreferenceStore.getMagicFaceReminderText())) {
        AppSettings.setFlagTrue("cameraMagicFaceHint");
      }
      // Incremented only on the supported path, so the first-click camera switch and tab reset
      // happen once per controller.
      magicEmojiClickCount++;
    }
  }

  @OnClick(R.id.button_switch_beauty)
  void onSwitchBeautyBtnClick() {
    // The button is disabled while a magic face is active, so the preference cannot flip then. The
    // logged status is 1 when beauty is now on and 2 when it is off.
    if (mSwitchBeautyBtn.isEnabled()) {
      PreferenceStore.setCameraPhotoBeautifyEnabled(!PreferenceStore.isCameraPhotoBeautifyEnabled());
      updateBeautyButton();
      ClientEvent.ElementPackage element = new ClientEvent.ElementPackage();
      element.name = "switch_beauty";
      element.type = 1;
      element.status = mSwitchBeautyBtn.isSelected()?1:2;
      MainApplication.getLogManager().reportClickWithType(0x01, element, null);
      applyBeautyLevel();
    }
  }

  final void updateBeautyButton() {
    mSwitchBeautyBtn.setSelected(PreferenceStore.isCameraPhotoBeautifyEnabled());
    // The selected state follows the stored preference, while the enabled state follows
    // hasMagicFace.
    mSwitchBeautyBtn.setEnabled(!hasMagicFace);
  }

  final boolean shouldApplyBeauty() {
    // All three conditions must hold. For example, plugin available, no face and preference on
    // gives true; choosing any face makes it false.
    return magicEmojiAvailable && (!hasMagicFace) && PreferenceStore.isCameraPhotoBeautifyEnabled();
  }

  final void applyBeautyLevel() {
    if (shouldApplyBeauty()) {
      // magicEmojiSession must be non-null. The pair 100, 50 is passed when beauty applies, and 0,
      // 0 otherwise.
      magicEmojiSession.setSize(100, 50);
    } else {
      magicEmojiSession.setSize(0, 0);
    }
  }

  public final void setMagicFace(final MagicEmoji.MagicFace face) {
    if (magicFaceSupported) {
      // A null face gives a null path, and that null is passed to loadEffect unchanged.
      final String path = face != null ? PluginFactory.getPlugin(MagicEmojiPlugin.class).getMagicFaceFile(face).getAbsolutePath() : null;
      magicEmojiSession.loadEffect(path);
      if (TextUtils.isEmpty(path)) {
        faceTipRequired = false;
      } else {
        MagicEmojiConfig config = null;
        // If the config fails to load, config stays null and faceTipRequired becomes false.
        try {
          config = MagicEmojiConfigLoader.load(path, 0, 0);
        } catch (Exception e) {
          // Ignore exception on loading magicEmoji
        }
        // A tip is required only when the config asks for it and does not disable face detection.
        faceTipRequired = (config != null) && (config.mRequireFaceTip) && (!config.mDisableFaceDetect);
      }
      // The view is hidden right away; showing it again is left to NoFaceTipSegmentCallback.
      if (!faceTipRequired) {
        mNoFaceDetectedView.setVisibility(View.GONE);
      }
      // hasMagicFace and the views change on the UI thread. Beauty is recomputed after
      // hasMagicFace, so choosing a face turns beauty off and clearing it restores the preference.
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          hasMagicFace = (face != null);
          updateBeautyButton();
          applyBeautyLevel();
          final boolean magicFaceSelected = (face != null);
          mCameraMagicEmoji.setSelected(magicFaceSelected);
        }
      });
      selectedMagicFace = face;
    }
  }

  /**
   * Only a MagicFacePhotoRecorder receives frames. When processFrame returns true and the camera
   * is running, recording pauses until the next onTakePicture.
   */
  VPGPUImageRecorder.FrameCallback renderCallback = new VPGPUImageRecorder.FrameCallback() {
    @Override
    public void onFrame(byte[] image, int width, int height, VPGPUImageColorFormat.OutputFormat format, long timeStamp) {
      if (currentFilter instanceof MagicFacePhotoRecorder) {
        if (((MagicFacePhotoRecorder) currentFilter).processFrame(image, width, height, format)) {
          if (imageRenderer != null && !filterPaused) {
            imageRenderer.pauseRecording();
          }
        }
      }
    }

    @Override
    public void onFinished() {
    }
  };

  /**
   * Takes the same branch as the button click, but without the camera switch, logging or click
   * counter.
   */
  static final class OpenMagicEmojiRunnable implements Runnable {
    final PhotoMagicFaceViewController controller;

    OpenMagicEmojiRunnable(PhotoMagicFaceViewController controller) {
      this.controller = controller;
    }

    @Override
    public final void run() {
      if (MagicEmojiTrackFiles.isTrackDataReady()) {
        controller.showMagicEmojiFragment();
        return;
      }
      controller.showResourceDownloadDialog();
    }
  }

  /**
   * Connects the render helper's filter add and remove calls back to the controller.
   */
  static final class MagicEmojiFilterRegistry implements FilterRegistry {
    final PhotoMagicFaceViewController controller;

    MagicEmojiFilterRegistry(PhotoMagicFaceViewController controller) {
      this.controller = controller;
    }

    @Override
    public final void addFilter(final GPUImageFilter filter) {
      // Filters of type VPGPUImageRecorder are skipped, and all filters are skipped while updates are disabled. Every
      // other filter must be a MagicEmojiGroupFilter or the cast throws.
      if (((filter instanceof VPGPUImageRecorder)) || (controller.filterUpdatesDisabled)) {
        return;
      }
      ((MagicEmojiGroupFilter)filter).addFilter(controller.imageRenderer);
    }

    @Override
    public final void removeFilter(final GPUImageFilter filter) {
      // Only PanelItem filters have an effect. Their title is shown as a tip for 2 seconds, and
      // the magic button is marked selected.
      controller.activity.runOnUiThread(new Runnable() {
        @Override
        public final void run() {
          if ((filter instanceof PanelItem)) {
            final String title = ((PanelItem)filter).getTitle();
            // A blank title, or the same title already shown, hides the tip instead.
            if ((!TextUtils.isEmpty(title)) && (!controller.mMagicEmojiTipsTextView.getText().equals(title))) {
              controller.mMagicEmojiTipsTextView.setText(title);
              controller.mMagicEmojiTipsTextView.setVisibility(View.VISIBLE);
              controller.mMagicEmojiTipsTextView.postDelayed(new Runnable() {
                @Override
                public final void run() {
                  // The title check stops an old timer from hiding a newer tip: if another title
                  // replaced it, this timer does nothing.
                  if (controller.mMagicEmojiTipsTextView.getText().equals(title))
                  {
                    controller.mMagicEmojiTipsTextView.setVisibility(View.GONE);
                    controller.mMagicEmojiTipsTextView.setText("");
                  }
                }
              }, 2000L);
            } else {
              controller.mMagicEmojiTipsTextView.setVisibility(View.GONE);
              controller.mMagicEmojiTipsTextView.setText("");
            }
            controller.mCameraMagicEmoji.setSelected(true);
          }
        }
      });
    }
  }

  static final class NoFaceTipSegmentCallback implements SegmentCallback {
    final PhotoMagicFaceViewController controller;

    NoFaceTipSegmentCallback(PhotoMagicFaceViewController controller) {
      this.controller = controller;
    }

    @Override
    public final void onSegments(byte[] frame, final FaceDetectResult[] faces) {
      // Detection results are posted to the UI thread before the view is touched.
      ThreadUtils.runOnUiThread(new Runnable() {
        @Override
        public final void run() {
          // The no-face view shows only when the current effect needs a face tip and faces is null
          // or empty. Any detected face hides it.
          if ((controller.faceTipRequired) && ((faces == null) || (faces.length <= 0))) {
            controller.mNoFaceDetectedView.setVisibility(View.VISIBLE);
            return;
          }
          controller.mNoFaceDetectedView.setVisibility(View.GONE);
        }
      });
    }
  }

  static final class PreviewTouchListener implements View.OnTouchListener {
    final PhotoMagicFaceViewController controller;

    PreviewTouchListener(PhotoMagicFaceViewController controller) {
      this.controller = controller;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
      boolean consumed = false;
      // magicEmojiSession must be non-null here. The touch is consumed only when it also closes an
      // open magic-emoji panel.
      if (event.getAction() == MotionEvent.ACTION_DOWN)
      {
        GPUImageFilter filter = controller.magicEmojiSession.getOutputFilter();
        if ((filter != null) && ((filter instanceof PanelItem))) {
          ((PanelItem)filter).onClick();
        }
      }
      if ((controller.magicEmojiFragment != null) && (event.getAction() == MotionEvent.ACTION_DOWN))
      {
        // An open panel is closed on press and the touch is consumed, so the preview does nothing
        // else with it.
        controller.hideMagicEmojiFragment();
        consumed = true;
      }
      return consumed;
    }
  }

  static final class TrackDataReceiver
    extends BroadcastReceiver
  {
    final PhotoMagicFaceViewController controller;

    TrackDataReceiver(PhotoMagicFaceViewController controller) {
      this.controller = controller;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
      if (intent != null) {
        ResourceManager.Category category = (ResourceManager.Category)intent.getSerializableExtra("resource.intent.action.EXTRA_CATEGORY");
        ResourceIntent.Status status = (ResourceIntent.Status)intent.getSerializableExtra("resource.intent.action.EXTRA_STATUS");
        // Only a successful MAGIC_EMOJI_TRACK_DATA status reaches the controller; other
        // categories, statuses and a null intent are ignored.
        if ((category == ResourceManager.Category.MAGIC_EMOJI_TRACK_DATA) && (status == ResourceIntent.Status.SUCCESS)) {
          controller.onTrackDataReady();
        }
      }
    }
  }
}
