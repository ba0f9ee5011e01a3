package com.velbeno.gifshow.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An image view keeps width = height × ratio. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewRatioExtensionTest {

  @Test
  public void newRatioResizesAShownView() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    FrameLayout root = new FrameLayout(activity);
    ImageViewRatioExtension image = new ImageViewRatioExtension(activity);
    root.addView(image, new FrameLayout.LayoutParams(200, FrameLayout.LayoutParams.WRAP_CONTENT));
    activity.setContentView(root);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(200, image.getHeight());

    image.setRatio(2.0f);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(100, image.getHeight());
  }
}
