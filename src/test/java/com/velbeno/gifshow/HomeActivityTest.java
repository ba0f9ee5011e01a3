package com.velbeno.gifshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.app.preference.PreferenceStore;
import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.FileDownloader;
import com.velbeno.gifshow.activity.SettingsActivity;
import com.velbeno.gifshow.events.HomeRefreshEvent;
import com.velbeno.gifshow.homepage.HomeTabHostFragment;
import com.velbeno.gifshow.homepage.wiget.DrawerButton;
import com.velbeno.gifshow.util.resource.ResourceManager;
import com.velbeno.server.Accounts;
import com.velbeno.server.ApiServer;
import com.velbeno.server.Seed;
import com.velbeno.server.TestServer;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The app starts on the home screen and, in its delayed phases, keeps the server's configuration and resource packs; its menu button shows pending notices, and its menu opens for the signed in alone; its menu leads to the settings. */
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
    // The downloader hands its events to the main thread in batches, and waits for each batch before
    // sending the next; Robolectric drops a batch still queued when an earlier test ended, so the
    // events go one by one here, none waiting on another.
    FileDownloader.disableAvoidDropFrame();
  }

  @After
  public void closeTheAppAndStopServer() {
    // Closed, the screen leaves the app's event bus, which outlives a test in this process.
    home.pause().stop().destroy();
    server.stop();
  }

  @Test
  public void startKeepsTheServersConfiguration() throws Exception {
    serveResourcePack("emojiResource", "emoji_resource/2764.png");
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

  /** Off wifi, the start holds the server's sticker pack for wifi; a home refresh off wifi keeps it held, and one on wifi fetches it. */
  @Test
  public void aPackHeldOffWifiIsFetchedAtAHomeRefreshOnWifi() throws Exception {
    serveResourcePack("stickerResource", "sticker_resource/star.png");
    File star = ResourceManager.getResourceFile(ResourceManager.Category.STICKER, "star.png");
    home = Robolectric.buildActivity(HomeActivity.class).setup();
    // Past the 10 s phase, until the start has saved the server's configuration.
    for (int i = 0; i < 200 && (i < 12 || !PreferenceStore.prefs.contains("origin_name_on")); i++) {
      ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
      Thread.sleep(50);
    }
    EventBus.getDefault().post(new HomeRefreshEvent());
    assertFalse(star.exists());

    shadowOf((ConnectivityManager) home.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
        ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    EventBus.getDefault().post(new HomeRefreshEvent());
    TestLooper.await(Duration.ofSeconds(1), () -> star.exists());
  }

  /** Signed in, the title bar's menu button opens the home menu, whose settings entry opens the settings. */
  @Test
  public void menuButtonOpensTheMenuAndItsSettings() throws Exception {
    home = openMenu();
    home.get().findViewById(R.id.item_root).performClick();

    assertEquals(SettingsActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
  }

  /** Signed in, home's menu button shows a badge once the heartbeat reports a notice pending (a new follower), and none while none is. */
  @Test
  public void menuButtonShowsABadgeWhileANoticeIsPending() throws Exception {
    String me = Accounts.signIn("13800000001");
    // Device protection on, as account security turns it on, so the start suggests no account protection.
    MainApplication.getApiService().openDeviceVerify().blockingFirst();
    home = Robolectric.buildActivity(HomeActivity.class).setup();
    DrawerButton menu = home.get().findViewById(R.id.left_btn);
    // Past the heartbeats and the startup of the start (on coming to the foreground, and 5 s after
    // home create), short of the 10 s phase, whose downloads the start test waits for.
    for (int i = 0; i < 7; i++) {
      ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
      Thread.sleep(100);
    }
    assertEquals(0, menu.getNumber());

    Seed.follow(server, Seed.user(server, "Bob"), me);
    // Back to the foreground, the app asks again.
    home.pause().stop().start().resume();
    TestLooper.await(() -> menu.getNumber() == 1);
  }

  /** Signed out, a swipe from the left edge leaves home's menu shut; signed in, it opens it. */
  @Test
  public void edgeSwipeOpensTheMenuOnlyWhenSignedIn() throws Exception {
    home = Robolectric.buildActivity(HomeActivity.class).setup();
    assertFalse(swipeFromLeftEdge(home).isDrawerVisible(Gravity.START));

    home.pause().stop().destroy();
    Accounts.signIn("13800000001");
    home = Robolectric.buildActivity(HomeActivity.class).setup();
    assertTrue(swipeFromLeftEdge(home).isDrawerOpen(Gravity.START));
  }

  /** A finger from the left edge across home's drawer, then the drawer's slide moved on until it settles; returns the drawer. */
  private static DrawerLayout swipeFromLeftEdge(ActivityController<HomeActivity> home) {
    DrawerLayout drawer = home.get().tabHostFragment.mDrawerLayout;
    long down = SystemClock.uptimeMillis();
    float y = drawer.getHeight() / 2f;
    drawer.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, y, 0));
    for (int x = 20; x <= 200; x += 20) {
      drawer.dispatchTouchEvent(MotionEvent.obtain(down, down + x, MotionEvent.ACTION_MOVE, x, y, 0));
    }
    drawer.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, 200, y, 0));
    for (int i = 0; i < 100; i++) {
      ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
      drawer.computeScroll();
    }
    return drawer;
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

  /** Has the server serve, under the key, a resource pack of one small file at the entry's path. */
  private void serveResourcePack(String key, String entry) throws IOException {
    ByteArrayOutputStream pack = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(pack)) {
      zip.putNextEntry(new ZipEntry(entry));
      zip.write(new byte[] {1, 2, 3});
    }
    server.addResourcePack(key, pack.toByteArray());
  }
}
