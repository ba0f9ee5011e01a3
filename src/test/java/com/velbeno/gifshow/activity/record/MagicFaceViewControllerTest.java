package com.velbeno.gifshow.activity.record;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.app.preference.PreferenceStore;
import com.kwai.intl.R;
import com.velbeno.gifshow.camera.TestCameraHost;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.magicemoji.MagicEmojiPlugin;
import com.velbeno.gifshow.plugin.impl.magicemoji.MagicEmojiTrackFiles;
import com.velbeno.plugin.magicemoji.MagicFaceManagerTest;
import com.velbeno.plugin.magicemoji.filter.MagicEmojiGroupFilter;
import com.velbeno.server.ApiServer;
import com.velbeno.server.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

/**
 * The camera's magic-face panel: it lists the server's faces, and a tap downloads the
 * face and hands it to the camera, whose renderer loads it.
 */
@RunWith(RobolectricTestRunner.class)
public class MagicFaceViewControllerTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private ApiServer server;

  @Before
  public void setUp() throws Exception {
    server = TestServer.start();
    TestCameraHost.installBackCameraWithGl();
    // The face tracker's data, which the app downloads once before the panel first opens, kept
    // under the plugin's track data version (a changed version deletes it at the start).
    for (File file : new File[] {MagicEmojiTrackFiles.getTrackDataFile(), MagicEmojiTrackFiles.getStdFaceFile(),
        MagicEmojiTrackFiles.getMattingModelFile()}) {
      file.getParentFile().mkdirs();
      file.createNewFile();
    }
    PreferenceStore.setTrackDataVersion(PluginFactory.getPlugin(MagicEmojiPlugin.class).getTrackDataVersion());
  }

  @After
  public void tearDown() {
    server.stop();
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
  }

  @Test
  public void panelListsTheServersFacesAndATapLoadsOne() throws Exception {
    MagicFaceManagerTest.serveBunny(server);
    CameraActivity activity = CameraActivityTest.openFromHome();
    final MagicFaceViewController controller = activity.cameraFragment.magicFaceViewController;

    activity.findViewById(R.id.camera_magic_emoji).performClick();
    await(Duration.ofMillis(50), () -> activity.findViewById(R.id.recycler_view) != null
        && ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildCount() > 1);
    RecyclerView faces = activity.findViewById(R.id.recycler_view);
    TextView name = faces.getChildAt(1).findViewById(R.id.magic_emoji_name);
    assertEquals("Bunny", name.getText().toString());

    faces.getChildAt(1).performClick();
    await(Duration.ofMillis(50), () -> controller.magicFace != null);
    assertEquals("Bunny", controller.magicFace.faceName);
    assertTrue(controller.mCameraMagicEmoji.isSelected());
    assertTrue(faces.getChildAt(1).isSelected());
    // The renderer builds the downloaded face into its filters and puts them in the preview.
    await(Duration.ofMillis(50), () -> controller.magicEmojiController.getOutputFilter() instanceof MagicEmojiGroupFilter
        && ((MagicEmojiGroupFilter) controller.magicEmojiController.getOutputFilter()).getTitle() != null);
    assertEquals("Open your mouth", ((MagicEmojiGroupFilter) controller.magicEmojiController.getOutputFilter()).getTitle());

    // Back closes the panel and keeps the face, and the camera screen stays.
    activity.onBackPressed();
    ShadowLooper.idleMainLooper();
    assertFalse(controller.hasMagicEmojiFragment());
    assertFalse(activity.isFinishing());
    assertEquals("Bunny", controller.magicFace.faceName);
  }
}
