package com.velbeno.gifshow.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.velbeno.gifshow.log.greendao.PeriodRecord;
import com.velbeno.gifshow.log.greendao.PeriodRecordDao;
import com.velbeno.server.ApiServer;
import com.velbeno.server.TestServer;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** Period logs: what the players collect is kept in the period store and sent to its collector on a later pass. */
@RunWith(RobolectricTestRunner.class)
public class PeriodLoggerTest {
  private ApiServer server;
  private final PeriodLogger logger = PeriodLogger.getInstance();

  @Before
  public void setUp() throws Exception {
    server = TestServer.start();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private boolean stored(String downs) {
    for (PeriodRecord record : logger.recordDao.queryBuilder().where(PeriodRecordDao.Properties.LogType.eq(4)).list()) {
      if (record.getLogContent().contains(downs)) {
        return true;
      }
    }
    return false;
  }

  private boolean sent(String downs) {
    for (Map<String, String> log : server.logs("n/clc/click")) {
      if (log.get("downs").contains(downs)) {
        return true;
      }
    }
    return false;
  }

  @Test
  public void collectedLogsAreKeptThenSent() throws Exception {
    String photo = "a" + System.nanoTime();
    // Downloads of photos, as the detail page's more menu adds them.
    LogQueueCollector.getInstance().addDowns(photo);
    LogQueueCollector.getInstance().addDowns("b" + System.nanoTime());
    shadowOf(logger.handler.getLooper()).idle();
    assertTrue(stored(photo));
    assertFalse(sent(photo));

    // Stored logs go out one a pass, once some seconds have passed since the last upload.
    for (int i = 0; i < 200 && (!sent(photo) || stored(photo)); i++) {
      ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
      logger.scheduleFlush();
      Thread.sleep(100);
    }
    assertTrue(sent(photo));
    assertFalse(stored(photo));
  }
}
