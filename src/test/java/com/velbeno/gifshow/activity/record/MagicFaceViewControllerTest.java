package com.velbeno.gifshow.activity.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.kwai.intl.R;
import com.velbeno.download.TestDownloadService;
import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.camera.TestCameraHost;
import com.velbeno.gifshow.debug.TestConfig;
import com.velbeno.gifshow.plugin.impl.magicemoji.MagicEmojiTrackFiles;
import com.velbeno.plugin.magicemoji.filter.MagicEmojiGroupFilter;
import com.velbeno.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * J14/J15, the camera's magic-face panel: it lists the server's faces, and a tap downloads the
 * face and hands it to the camera, whose renderer loads it.
 */
@RunWith(RobolectricTestRunner.class)
public class MagicFaceViewControllerTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private ApiServer server;

  @Before
  public void setUp() throws Exception {
    server = new ApiServer(0).start();
    String host = "127.0.0.1:" + server.getPort();
    TestConfig.setTestIdc(host);
    TestConfig.setUploadTestIdc(host);
    TestConfig.setTestIdcPlainHttp(true);
    TestCameraHost.installBackCameraWithGl();
    TestDownloadService.bind(app);
    // The face tracker's data, which the app downloads once before the panel first opens.
    for (File file : new File[] {MagicEmojiTrackFiles.getTrackDataFile(), MagicEmojiTrackFiles.getStdFaceFile(),
        MagicEmojiTrackFiles.getMattingModelFile()}) {
      file.getParentFile().mkdirs();
      file.createNewFile();
    }
  }

  @After
  public void tearDown() {
    server.stop();
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
  }

  @Test
  public void panelListsTheServersFacesAndATapLoadsOne() throws Exception {
    Locale.setDefault(Locale.US);
    server.addMagicFace("Bunny", 1, zip("params.txt", "{\"mLocaleTips\": {\"en\": \"Open your mouth\"}}"));
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    home.findViewById(R.id.right_btn).performClick();
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    Intent started = shadowOf(home).getNextStartedActivity();
    CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, started).setup().get();
    final MagicFaceViewController controller = activity.cameraFragment.magicFaceViewController;
    waitUntil(() -> !activity.cameraFragment.isOpeningCamera && activity.cameraFragment.cameraManager.isOpened());

    activity.findViewById(R.id.camera_magic_emoji).performClick();
    waitUntil(() -> activity.findViewById(R.id.recycler_view) != null
        && ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildCount() > 1);
    RecyclerView faces = (RecyclerView) activity.findViewById(R.id.recycler_view);
    TextView name = (TextView) faces.getChildAt(1).findViewById(R.id.magic_emoji_name);
    assertEquals("Bunny", name.getText().toString());

    faces.getChildAt(1).performClick();
    waitUntil(() -> controller.magicFace != null);
    assertEquals("Bunny", controller.magicFace.faceName);
    assertTrue(controller.mCameraMagicEmoji.isSelected());
    assertTrue(faces.getChildAt(1).isSelected());
    // The renderer builds the downloaded face into its filters and puts them in the preview.
    waitUntil(() -> controller.magicEmojiController.getOutputFilter() instanceof MagicEmojiGroupFilter
        && ((MagicEmojiGroupFilter) controller.magicEmojiController.getOutputFilter()).getTitle() != null);
    assertEquals("Open your mouth", ((MagicEmojiGroupFilter) controller.magicEmojiController.getOutputFilter()).getTitle());

    // Back closes the panel and keeps the face, and the camera screen stays.
    activity.onBackPressed();
    ShadowLooper.idleMainLooper();
    assertFalse(controller.hasMagicEmojiFragment());
    assertFalse(activity.isFinishing());
    assertEquals("Bunny", controller.magicFace.faceName);
  }

  private static byte[] zip(String name, String text) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
      zip.putNextEntry(new ZipEntry(name));
      zip.write(text.getBytes("UTF-8"));
    }
    return bytes.toByteArray();
  }

  private static void waitUntil(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
      ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
      Thread.sleep(20);
    }
    ShadowLooper.idleMainLooper();
  }
}
