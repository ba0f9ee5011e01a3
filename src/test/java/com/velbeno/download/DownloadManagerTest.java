package com.velbeno.download;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.velbeno.gifshow.R;
import com.velbeno.utility.AppGlobals;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * A download task fetches a file from a loopback server into the folder and name it was given; the
 * app shows it in a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

  @Rule public TemporaryFolder folder = new TemporaryFolder();
  private final MockWebServer server = new MockWebServer();
  private final List<String> events = new ArrayList<>();

  @Before
  public void setUp() throws Exception {
    server.start();
    Application app = RuntimeEnvironment.getApplication();
    AppGlobals.setAppContext(app);
    TestDownloadService.bind(app);
  }

  @After
  public void tearDown() throws Exception {
    server.shutdown();
  }

  @Test
  public void downloadsAFileFromTheServerAndReportsAMissingOne() throws Exception {
    // the downloader asks for the first byte, then for the file
    for (int i = 0; i < 2; i++) {
      server.enqueue(new MockResponse().setHeader("Content-Type", "application/zip").setBody("magic face resource"));
    }
    File dir = folder.newFolder("faces");
    DownloadTask.DownloadRequest request = new DownloadTask.DownloadRequest(server.url("/res/face.zip").toString())
        .setDestinationDir(dir.getPath()).setDestinationFileName("face.zip.tmp").setAllowedNetworkTypes(3);
    int id = DownloadCenter.DownloadManager.getInstance().start(request, new Recorder());
    waitForTheEnd();
    assertTrue(events.toString(), events.contains("completed"));
    assertEquals(id, Integer.parseInt(events.get(events.indexOf("completed") + 1)));
    assertArrayEquals("magic face resource".getBytes("UTF-8"), Files.readAllBytes(new File(dir, "face.zip.tmp").toPath()));
    assertFalse(DownloadCenter.DownloadManager.getInstance().isRunning(id));

    // a file the server does not have ends in an error
    events.clear();
    server.enqueue(new MockResponse().setResponseCode(404));
    request = new DownloadTask.DownloadRequest(server.url("/res/gone.zip").toString())
        .setDestinationDir(folder.newFolder("res").getPath());
    id = DownloadCenter.DownloadManager.getInstance().start(request, new Recorder());
    waitForTheEnd();
    assertEquals(java.util.Arrays.asList("error", String.valueOf(id)), events);
  }

  /** A task shows its progress and then its end; the cancel action of a running one cancels it. */
  @Test
  public void notificationShowsTheTaskAndItsCancelActionCancelsIt() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    for (int i = 0; i < 2; i++) {
      server.enqueue(new MockResponse().setBody("music track"));
    }
    DownloadTask.DownloadRequest request = new DownloadTask.DownloadRequest(server.url("/music/track.mp3").toString())
        .setDestinationDir(folder.newFolder("music").getPath());
    int id = DownloadCenter.DownloadManager.getInstance().start(request, new Recorder());
    await(Duration.ofMillis(50), () -> notifications.getNotification(id) != null
        && notifications.getNotification(id).contentView.getLayoutId() == R.layout.notification_download_completed);
    assertEquals(0, notifications.getNotification(id).flags & Notification.FLAG_ONGOING_EVENT);

    // a file that comes slowly shows its progress until the cancel action stops it
    for (int i = 0; i < 2; i++) {
      server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[64 * 1024])).throttleBody(1024, 100, TimeUnit.MILLISECONDS));
    }
    request = new DownloadTask.DownloadRequest(server.url("/music/long.mp3").toString())
        .setDestinationDir(folder.newFolder("long").getPath());
    int slow = DownloadCenter.DownloadManager.getInstance().start(request, new Recorder());
    await(Duration.ofMillis(50), () -> notifications.getNotification(slow) != null);
    assertEquals(R.layout.notification_download_progress, notifications.getNotification(slow).contentView.getLayoutId());
    PendingIntent.getBroadcast(app, slow, new Intent("download.intent.action.DOWNLOAD_CANCEL"), PendingIntent.FLAG_NO_CREATE).send();
    await(Duration.ofMillis(50), () -> events.contains("canceled"));
    assertFalse(DownloadCenter.DownloadManager.getInstance().isRunning(slow));
    // a late progress or pause of the canceled task shows nothing again
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertNull(notifications.getNotification(slow));
  }

  private void waitForTheEnd() throws InterruptedException {
    // the downloader hands its events to the main thread a few milliseconds later
    await(Duration.ofMillis(50), () -> events.contains("completed") || events.contains("error"));
  }

  private final class Recorder implements DownloadListener {
    private void record(String event, DownloadTask task) {
      synchronized (events) {
        events.add(event);
        events.add(String.valueOf(task.getId()));
      }
    }

    @Override public void pending(DownloadTask task, int soFarBytes, int totalBytes) { }
    @Override public void started(DownloadTask task) { }
    @Override public void connected(DownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) { }
    @Override public void progress(DownloadTask task, int soFarBytes, int totalBytes) { }
    @Override public void blockComplete(DownloadTask task) { }
    @Override public void completed(DownloadTask task) { record("completed", task); }
    @Override public void paused(DownloadTask task, int soFarBytes, int totalBytes) { }
    @Override public void resumed(DownloadTask task, int soFarBytes, int totalBytes) { }
    @Override public void error(DownloadTask task, Throwable e) { record("error", task); }
    @Override public void warn(DownloadTask task) { record("warn", task); }
    @Override public void canceled(DownloadTask task) { record("canceled", task); }
    @Override public void lowStorage(DownloadTask task) { }
  }
}
