package com.velbeno.gifshow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Activity results reach the listener that asked; a started page learns the url of its starter. */
@RunWith(RobolectricTestRunner.class)
public class GifshowActivityTest {

  private int resultCode;
  private Intent resultData;
  private int calls;

  /** A screen that names its page, as HomeActivity or ProfileActivity do. */
  public static class TagPage extends GifshowActivity {
    @Override
    public String getUrl() {
      return "ks://tag/cats";
    }
  }

  @Test
  public void resultGoesOnceToTheListenerThatAsked() {
    GifshowActivity activity = Robolectric.buildActivity(GifshowActivity.class).setup().get();
    Intent request = new Intent(activity, GifshowActivity.class);
    activity.startActivityForCallback(request, 153, (requestCode, code, data) -> {
      calls++;
      resultCode = code;
      resultData = data;
    });

    Intent data = new Intent().putExtra("RESULTDATA", "[\"42\"]");
    shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
    assertEquals(1, calls);
    assertEquals(Activity.RESULT_OK, resultCode);
    assertEquals("[\"42\"]", resultData.getStringExtra("RESULTDATA"));

    shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
    assertEquals(1, calls);
  }

  @Test
  public void startedPageReportsTheStarterPageWithItsTag() {
    TagPage page = Robolectric.buildActivity(TagPage.class).setup().get();
    page.statTag = "42_avatar";
    page.startActivity(new Intent(page, GifshowActivity.class));
    page.statTag = null;

    Intent started = shadowOf(page).getNextStartedActivity();
    GifshowActivity next = Robolectric.buildActivity(GifshowActivity.class, started).setup().get();
    assertEquals("ks://tag/cats#42_avatar", next.getPreUrl());
    assertNull(page.getPreUrl());
  }
}
