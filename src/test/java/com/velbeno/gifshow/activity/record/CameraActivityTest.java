package com.velbeno.gifshow.activity.record;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kwai.intl.R;
import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.camera.TestCameraHost;
import com.velbeno.gifshow.media.buffer.NativeBuffer;
import com.velbeno.gifshow.music.MusicActivity;
import com.velbeno.gifshow.v3.EditorActivity;
import com.velbeno.server.ApiServer;
import com.velbeno.server.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.VPGPUImageRecorder;
import jp.co.cyberagent.android.gpuimage.color.VPGPUImageColorFormat;

/**
 * The camera button opens the camera panel, whose camera starts its preview for recording,
 * and a take goes on to the editor. The editor SDK's native player is absent: its package is
 * instrumented, so its native calls do nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.kwai.video.editorsdk2")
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
  }

  /**
   * A long press counts down, then records through the beauty filter's recorder; finishing opens
   * the editor on the take's frame buffer and sound, and the editor's music panel, its rows
   * side by side, offers the music library.
   */
  @Test
  public void countedDownTakeOpensTheEditorOnItsBufferAndSound() throws Exception {
    CameraActivity activity = openFromHome();
    VPGPUImageRecorder found = null;
    for (GPUImageFilter filter : activity.cameraFragment.recorder.magicEmoji.getFilter().filterGroup.getItems()) {
      if (filter instanceof VPGPUImageRecorder) {
        found = (VPGPUImageRecorder) filter;
      }
    }
    VPGPUImageRecorder recorder = found;
    assertTrue(activity.findViewById(R.id.record_btn).performLongClick());
    // The countdown's 4 s, while the clock passes the 5 s after which home asks the server for
    // its settings.
    await(Duration.ofMillis(500), () -> recorder.frameCallback != null);

    // The filter's GL record thread, which Robolectric lacks, hands over the frames it read back
    // and ends when the take finishes.
    for (int i = 0; i < 10; i++) {
      recorder.frameCallback.onFrame(new byte[240 * 320 * 3 / 2], 240, 320, VPGPUImageColorFormat.OutputFormat.NV21, i * 33L);
    }
    activity.findViewById(R.id.finish_record_btn).performClick();
    recorder.frameCallback.onFinished();
    await(() -> shadowOf(activity).peekNextStartedActivity() != null);
    Intent take = shadowOf(activity).getNextStartedActivity();
    assertEquals(EditorActivity.class.getName(), take.getComponent().getClassName());
    assertFalse(take.hasExtra("VIDEO"));
    assertTrue(new File(take.getStringExtra("AUDIO")).isFile());
    NativeBuffer frames = new NativeBuffer(take.getStringExtra("BUFFER"));
    assertTrue(frames.getFrameCount() >= 10);
    frames.close();

    EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, take).setup().get();
    RecyclerView editors = editor.findViewById(R.id.action_recycler_view);
    await(() -> editors.getChildCount() > 1);
    editors.getChildAt(1).performClick();
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    RecyclerView rows = editor.findViewById(R.id.gallery_music_preview);
    View online = null;
    for (int i = 0; i < rows.getChildCount(); i++) {
      TextView name = rows.getChildAt(i).findViewById(R.id.name);
      if (name.getText().toString().equals(editor.getString(R.string.music_online))) {
        online = rows.getChildAt(i);
      }
    }
    assertTrue(online.getHeight() > 0);
    assertEquals(rows.getChildAt(0).getTop(), online.getTop());
    online.performClick();
    assertEquals(MusicActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
  }
}
