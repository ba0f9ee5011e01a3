package com.velbeno.gifshow.debug;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import com.velbeno.gifshow.MainApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The debug log's writer thread: appended lines reach the log file. */
@RunWith(RobolectricTestRunner.class)
public class DebugFileLoggerTest {

  @Test
  public void fewLinesAreWrittenByThePeriodicFlush() throws Exception {
    DebugFileLogger logger = new DebugFileLogger();
    ShadowLooper writer = shadowOf(logger.handler.getLooper());
    writer.idle(); // the first flush finds nothing to write
    logger.handler.obtainMessage(1, "first line\n").sendToTarget(); // append a line
    writer.idleFor(Duration.ofSeconds(30));

    File log = new File(Environment.getExternalStorageDirectory(), MainApplication.appName + "/.debug/debug.log");
    assertEquals("first line\n", new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
  }
}
