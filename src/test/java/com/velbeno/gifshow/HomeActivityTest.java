package com.velbeno.gifshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.app.preference.PreferenceStore;
import com.google.gson.JsonObject;
import com.velbeno.gifshow.activity.SettingsActivity;
import com.velbeno.gifshow.homepage.HomeTabHostFragment;
import com.velbeno.gifshow.util.resource.ResourceManager;
import com.velbeno.server.Accounts;
import com.velbeno.server.ApiServer;
import com.velbeno.server.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** J0: the app starts on the home screen and, in its delayed phases, keeps the server's configuration and resource packs; J23: its menu leads to the settings. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
  private ApiServer server;
  private ActivityController<HomeActivity> home;

  @Before
  public void startServer() throws Exception {
    server = TestServer.start();
    // A fresh install, signed out: earlier tests in this process kept their settings.
    PreferenceStore.prefs.edit().clear().commit();
    MainApplication.currentUser.logout();
  }

  @After
  public void closeTheAppAndStopServer() {
    // Closed, the screen leaves the app's event bus, which outlives a test in this process.
    home.pause().stop().destroy();
    server.stop();
  }

  @Test
  public void startKeepsTheServersConfiguration() throws Exception {
    ByteArrayOutputStream pack = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(pack)) {
      zip.putNextEntry(new ZipEntry("emoji_resource/2764.png"));
      zip.write(new byte[] {1, 2, 3});
    }
    server.addResourcePack("emojiResource", pack.toByteArray());
    File heart = ResourceManager.getResourceFile(ResourceManager.Category.EMOJI, "2764.png");
    home = Robolectric.buildActivity(HomeActivity.class).setup();
    HomeTabHostFragment tabs = home.get().tabHostFragment;
    assertEquals(View.GONE, tabs.getTabLayout().getVisibility());
    assertEquals(home.get().getString(R.string.login_or_register), ((TextView) home.get().findViewById(R.id.left_tv)).getText().toString());

    // Past the 5 s and 10 s phases after home create, then until the workers have answered.
    for (int i = 0; i < 200 && (i < 12 || PreferenceStore.getAbTestConfig(JsonObject.class) == null
        || tabs.getTabLayout().getVisibility() != View.VISIBLE || !heart.exists()); i++) {
      ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
      Thread.sleep(50);
    }
    // system/startup: the upload settings, and the nearby tab that guests may now open.
    assertEquals(2, PreferenceStore.getSegmentMaxThread());
    assertEquals(View.VISIBLE, tabs.getTabLayout().getVisibility());
    assertEquals(View.VISIBLE, tabs.getTabLayout().getTabsContainer().getChildAt(2).getVisibility());
    // n/system/experiment: the server's experiments, stored for the next start.
    assertNotNull(PreferenceStore.getAbTestConfig(JsonObject.class));
    // n/resource/meta: the emoji pack the server serves, unpacked where the emoji are read.
    assertTrue(heart.exists());
  }

  /** J23: signed in, the title bar's menu button opens the home menu, whose settings entry opens the settings. */
  @Test
  public void menuButtonOpensTheMenuAndItsSettings() throws Exception {
    home = openMenu();
    home.get().findViewById(R.id.item_root).performClick();

    assertEquals(SettingsActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
  }

  /** Home, signed in, once the title bar's menu button has opened its menu. */
  public static ActivityController<HomeActivity> openMenu() throws Exception {
    Accounts.signIn("13800000001");
    ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
    DrawerLayout drawer = home.get().tabHostFragment.mDrawerLayout;

    home.get().findViewById(R.id.left_btn).performClick();
    // No frame is drawn here: each step moves the drawer's slide on as a drawn frame does.
    TestLooper.await(Duration.ofMillis(50), () -> {
      drawer.computeScroll();
      return drawer.isDrawerOpen(Gravity.START);
    });
    return home;
  }
}
