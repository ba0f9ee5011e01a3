package com.velbeno.gifshow.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Preferences shared between processes: typed values go through the provider and come back. */
@RunWith(RobolectricTestRunner.class)
public class KwaiPreferencesTest {

  private Context context;

  @Before
  public void registerProvider() {
    Robolectric.setupContentProvider(KwaiPreferenceProvider.class, KwaiPreferenceProvider.AUTHORITY);
    context = RuntimeEnvironment.getApplication();
  }

  @Test
  public void typedValuesReadBackFromAnotherInstance() {
    new KwaiPreferences(context).edit()
        .putString("name", "kwai").putInt("count", 7).putLong("time", 1L << 40)
        .putFloat("ratio", 0.25f).putBoolean("on", true).apply();

    SharedPreferences prefs = new KwaiPreferences(context);
    assertEquals("kwai", prefs.getString("name", null));
    assertEquals(7, prefs.getInt("count", 0));
    assertEquals(1L << 40, prefs.getLong("time", 0));
    assertEquals(0.25f, prefs.getFloat("ratio", 0), 0);
    assertTrue(prefs.getBoolean("on", false));
    assertEquals("none", prefs.getString("missing", "none"));
  }

  @Test
  public void removeAndClearForgetKeys() {
    SharedPreferences prefs = new KwaiPreferences(context);
    prefs.edit().putInt("a", 1).putInt("b", 2).apply();
    assertTrue(prefs.contains("a"));

    prefs.edit().remove("a").apply();
    assertFalse(prefs.contains("a"));
    assertEquals(2, prefs.getInt("b", 0));

    prefs.edit().clear();
    assertFalse(prefs.contains("b"));
  }
}
