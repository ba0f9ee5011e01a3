package com.velbeno.gifshow.activity.record;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.kwai.intl.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.camera.TestCameraHost;
import com.velbeno.server.ApiServer;
import com.velbeno.server.TestServer;

import jp.co.cyberagent.android.gpuimage.color.VPGPUImageColorFormat;
import jp.co.cyberagent.android.gpuimage.util.a_2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** J15: the take-picture screen shoots the next rendered preview frame into a JPEG and returns it. */
@RunWith(RobolectricTestRunner.class)
public class TakePictureActivityTest {

  private ApiServer server;

  @Before
  public void setUp() throws Exception {
    server = TestServer.start();
    TestCameraHost.installBackCameraWithGl();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  @Test
  public void shotIsSavedAsJpegAndReturned() throws Exception {
    // As MediaSelectorActivity asks for a picture.
    GifshowActivity caller = Robolectric.buildActivity(GifshowActivity.class).setup().get();
    TakePictureActivity.startForResult(caller, TakePictureActivity.TakePictureType.SHOOT_IMAGE, null, 33);
    Intent started = shadowOf(caller).getNextStartedActivity();
    TakePictureActivity activity = Robolectric.buildActivity(TakePictureActivity.class, started).setup().get();
    TakePictureFragment fragment = (TakePictureFragment) activity.getContentFragment();

    // The preview surface appears and the camera opens on a worker.
    SurfaceView surface = fragment.mCameraView.getSurfaceView();
    for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
      callback.surfaceCreated(surface.getHolder());
    }
    await(() -> fragment.mCameraOptions != null);
    ShadowLooper.idleMainLooper();
    assertTrue(shadowOf(fragment.mCameraController.getCamera()).isPreviewing());

    // A second after the screen opened (the shutter drops taps within a second of the last).
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    activity.findViewById(R.id.take_picture_btn).performClick();
    // The GL renderer hands over its next frame, as its NV21 output filter reads it back.
    a_2.PreviewSize size = fragment.mCameraController.getPreviewSize();
    byte[] frame = new byte[size.width * size.height * 3 / 2];
    Arrays.fill(frame, (byte) 128);
    fragment.mMagicFaceController.renderCallback.onFrame(frame, size.width, size.height, VPGPUImageColorFormat.OutputFormat.NV21, 0);
    await(activity::isFinishing);
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    File photo = new File(shadowOf(activity).getResultIntent().getData().getPath());
    assertTrue(photo.getName().endsWith(".jpg"));
    assertTrue(photo.length() > 0);
  }

  /** On a device without a camera the screen closes, and its resume and pause pass. */
  @Test
  public void withoutACameraTheScreenCloses() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
    GifshowActivity caller = Robolectric.buildActivity(GifshowActivity.class).setup().get();
    TakePictureActivity.startForResult(caller, TakePictureActivity.TakePictureType.SHOOT_IMAGE, null, 33);
    TakePictureActivity activity = Robolectric.buildActivity(TakePictureActivity.class, shadowOf(caller).getNextStartedActivity())
        .setup().pause().get();
    assertTrue(activity.isFinishing());
  }
}
