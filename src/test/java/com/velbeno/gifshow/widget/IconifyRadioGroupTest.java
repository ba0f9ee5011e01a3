package com.velbeno.gifshow.widget;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A tab group fits its buttons' labels to their width when it is first laid out. */
@RunWith(RobolectricTestRunner.class)
public class IconifyRadioGroupTest {

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void firstLayoutShrinksALabelTooWideForItsButton() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    IconifyRadioGroup group = new IconifyRadioGroup(activity);
    IconifyRadioButton button = new IconifyRadioButton(activity);
    button.setText("Following and everyone nearby");
    group.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100));
    float before = button.getTextPaint().getTextSize();

    group.measure(LinearLayout.MeasureSpec.makeMeasureSpec(120, LinearLayout.MeasureSpec.EXACTLY),
        LinearLayout.MeasureSpec.makeMeasureSpec(100, LinearLayout.MeasureSpec.EXACTLY));
    group.layout(0, 0, 120, 100);

    assertTrue(button.getTextPaint().getTextSize() < before);
  }
}
