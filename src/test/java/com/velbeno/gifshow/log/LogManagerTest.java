package com.velbeno.gifshow.log;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.preference.PreferenceStore;
import com.kuaishou.client.log.packages.nano.ClientLog;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.entity.transfer.QPhotoEntity;
import com.velbeno.gifshow.experiment.ExperimentManager;
import com.velbeno.gifshow.init.module.ABTestInitModule;
import com.velbeno.gifshow.init.module.UserIndependentConfigInitModule;
import com.velbeno.gifshow.interact.LikeController;
import com.velbeno.gifshow.log.click.ClickTracker;
import com.velbeno.gifshow.log.service.LogBinderInterface;
import com.velbeno.gifshow.log.service.LogService;
import com.velbeno.gifshow.log.store.LogRecordStore;
import com.velbeno.server.Accounts;
import com.velbeno.server.ApiServer;
import com.velbeno.server.TestServer;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Client logs: what screens report through LogDispatcher and LogManager is kept by LogService and
 * goes to the log collector in batches of report events; the crash logger records a crash there.
 */
@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private ApiServer server;
  private LogManager logManager;

  @Before
  public void setUp() throws Exception {
    server = TestServer.start();
    // Under Robolectric a bind reaches no service by itself: LogManager binds, as it does when it
    // is made, to a log service started here.
    LogService service = Robolectric.setupService(LogService.class);
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LogService.class), service.onBind(null));
    logManager = MainApplication.getLogManager();
    app.bindService(new Intent(app, LogService.class), logManager.serviceConnection, Context.BIND_AUTO_CREATE);
    shadowOf(Looper.getMainLooper()).idle();
    // Logging starts, as on each start, once the server's n/system/stat has answered.
    new UserIndependentConfigInitModule().onForeground();
  }

  @After
  public void tearDown() {
    logManager.serviceConnection.onServiceDisconnected(null);
    server.stop();
  }

  /** Lets the log service's upload, which waits for the report interval, go. */
  private void afterReportInterval() {
    shadowOf(logManager.handler.getLooper()).idle();
    ShadowSystemClock.advanceBy(Duration.ofMillis(PreferenceStore.getLogReportInterval()));
  }

  private static boolean clickOn(ClientLog.ReportEvent event, String element) {
    return event.eventPackage.clickEvent != null && element.equals(event.eventPackage.clickEvent.elementPackage.name);
  }

  /** The batch the collector got with an event that matches, decoded. */
  private ClientLog.ReportEvent[] batchWith(Predicate<ClientLog.ReportEvent> match) throws Exception {
    for (int i = 0; i < 100; i++) {
      for (Map<String, String> log : server.logs("n/log/client/collect")) {
        ClientLog.ReportEvent[] events = ClientLog.BatchReportEvent.parseFrom(Base64.decode(log.get("log"), Base64.DEFAULT)).event;
        if (find(events, match) != null) {
          return events;
        }
      }
      Thread.sleep(100);
      // An event still on its way to the log service leaves with the next batch.
      afterReportInterval();
    }
    throw new AssertionError("no such event came to the collector");
  }

  private static ClientLog.ReportEvent find(ClientLog.ReportEvent[] events, Predicate<ClientLog.ReportEvent> match) {
    for (ClientLog.ReportEvent event : events) {
      if (match.test(event)) {
        return event;
      }
    }
    return null;
  }

  @Test
  public void reportedEventsGoToTheCollectorInBatches() throws Exception {
    server.setExperiment("home_grid", 1);
    new ABTestInitModule().onAfterLaunch();
    await(() -> ExperimentManager.getInstance().getValue(ExperimentManager.ExperimentKey.HOME_GRID, Integer.class) != null);
    LogDispatcher.logClick("ks://photo", "like", "photo_id", "42");
    LogDispatcher.reportDeferred("ks://photo", "comment", "photo_id", "42");
    afterReportInterval();

    ClientLog.ReportEvent[] batch = batchWith(event -> clickOn(event, "like"));
    ClientLog.ReportEvent like = find(batch, event -> clickOn(event, "like"));
    assertEquals("ks://photo", like.eventPackage.clickEvent.urlPackage.subPages);
    assertEquals("photo_id=42", like.eventPackage.clickEvent.urlPackage.params);
    assertEquals(logManager.sessionId, like.sessionId);
    assertEquals("1.0.0.500001", like.commonPackage.appPackage.versionName);
    // the experiments the server put this client in
    assertEquals(1, like.commonPackage.experiment.length);
    assertEquals("home_grid", like.commonPackage.experiment[0].name);
    assertEquals("1", like.commonPackage.experiment[0].value);
    Predicate<ClientLog.ReportEvent> commentTask = event -> event.eventPackage.taskEvent != null
        && "comment".equals(event.eventPackage.taskEvent.elementPackage.name);
    ClientLog.ReportEvent comment = find(batchWith(commentTask), commentTask);
    assertTrue(comment.eventPackage.taskEvent.urlPackage.params.endsWith("&photo_id=42"));
  }

  /** A like the server refuses is logged as a failed like (306), an unlike as a failed unlike (307). */
  @Test
  public void failedLikeAndUnlikeAreLoggedAsSuch() throws Exception {
    Accounts.signIn("5550100");
    // As the detail page has them when it sends the request: liked, and unliked.
    QPhoto liked = missingPhoto("71", 1);
    QPhoto unliked = missingPhoto("72", 0);
    new LikeController(liked, "ks://photo#like", null).like();
    new LikeController(unliked, "ks://photo#unlike", null).unlike();
    await(() -> !liked.isLiked() && unliked.isLiked());
    afterReportInterval();

    Predicate<ClientLog.ReportEvent> like = failedTaskOn("71");
    Predicate<ClientLog.ReportEvent> unlike = failedTaskOn("72");
    assertEquals(306, find(batchWith(like), like).eventPackage.taskEvent.action);
    assertEquals(307, find(batchWith(unlike), unlike).eventPackage.taskEvent.action);
  }

  /** A photo the server does not have. */
  private static QPhoto missingPhoto(String photoId, int liked) {
    QPhoto photo = new QPhoto(new QPhotoEntity());
    photo.entity.user = new QUser("404", "Ann", "F", null, null);
    photo.entity.photoId = photo.entity.identity = photoId;
    photo.entity.users = new ArrayList<>();
    photo.entity.liked = photo.entity.likeCount = liked;
    return photo;
  }

  private static Predicate<ClientLog.ReportEvent> failedTaskOn(String identity) {
    return event -> event.eventPackage.taskEvent != null && event.eventPackage.taskEvent.status == 8
        && event.eventPackage.taskEvent.contentPackage != null
        && identity.equals(event.eventPackage.taskEvent.contentPackage.photoPackage.identity);
  }

  @Test
  public void uncaughtExceptionIsRecordedAndSent() throws Exception {
    assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashLogger);
    Thread thread = new Thread(() -> {
      throw new IllegalStateException("broken frame");
    }, "render");
    thread.start();
    thread.join();

    Predicate<ClientLog.ReportEvent> crash = event -> event.eventPackage.exceptionEvent != null
        && event.eventPackage.exceptionEvent.message.contains("broken frame");
    ClientLog.ReportEvent event = find(batchWith(crash), crash);
    assertEquals(1, event.eventPackage.exceptionEvent.type);
    assertTrue(event.eventPackage.exceptionEvent.message.startsWith("render\n"));
  }

  @Test
  public void crashGoesOnToTheHandlerBeforeTheCrashLogger() throws Exception {
    Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
    List<Throwable> handed = new ArrayList<>();
    Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handed.add(throwable));
    CrashLogger crashLogger = new CrashLogger();
    Thread.setDefaultUncaughtExceptionHandler(installed);
    IllegalStateException crash = new IllegalStateException("out of memory");

    crashLogger.uncaughtException(Thread.currentThread(), crash);
    assertEquals(1, handed.size());
    assertSame(crash, handed.get(0));
  }

  /** Reports wait while logging is stopped, as from the home page's end until a new start. */
  @Test
  public void reportsWaitUntilLoggingStartsAndKeepTheirOrder() throws Exception {
    final List<String> received = new ArrayList<>();
    logManager.serviceConnection.onServiceConnected(null, new LogBinderInterface.LogBinderStub() {
      @Override
      public void logEvent(boolean flush, byte[] log) {
        try {
          ClientLog.ReportEvent event = ClientLog.ReportEvent.parseFrom(log);
          if (event.eventPackage.clickEvent != null) {
            received.add(event.eventPackage.clickEvent.elementPackage.name);
          }
        } catch (IOException e) {
          throw new AssertionError(e);
        }
      }

      @Override
      public int getStartedPageCount() {
        return 0;
      }
    });
    LogDispatcher.stopLogging();
    LogDispatcher.logClick("ks://home", "first");
    LogDispatcher.logClick("ks://home", "second");
    shadowOf(logManager.handler.getLooper()).idle();
    assertTrue(received.isEmpty());

    LogDispatcher.startLogging();
    LogDispatcher.logClick("ks://home", "third");
    shadowOf(logManager.handler.getLooper()).idle();
    assertEquals(List.of("first", "second", "third"), received);
  }

  /** A list item's clicks are logged by name; a view with no name is not logged as "null". */
  @Test
  public void listItemClicksAreLoggedOnlyForNamedViews() throws Exception {
    FrameLayout item = new FrameLayout(app);
    ImageView avatar = new ImageView(app);
    TextView name = new TextView(app);
    name.setText("ann");
    avatar.setOnClickListener(v -> { });
    name.setOnClickListener(v -> { });
    item.addView(avatar);
    item.addView(name);
    // As every list presenter has it (BaseRecyclerAdapter).
    ClickTracker<Object> tracker = new ClickTracker<>();
    tracker.create(item);
    tracker.bindData(new Object(), null);

    avatar.performClick();
    name.performClick();
    afterReportInterval();
    ClientLog.ReportEvent[] batch = batchWith(event -> clickOn(event, "ann"));
    assertNull(find(batch, event -> clickOn(event, "null")));
  }

  @Test
  public void batchTheCollectorDidNotTakeGoesWithTheNext() throws Exception {
    server.stop();
    LogDispatcher.logClick("ks://photo", "share");
    afterReportInterval();
    await(() -> failedOnce("share"));

    server = TestServer.start();
    LogDispatcher.logClick("ks://photo", "download");
    afterReportInterval();
    ClientLog.ReportEvent[] batch = batchWith(event -> clickOn(event, "download"));
    assertNotNull(find(batch, event -> clickOn(event, "share")));
  }

  /** The app brought back half an hour after its launch was reported is reported as a new, warm launch. */
  @Test
  public void aResumeHalfAnHourOnIsReportedAsALaunch() throws Exception {
    ActivityController<GifshowActivity> screen = Robolectric.buildActivity(GifshowActivity.class).setup();
    screen.pause().stop();
    ShadowSystemClock.advanceBy(Duration.ofMinutes(31));
    screen.start().resume();
    afterReportInterval();
    batchWith(event -> event.eventPackage.launchEvent != null && !event.eventPackage.launchEvent.cold);
  }

  /** Whether the log service's store holds the click, with a failed upload counted. */
  private boolean failedOnce(String element) {
    LogRecordStore store = new LogRecordStore(app, "client_log");
    ClientLog.ReportEvent[] stored = store.getAll();
    for (int i = 0; stored != null && i < stored.length; i++) {
      if (clickOn(stored[i], element) && store.getFailedCount(stored[i].clientIncrementId) > 0) {
        return true;
      }
    }
    return false;
  }
}
