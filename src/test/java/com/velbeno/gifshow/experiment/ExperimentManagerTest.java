package com.velbeno.gifshow.experiment;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.preference.PreferenceStore;
import com.google.gson.JsonObject;
import com.velbeno.gifshow.debug.TestConfig;
import com.velbeno.gifshow.experiment.ExperimentManager.ExperimentKey;
import com.velbeno.gifshow.init.module.ABTestInitModule;
import com.velbeno.server.ApiServer;
import com.velbeno.server.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The experiments synced from the server at start are stored, and the screens read them. */
@RunWith(RobolectricTestRunner.class)
public class ExperimentManagerTest {
  private ApiServer server;

  @Before
  public void setUp() throws Exception {
    server = TestServer.start();
    // the app's stored experiments, none yet, not those an earlier test left in memory
    ExperimentManager.getInstance().loadExperiments();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  @Test
  public void syncedExperimentsAreStoredAndRead() throws Exception {
    server.setExperiment("home_grid", 1);
    server.setExperiment("h265_decoder_name", "hevc");
    new ABTestInitModule().onAfterLaunch();
    waitUntil(ExperimentKey.HOME_GRID);
    assertTrue(ExperimentConfig.isHomeGridEnabled());
    assertEquals("hevc", ExperimentManager.getInstance()
        .getValue(ExperimentKey.H265_DECODER_NAME, String.class, "libqy265dec"));

    // the next start reads them from the stored config
    ExperimentManager.getInstance().loadExperiments();
    assertTrue(ExperimentConfig.isHomeGridEnabled());
  }

  @Test
  public void onlyAOneTurnsAnExperimentOnAndValuesOfAnotherTypeReadAsMissing() {
    JsonObject stored = new JsonObject();
    stored.addProperty("tag_icon", 2);
    stored.addProperty("home_grid", "on");
    PreferenceStore.setAbTestConfig(stored);
    ExperimentManager.getInstance().loadExperiments();

    assertFalse(ExperimentConfig.isTagIconEnabled());
    assertFalse(ExperimentConfig.isHomeGridEnabled());
    assertEquals(Integer.valueOf(5), ExperimentManager.getInstance()
        .getValue(ExperimentKey.PROFILE_RECOMMEND_FRIENDS, Integer.class, 5));
  }

  @Test
  public void aSyncAsksTheServerThatTheTestHostNamesNow() throws Exception {
    server.setExperiment("tag_icon", 1);
    ExperimentManager.getInstance().syncExperiments();
    waitUntil(ExperimentKey.TAG_ICON);
    ApiServer moved = new ApiServer(0).start();
    try {
      moved.setExperiment("home_grid", 1);
      TestConfig.setTestIdc("127.0.0.1:" + moved.getPort());
      ExperimentManager.getInstance().syncExperiments();
      waitUntil(ExperimentKey.HOME_GRID);
      assertTrue(ExperimentConfig.isHomeGridEnabled());
      assertFalse(ExperimentConfig.isTagIconEnabled());
    } finally {
      moved.stop();
    }
  }

  /** Waits for the experiment to be on. */
  private static void waitUntil(ExperimentKey key) throws InterruptedException {
    await(() -> Integer.valueOf(1).equals(ExperimentManager.getInstance().getValue(key, Integer.class)));
  }
}
