package com.velbeno.gifshow.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A settings switch: a tap flips it and the listener hears each change, once. */
@RunWith(RobolectricTestRunner.class)
public class SlipSwitchButtonTest {

  @Test
  public void tapSwitchesAndTellsTheListener() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    SlipSwitchButton button = new SlipSwitchButton(activity);
    activity.setContentView(button);
    final List<Boolean> heard = new ArrayList<>();
    button.setOnSwitchChangeListener((switchButton, isChecked) -> heard.add(isChecked));

    button.performClick();
    assertTrue(button.getSwitch());
    button.setSwitch(true);
    button.performClick();
    assertFalse(button.getSwitch());
    assertEquals(2, heard.size());
    assertTrue(heard.get(0));
    assertFalse(heard.get(1));
  }
}
