/*
 * Runs a still-photo capture screen on top of the device camera. onCreateView wires the views and
 * picks the recorder and the starting camera, but opening waits for surfaceCreated to supply a
 * holder. openCamera opens the camera on a background Thread and passes to onCameraReady, which
 * posts a CameraOpenedRunnable to reset the preview ratio and the flash buttons. The lifecycle and
 * surface callbacks pair openCamera with releaseCamera, guarded by the shared mCameraOpening flag
 * and mSurfaceHolder. takePicture crops the frame to the visible preview, then either returns the
 * photo to the caller or opens a preview screen whose result comes back through onActivityResult.
 */
package com.velbeno.gifshow.activity.record;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.preview.PhotoPreviewActivity;
import com.velbeno.gifshow.camera.device.CameraController;
import com.velbeno.gifshow.camera.model.MagicEmoji;
import com.velbeno.gifshow.camera.recorder.CameraRecorder;
import com.velbeno.gifshow.camera.widget.CameraView;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.magicemoji.MagicRenderer;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.magicemoji.MagicEmojiPlugin;
import com.velbeno.gifshow.recycler.fragment.BaseRecyclerFragment;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.widget.DebouncedClickListener;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.async.UiRunnable;
import com.velbeno.utility.utils.DeviceInfo;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class TakePictureFragment extends BaseRecyclerFragment implements SurfaceHolder.Callback, View.OnClickListener,
                                                                               CompoundButton.OnCheckedChangeListener, CameraView.FocusAreaHandler {

  /**
   * Index of the camera in use. onCreateView clamps it into 0..mCameraCount-1, the switch button
   * advances it, and onCameraReady saves it as the default index.
   */
  int mCameraId = 0;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Arguments are required and must carry a TakePictureType under this key. The type picks the
    // layout, the recorder settings, the camera and what happens to the photo.
    Bundle arguments = this.getArguments();
    this.mTakePictureType = (TakePictureActivity.TakePictureType) arguments.getSerializable("TakePictureType");
  }

  /**
   * Volatile because the opening thread sets and clears it while UI callbacks read it, so neither
   * a second open nor a camera switch starts mid-open.
   */
  volatile boolean mCameraOpening;
  TakePictureActivity.TakePictureType mTakePictureType;
  private int mScreenWidth;
  private int mScreenHeight;
  CameraView mCameraView;
  /**
   * Non-null only between surfaceCreated and surfaceDestroyed; openCamera and the camera switch
   * both need it.
   */
  SurfaceHolder mSurfaceHolder;
  private View mTakePictureLayout;
  private ImageButton mCloseButton;
  ToggleButton mFlashButton;
  ToggleButton mFlashIconButton;
  CameraController mCameraController;
  PhotoRecorder mPhotoRecorder;
  /**
   * Set only after a camera opens successfully; takePicture does nothing while it is null.
   */
  CameraRecorder.Options mCameraOptions;
  int mCameraCount;
  MagicRenderer mMagicRenderer;
  PhotoMagicFaceViewController mMagicFaceController;
  private ButtonStateController mButtonStateController;
  private String mTag;
  private int mPreviewWidth;

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView;
    // Live authentication uses its own layout; every other type shares take_picture_fragment.
    if (mTakePictureType == TakePictureActivity.TakePictureType.LIVE_AUTHENTICATE) {
      rootView = inflater.inflate(AppResources.Layout2.camera_live_authenticate, container, false);
    } else {
      rootView = inflater.inflate(AppResources.Layout2.take_picture_fragment, container, false);
    }
    // Without a camera the activity finishes and the views stay unbound, which is why later
    // lifecycle methods null-check the fields.
    if (!DeviceInfo.hasCamera(MainApplication.getInstance())) {
      ToastUtil.alertInPendingActivity(null, AppResources.StringRes.video_capture_not_found);
      getActivity().finish();
    } else {
      mCameraView = (CameraView) rootView.findViewById(AppResources.Id.preview);
      mTakePictureLayout = rootView.findViewById(AppResources.Id.take_picture_layout);
      mFlashButton = (ToggleButton) rootView.findViewById(AppResources.Id.button_photoflash);
      mFlashIconButton = (ToggleButton) rootView.findViewById(AppResources.Id.button_photoflash_icon);
      mCloseButton = (ImageButton) rootView.findViewById(AppResources.Id.button_close);
      mCameraView.setCameraFocusHandler(this);
      mScreenWidth = DisplayUtils.getScreenWidth(getActivity());
      mScreenHeight = DisplayUtils.getScreenHeight(getActivity());
      // Starts as the screen width; takePicture also caps it by the camera view's width when
      // cropping.
      mPreviewWidth = mScreenWidth;
      // The view uses the screen's aspect ratio until CameraOpenedRunnable sets it from the opened
      // video size.
      float ratio = (float) mScreenWidth / mScreenHeight;
      mCameraView.setRatio(ratio);
      mCameraView.getFocusView().setDrawable(getResources().getDrawable(AppResources.Drawable2.icon_focus));
      SurfaceHolder holder = mCameraView.getSurfaceView().getHolder();
      holder.addCallback(this);
      holder.setKeepScreenOn(true);
      holder.setType(3);

      // Same toggle as mFlashButton. The fragment is registered as its listener here, and
      // CameraOpenedRunnable registers it again after its reset.
      ToggleButton mFlashlightButton = (ToggleButton) rootView.findViewById(AppResources.Id.button_photoflash);
      mFlashlightButton.setOnCheckedChangeListener(this);
      mCameraController = new CameraController();
      // Magic-face recording applies only when it is enabled and the type is not live
      // authentication.
      if (PhotoMagicFaceViewController.isMagicFaceEnabled() && mTakePictureType != TakePictureActivity.TakePictureType.LIVE_AUTHENTICATE) {
        mPhotoRecorder = new MagicFacePhotoRecorder(mCameraController);
      } else {
        mPhotoRecorder = new PhotoRecorder(mCameraController);
      }

      // Live authentication caps the recorder at 10000 duration and 512000 bit rate and skips the
      // magic-face controller, so mMagicFaceController stays null for that type.
      if (mTakePictureType == TakePictureActivity.TakePictureType.LIVE_AUTHENTICATE) {
        mPhotoRecorder.setMaxDuration(10000);
        mPhotoRecorder.setBitRate(512000);
      } else {
        Intent intent = getActivity().getIntent();
        mMagicFaceController = new PhotoMagicFaceViewController(this);
        mMagicFaceController.init(mPhotoRecorder, (MagicEmoji.MagicFace) intent.getParcelableExtra("magic_face"), intent.getBooleanExtra("show_magic_face_select", false));
      }

      mCameraCount = Camera.getNumberOfCameras();
      SharedPreferences preferences = getActivity().getSharedPreferences(MainApplication.appDirName, 0);

      // The saved index comes from onCameraReady. Live authentication instead takes the last
      // camera. Other types fall back to 0 when the saved index is out of range: a saved 1 with
      // one camera gives 0.
      mCameraId = preferences.getInt("default_camera_index", 0);
      if (mTakePictureType == TakePictureActivity.TakePictureType.LIVE_AUTHENTICATE) {
        mCameraId = mCameraCount - 1;
      } else {
        mCameraId = mCameraId >= mCameraCount ? 0 : mCameraId;
      }
      List<View> buttonList = new LinkedList<View>();
      ImageView switchCameraButton = (ImageView) rootView.findViewById(AppResources.Id.button_switch_camera);
      // With one camera or none, the switch button is hidden and disabled and left out of the list
      // handed to ButtonStateController.
      if (mCameraCount <= 1) {
        switchCameraButton.setVisibility(View.INVISIBLE);
        switchCameraButton.setEnabled(false);
        switchCameraButton.setClickable(false);
        switchCameraButton.setImageResource(AppResources.Drawable2.shooting_btn_shot_disabled);
      } else {
        buttonList.add(switchCameraButton);
      }
      buttonList.add(mFlashIconButton);

      mButtonStateController = new ButtonStateController(getActivity(), buttonList, Collections.<View>emptyList());

      // When the current preview size differs from the best size for the screen, the camera is
      // reopened. openCamera returns at once until surfaceCreated has stored a holder.
      Camera.Parameters parameters = mCameraController.getParameters();
      if (parameters != null) {
        boolean fullScreen = mTakePictureType == TakePictureActivity.TakePictureType.SHARE || mTakePictureType == TakePictureActivity.TakePictureType.SHOOT_IMAGE;
        Camera.Size previewSize =
          CameraController.chooseBestPreviewSize(mScreenWidth, mScreenHeight, parameters.getSupportedPreviewSizes(), true, fullScreen);
        Camera.Size size = parameters.getPreviewSize();

        if (size.width != previewSize.width || size.height != previewSize.height) {
          openCamera();
        }
      }

      // 处理拍照启动生命活体检测的情况
      if (mTakePictureType == TakePictureActivity.TakePictureType.LIVE_AUTHENTICATE) {
        mMagicRenderer = PluginFactory.getPlugin(MagicEmojiPlugin.class).newGpuImageHelper(getActivity(), mCameraView.getSurfaceView(), null);
        // In live authentication, preview frames from the renderer feed the photo recorder.
        mMagicRenderer.setPreviewCallback(mPhotoRecorder);
      }

      // Passed on to the preview screen in takePicture.
      mTag = getArguments().getString("tag", "");
    }
    return rootView;
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    // Pauses the renderer and lets the magic-face controller tear down its view state; the camera
    // itself is released in onPause.
    if (mMagicRenderer != null) {
      mMagicRenderer.pause();
    }
    if (mMagicFaceController != null) {
      mMagicFaceController.onDestroyView();
    }

  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    GifshowActivity gifshowActivity = (GifshowActivity) getActivity();
    // 551 is the request code takePicture uses to start PhotoPreviewActivity. An OK result is
    // passed up as this activity's result, and the activity closes.
    if (gifshowActivity != null && requestCode == 551 && resultCode == Activity.RESULT_OK) {
      gifshowActivity.setResult(Activity.RESULT_OK, data);
      gifshowActivity.finish();
    }
  }

  @Override
  public final void onPause() {
    super.onPause();

    // Turns the torch off and unchecks the icon before releasing. The flash toggle itself stays
    // checked until CameraOpenedRunnable resets it on the next open.
    if (mFlashButton != null && mFlashButton.isChecked()) {
      onCheckedChanged(mFlashButton, false);
    }

    // Paired with onResume, which reopens only when the controller is not opened.
    releaseCamera();
    if (mButtonStateController != null) {
      mButtonStateController.setActive(false);
    }

    if (mMagicFaceController != null) {
      mMagicFaceController.onPause();
    }

  }

  @Override
  public final void onResume() {
    super.onResume();
    if (mButtonStateController != null) {
      mButtonStateController.setActive(true);
    }
    // Reopens the camera released in onPause. openCamera still needs a surface holder; without
    // one, surfaceCreated opens it later.
    if (mCameraController != null && !mCameraController.isOpened()) {
      openCamera();
    }

    if (mMagicFaceController != null) {
      mMagicFaceController.onTrackDataReady();
    }

  }

  @Override
  public final void onDetach() {
    // Release failures are reported rather than thrown, so detaching continues and the focus
    // handler is still cleared.
    try {
      if (mPhotoRecorder != null) {
        mPhotoRecorder.release();
      }
    } catch (Throwable err) {
      LogDispatcher.reportError("destroycamera", err);
    }

    if (mCameraView != null) {
      mCameraView.setCameraFocusHandler(null);

    }
    super.onDetach();
  }

  @Override
  public final void surfaceCreated(SurfaceHolder holder) {
    // The holder must be stored first, because openCamera and its thread both refuse to open
    // without it.
    mSurfaceHolder = holder;
    openCamera();

  }

  @Override
  public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {


  }

  @Override
  public final void surfaceDestroyed(SurfaceHolder holder) {
    // Only the holder this fragment stored is cleared; a callback for any other holder leaves the
    // camera running.
    if (mSurfaceHolder == holder) {
      mSurfaceHolder = null;
      releaseCamera();
    }

  }

  @Override
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    // Only the flash toggle is handled here; the icon button merely mirrors it, and changes on any
    // other button are ignored.
    int id = buttonView.getId();
    if (id == AppResources.Id.button_photoflash) {

      mFlashIconButton.setChecked(isChecked);
      // Checked selects torch mode, which keeps the light on continuously, rather than a shot
      // flash.
      mCameraController.setFlashMode(isChecked ? "torch" : "off");
      // Preview callbacks are added again after the flash change. When the magic-emoji plugin is
      // available these are the GPU renderers; otherwise it is the photo recorder, as in
      // onCameraReady.
      if (PluginFactory.getPlugin(MagicEmojiPlugin.class).isAvailable()) {
        if (mMagicFaceController != null) {
          mCameraController.addPreviewCallback(mMagicFaceController.getRenderer().getGPUImage().getRenderer());
        }
        if (mMagicRenderer != null) {
          mCameraController.addPreviewCallback(mMagicRenderer.getGPUImage().getRenderer());
        }
      } else {
        mCameraController.addPreviewCallback(mPhotoRecorder);
      }

      LogDispatcher.reportDeferred(((GifshowActivity) getActivity()).getUrl(), "switch_torch", "enable", isChecked);

    }

  }

  @Override
  public final void onClick(View v) {
    FragmentActivity activity = this.getActivity();
    if (activity != null) {
      int viewId = v.getId();
      if (viewId == AppResources.Id.left_btn ||
          viewId == AppResources.Id.button_return ||
          viewId == AppResources.Id.button_close) {
        activity.finish();
      } else {
        if (viewId == AppResources.Id.button_switch_camera_wrapper ||
            viewId == AppResources.Id.button_switch_camera) {
          // Switching is refused while an open is in flight, with a single camera, or before a
          // surface exists. Ids cycle: with two cameras, id 1 becomes (1+1)%2 = 0.
          if (!mCameraOpening && mCameraCount != 1 && mSurfaceHolder != null) {
            int id = (mCameraId + 1) % mCameraCount;
            if (id != mCameraId) {
              mCameraId = id;
              releaseCamera();
              openCamera();
            }

          }
        } else if (viewId == AppResources.Id.take_picture_btn) {
          mTakePictureClickListener.onClick(v);
        }
      }
    }
  }

  /**
   * Wraps takePicture in a DebouncedClickListener; onClick forwards shutter clicks here.
   */
  private final DebouncedClickListener mTakePictureClickListener = new DebouncedClickListener() {
    @Override
    public final void onDebouncedClick(View view) {
      takePicture();
    }
  };

  final void takePicture() {
    // A crop is built only when both the preview size and mCameraOptions exist, that is, after a
    // successful open. Otherwise the click takes no picture.
    jp.co.cyberagent.android.gpuimage.util.PreviewCamera.PreviewSize size = mCameraController.getPreviewSize();
    Rect crop = null;

    if (size != null && mCameraOptions != null) {
      // Visible preview size. The width is capped by the screen width. In live authentication, the
      // height excludes the bottom control layout and the title bar.
      int previewW = Math.min(mPreviewWidth, mCameraView.getWidth());
      int previewH;

      if (mTakePictureType == TakePictureActivity.TakePictureType.LIVE_AUTHENTICATE) {
        previewH = Math.min(this.getView().getHeight() - mTakePictureLayout.getHeight() - MainApplication.getInstance().getResources().getDimensionPixelSize(AppResources.Dimen.title_bar_height),
          mCameraView.getHeight());
      } else {
        previewH = Math.min(getView().getHeight(), mCameraView.getHeight());
      }
      int cropW;
      int cropH;
      int cropX;
      int cropY;
      // At 90 or 270 degrees the sensor's width and height axes map to screen height and width. The
      // crop keeps the visible preview's aspect ratio inside the sensor frame. Example: size
      // 1280x720 and preview 1080x2160 give cropW = min(1280, 720*2160/1080 = 1440) = 1280, cropH =
      // min(720, 1080*1280/2160 = 640) = 640, cropY = 720 - 640 = 80.
      if (mCameraOptions.displayRotation % 180 == 90) {
        cropW = Math.min(size.width, size.height * previewH / previewW);
        cropH = Math.min(size.height, previewW * size.width / previewH);
        cropX = 0;
        cropY = size.height - cropH;
      } else {
        // Upright example: size 1280x720 with preview 1080x1920 gives cropW = min(1280,
        // 720*1080/1920 = 405) = 405 and cropH = min(720, 1920*1280/1080 = 2275) = 720, anchored
        // at the top-left.
        cropW = Math.min(size.width, size.height * previewW / previewH);
        cropH = Math.min(size.height, previewH * size.width / previewW);
        cropX = 0;
        cropY = 0;
      }
      crop = new Rect(cropX, cropY, cropX + cropW, cropY + cropH);
    }

    if (crop != null) {
      if (mMagicFaceController != null) {
        mMagicFaceController.onTakePicture();
      }

      mPhotoRecorder.reset();
      // Rotation is taken relative to the device orientation. For example, displayRotation 90 with
      // orientation 270 gives (90-270+360)%360 = 180. The fourth flag is set only for a mirrored
      // camera in live authentication.
      mPhotoRecorder.takePicture((GifshowActivity) getActivity(),
        (mCameraOptions.displayRotation - mButtonStateController.getOrientation() + 360) % 360,
        mCameraOptions.mirrored, mCameraOptions.mirrored && mTakePictureType == TakePictureActivity.TakePictureType.LIVE_AUTHENTICATE,
        crop, new PhotoRecorder.PhotoCallback() {
          @Override
          public final void onPhotoTaken(File photo) {
            if (mTakePictureType == TakePictureActivity.TakePictureType.SHOOT_IMAGE) {
              // 返回外部程序
              Intent intent = new Intent();
              intent.setData(Uri.parse(photo.getAbsolutePath()));
              getActivity().setResult(Activity.RESULT_OK, intent);
              getActivity().finish();
            } else {
              // Other types open PhotoPreviewActivity with request 551 so that onActivityResult
              // can forward its OK result. AutoDelete, the camera id, type, tag and magic-face
              // settings travel as extras.
              Intent intent = new Intent(getActivity(), PhotoPreviewActivity.class);
              intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
              intent.putExtra(Intent.EXTRA_STREAM, photo.getAbsolutePath());
              intent.putExtra("AutoDelete", true);
              intent.putExtra("TakePictureType", mTakePictureType);
              intent.putExtra("tag", mTag);
              intent.putExtra("Camera_id", mCameraId);
              if (mMagicFaceController != null) {
                if (mMagicFaceController.getMagicFace() != null) {
                  intent.putExtra("magic_emoji", mMagicFaceController.getMagicFace());
                }
                intent.putExtra("beautify_enabled", mMagicFaceController.isBeautifyEnabled());
              }
              getActivity().startActivityForResult(intent, 551);
            }
          }

          @Override
          public final void onError() {
            // Errors close the activity only if it still exists and is not already finishing.
            if (getActivity() != null && !getActivity().isFinishing()) {
              ToastUtil.alertInPendingActivity(null, AppResources.StringRes.operation_failed);
              getActivity().finish();
            }
          }
        });
      // Logged for each capture request, including ones that end in onError.
      LogDispatcher.reportDeferred(((GifshowActivity) getActivity()).getUrl(), "shoot");
    }


  }

  @Override
  public final boolean isFocusAreaValid(Rect rect) {
    // Whether a tap-to-focus area is valid is whatever focusAt reports for the tapped rectangle.
    return mCameraController.focusAt(rect);

  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    if (mMagicFaceController != null) {
      mMagicFaceController.onViewCreated(view);
    }

  }

  final void openCamera() {
    final FragmentActivity activity = this.getActivity();
    // Skips when there is no activity, no surface, or an open already in flight. The flag is set
    // before the thread starts, so a second call cannot launch another thread.
    if (activity != null && mSurfaceHolder != null && !mCameraOpening) {
      mCameraOpening = true;
      (new Thread(new UiRunnable() {
        @Override
        protected final void doRun() {
          // The surface may have been destroyed between scheduling and running, so the holder is
          // checked again.
          if (mSurfaceHolder == null) {
            mCameraOpening = false;
            return;
          }

          mCameraOpening = true;

          try {
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            final CameraRecorder.Options options = new CameraRecorder.Options();
            options.displayRotation = CameraController.getCameraRotation(rotation, mCameraId);
            options.cameraId = mCameraId;
            // Live authentication asks for the largest preview size, except on one device model
            // string.
            if (mTakePictureType == TakePictureActivity.TakePictureType.LIVE_AUTHENTICATE && !"Xiaomi(MI 2SC)".equalsIgnoreCase(MainApplication.unknownVersion)) {
              options.sizeMode = CameraRecorder.Options.PreviewSizeMode.MAX_SIZE;
            }
            boolean openGl = false;
            // SHARE and SHOOT_IMAGE request a fixed 1280x720 preview, the full-screen view and the
            // GL path.
            if (mTakePictureType == TakePictureActivity.TakePictureType.SHARE || mTakePictureType == TakePictureActivity.TakePictureType.SHOOT_IMAGE) {
              options.width = 1280;
              options.height = 720;
              mCameraView.setIsFullScreen(true);
              openGl = true;
            }

            // Front-facing cameras are mirrored; if the info lookup throws, the camera is treated
            // as not mirrored.
            try {
              Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
              Camera.getCameraInfo(mCameraId, cameraInfo);
              options.mirrored = (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
            } catch (RuntimeException ex) {
              ex.printStackTrace();
              options.mirrored = false;
            }
            // A null holder is passed when the magic-emoji plugin is available; otherwise the
            // preview is bound to this fragment's surface.
            mCameraController.open(PluginFactory.getPlugin(MagicEmojiPlugin.class).isAvailable() ? null : mSurfaceHolder,
              options, true, openGl, PreferenceStore.isPromoteCameraPreviewFps());

            // The renderer exists only in live authentication, where applyFilter takes the place
            // of a plain startPreview.
            if (mMagicRenderer != null) {
              mMagicRenderer.applyFilter(mCameraController, options.width, options.height, options.displayRotation, mCameraId);
            } else {
              mCameraController.startPreview();
            }

            // Assigned only after the open and the preview start succeed; a failed open leaves the
            // previous value.
            mCameraOptions = options;

            if (mMagicFaceController != null) {
              mMagicFaceController.onCameraOpened(mCameraController, mCameraOptions, mCameraId);
            }

            onCameraReady(TakePictureFragment.this, mCameraController.getCamera(), options.width, options.height,
              options.displayRotation, mCameraId);
          } catch (Throwable err) {
            // Any failure releases the partly opened camera, reports it with the camera id and
            // shows an error toast.
            releaseCamera();
            LogDispatcher.reportError("opencamera" + mCameraId, err);
            ToastUtil.alert(AppResources.StringRes.camera_open_err);
          }
          // Cleared after both success and a caught failure, so later opens and switches are
          // allowed again.
          mCameraOpening = false;
          if (!mCameraController.isOpened()) {
          }
        }
      })).start();
    }
  }

  // Saves the chosen camera and updates the preview ratio and flash buttons once the camera is open.
  private static void onCameraReady(final TakePictureFragment fragment, Camera camera, final int videoWidth, final int videoHeight, final int displayRotation, final int cameraId) {
    final FragmentActivity activity = fragment.getActivity();
    if (activity != null) {

      final boolean flashSupported;
      // Flash counts as supported only when the device has the flash feature and the open camera
      // lists torch mode. Null parameters or a null mode list mean unsupported.
      if (!activity.getPackageManager().hasSystemFeature("android.hardware.camera.flash")) {
        flashSupported = false;
      } else {
        Camera.Parameters params = fragment.mCameraController.getParameters();
        List<String> flashModes;
        if (params == null || (flashModes = params.getSupportedFlashModes()) == null) {
          flashSupported = false;
        } else {
          flashSupported = flashModes.contains("torch");
        }
      }

      // This saved index is what onCreateView reads next time as the starting camera.
      activity.getSharedPreferences(MainApplication.appDirName, 0).edit().putInt("default_camera_index", fragment.mCameraId).apply();

      // View changes are posted to the UI thread because this runs on the opening thread.
      activity.runOnUiThread(new CameraOpenedRunnable(fragment, displayRotation, videoHeight, videoWidth, flashSupported));
      if (!PluginFactory.getPlugin(MagicEmojiPlugin.class).isAvailable()) {
        fragment.mCameraController.addPreviewCallback(fragment.mPhotoRecorder);
      }
    }
  }

  /**
   * Called from onPause, surfaceDestroyed, a camera switch and a failed open. Besides releasing
   * the controller, it calls prepare on both renderers and resets the recorder.
   */
  final void releaseCamera() {
    if (mCameraController != null) {
      mCameraController.release();


    }

    if (mMagicFaceController != null) {
      if (mMagicFaceController.getRenderer() != null) {
        mMagicFaceController.getRenderer().prepare();
      }
    }

    if (mMagicRenderer != null) {
      mMagicRenderer.prepare();

    }
    if (mPhotoRecorder != null) {
      mPhotoRecorder.reset();
    }
  }

  @Override
  public final void onDestroy() {
    PluginFactory.getPlugin(MagicEmojiPlugin.class).setSelectedMagicFaceId("", true);
    if (mMagicFaceController != null) {
      mMagicFaceController.onDestroy();

    }
    super.onDestroy();
  }

}
