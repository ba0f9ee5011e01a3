package com.velbeno.gifshow.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.velbeno.gifshow.AppResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The loading view of list footers and empty pages: a spinner, or a prompt in its place. */
@RunWith(RobolectricTestRunner.class)
public class LoadingViewTest {

  @Test
  public void promptWithIconTakesThePlaceOfTheSpinner() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    LoadingView view = new LoadingView(activity);
    activity.setContentView(view);
    view.setLoadingSize(LoadingView.LoadingSize.SMALL);
    view.showTitle(true, null);
    assertTrue(view.findViewById(AppResources.Id.progress_small).isShown());
    assertFalse(view.findViewById(AppResources.Id.progress_large).isShown());
    assertEquals(View.GONE, view.getTitleView().getVisibility());

    view.showTitleWithIcon("No works yet", 0);
    assertFalse(view.findViewById(AppResources.Id.progress_small).isShown());
    assertTrue(view.getTitleView().isShown());
    assertEquals("No works yet", view.getTitleView().getText().toString());
  }
}
