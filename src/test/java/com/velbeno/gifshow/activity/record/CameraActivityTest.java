package com.velbeno.gifshow.activity.record;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.kwai.intl.R;
import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.camera.TestCameraHost;
import com.velbeno.server.ApiServer;
import com.velbeno.server.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** J14: the camera button opens the camera panel, whose camera starts its preview for recording. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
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

  /** The camera screen as the home screen's camera button opens it, once its camera has opened on a worker. */
  static CameraActivity openFromHome() throws Exception {
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    home.findViewById(R.id.right_btn).performClick();
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    Intent started = shadowOf(home).getNextStartedActivity();
    assertEquals(CameraActivity.class.getName(), started.getComponent().getClassName());
    CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, started).setup().get();
    CameraFragment camera = activity.cameraFragment;
    await(() -> !camera.isOpeningCamera && camera.cameraManager.isOpened());
    return activity;
  }

  @Test
  public void cameraButtonOpensTheCameraPreview() throws Exception {
    CameraActivity activity = openFromHome();
    CameraFragment camera = activity.cameraFragment;
    assertTrue(activity.currentFragment == camera);

    // The camera starts its preview.
    ShadowLooper.idleMainLooper();
    ShadowCamera device = shadowOf(camera.cameraManager.getCamera());
    assertTrue(device.isPreviewing());

    // Recording goes on through the frame filters' GL thread or, without beauty, through
    // MediaUtility, whose native library (videoprocessor) is absent: the take stops here.
  }
}
