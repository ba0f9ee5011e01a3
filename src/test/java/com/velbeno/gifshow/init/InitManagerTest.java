package com.velbeno.gifshow.init;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertFalse;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.plugin.impl.magicemoji.MagicEmojiTrackFiles;
import com.velbeno.server.ApiServer;
import com.velbeno.server.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The start's modules: once home has loaded the rest of the app, the idle stage checks the magic-face track data. */
@RunWith(RobolectricTestRunner.class)
public class InitManagerTest {

  @Test
  public void aChangedTrackDataVersionDeletesTheCachedTrackData() throws Exception {
    ApiServer server = TestServer.start();
    // Track data kept under an older plugin's version (the plugin's is 3).
    File trackData = MagicEmojiTrackFiles.getTrackDataFile();
    trackData.getParentFile().mkdirs();
    trackData.createNewFile();
    PreferenceStore.setTrackDataVersion(2);

    Robolectric.buildActivity(HomeActivity.class).setup();
    await(() -> PreferenceStore.getTrackDataVersion() == 3);
    assertFalse(trackData.exists());
    server.stop();
  }
}
