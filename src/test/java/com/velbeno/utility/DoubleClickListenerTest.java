package com.velbeno.utility;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Double tap to like: one tap waits out the double-tap time, two taps are a double tap alone. */
@RunWith(RobolectricTestRunner.class)
public class DoubleClickListenerTest {

  private int clicks;
  private int doubleTaps;

  @Test
  public void singleClickWaitsAndDoubleTapCancelsIt() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    View view = new View(activity);
    activity.setContentView(view);
    view.setOnClickListener(new DoubleClickListener(v -> clicks++, () -> doubleTaps++));

    view.performClick();
    assertEquals(0, clicks);
    ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout(), TimeUnit.MILLISECONDS);
    assertEquals(1, clicks);

    view.performClick();
    view.performClick();
    ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout(), TimeUnit.MILLISECONDS);
    assertEquals(1, clicks);
    assertEquals(1, doubleTaps);
  }
}
