package com.velbeno.gifshow.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.velbeno.gifshow.AppResources;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The play count under a photo: large counts in k and m, one label or many, Russian plurals. */
@RunWith(RobolectricTestRunner.class)
public class ViewCountFormatterTest {

  private final Locale saved = Locale.getDefault();

  @After
  public void restoreLocale() {
    Locale.setDefault(saved);
  }

  @Test
  public void countsAreShortenedAndTakeTheirLabel() {
    Locale.setDefault(Locale.US);
    Context context = RuntimeEnvironment.getApplication();
    assertEquals(context.getString(AppResources.StringRes.single_n_played, "1"),
        ViewCountFormatter.formatPlayCount(context, false, 1));
    assertEquals(context.getString(AppResources.StringRes.n_played, "999"),
        ViewCountFormatter.formatPlayCount(context, false, 999));
    assertEquals(context.getString(AppResources.StringRes.n_played_image, "12.3k"),
        ViewCountFormatter.formatPlayCount(context, true, 12345));
    assertEquals(context.getString(AppResources.StringRes.n_played, "2m"),
        ViewCountFormatter.formatPlayCount(context, false, 2000000));
  }

  @Test
  public void russianCountsTakeThePluralOfTheirLastDigit() {
    Locale.setDefault(new Locale("ru"));
    Context context = RuntimeEnvironment.getApplication();
    assertEquals("21 просмотр", ViewCountFormatter.formatPlayCount(context, false, 21));
    assertEquals("23 просмотра", ViewCountFormatter.formatPlayCount(context, false, 23));
    assertEquals("12 просмотров", ViewCountFormatter.formatPlayCount(context, false, 12));
    assertEquals("1.5k просмотров", ViewCountFormatter.formatPlayCount(context, false, 1501));
  }
}
