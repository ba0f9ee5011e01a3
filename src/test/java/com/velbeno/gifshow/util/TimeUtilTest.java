package com.velbeno.gifshow.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.velbeno.gifshow.AppResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How long ago something happened, as lists show it, and server times read back. */
@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {

  private static final long MINUTE = 60000L;
  private static final long DAY = 24 * 60 * MINUTE;

  @Test
  public void relativeTimeTakesTheLargestWholeUnit() {
    Context context = RuntimeEnvironment.getApplication();
    long now = System.currentTimeMillis();
    assertEquals(context.getString(AppResources.StringRes.just_now), TimeUtil.formatRelativeTime(context, now + MINUTE));
    assertEquals(context.getString(AppResources.StringRes.num_minute, 1), TimeUtil.formatRelativeTime(context, now - MINUTE - 1000));
    assertEquals(context.getString(AppResources.StringRes.num_hour, 1), TimeUtil.formatRelativeTime(context, now - 119 * MINUTE));
    assertEquals(context.getString(AppResources.StringRes.num_months, 2), TimeUtil.formatRelativeTime(context, now - 70 * DAY));
    assertEquals(context.getString(AppResources.StringRes.num_years, 2), TimeUtil.formatRelativeTime(context, now - 730 * DAY));
  }

  @Test
  public void serverTimesRoundTripAndBadOnesReadAsJustNow() {
    assertEquals("2018-03-04 05:06:07", TimeUtil.formatTime(TimeUtil.parseTime("2018-03-04 05:06:07")));
    long parsed = TimeUtil.parseTime("yesterday");
    assertEquals(System.currentTimeMillis() - 1000, parsed, 500);
  }
}
