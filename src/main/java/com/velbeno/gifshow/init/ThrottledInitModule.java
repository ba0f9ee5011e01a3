/*
 * Holds static per-id call counters and a lazily built enabled flag. It clears the counters when
 * the app comes back to the foreground after more than three hours in the background.
 */
package com.velbeno.gifshow.init;

import android.os.SystemClock;
import android.util.SparseIntArray;

import com.velbeno.gifshow.MainApplication;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ThrottledInitModule extends InitModule {

  private static SparseIntArray callCounts = new SparseIntArray();
  private static AtomicBoolean enabledFlag;

  private static long lastBackgroundMs;

  /**
   * Returns the count from before this call, so the first call for an id returns 0 and the second
   * returns 1.
   */
  public static int incrementCounter(int requestId) {
    final int oldValue = callCounts.get(requestId, 0);
    callCounts.put(requestId, oldValue + 1);
    return oldValue;
  }

  /**
   * Created on first use under the class lock, with its start value taken from activity visibility
   * at that moment; later calls return the same object.
   */
  public static synchronized AtomicBoolean getEnabledFlag() {
    if (enabledFlag == null) {
      enabledFlag = new AtomicBoolean(MainApplication.isActivityVisible());
    }
    return enabledFlag;
  }

  @Override
  public final void onBackground() {
    super.onBackground();

    lastBackgroundMs = SystemClock.elapsedRealtime();
  }

  @Override
  public final void onForeground() {
    super.onForeground();

    // lastBackgroundMs starts at 0, so before any background event the comparison is against time
    // since boot.
    if (SystemClock.elapsedRealtime() - lastBackgroundMs > TimeUnit.HOURS.toMillis(3)) {
      callCounts.clear();
    }
  }
}
