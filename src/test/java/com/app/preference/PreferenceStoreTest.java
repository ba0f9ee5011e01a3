package com.app.preference;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import com.app.preference.helper.PreferenceHelper;
import com.google.gson.reflect.TypeToken;
import com.velbeno.utility.AppGlobals;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's settings: typed values and objects kept as JSON, per user where the key says so. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

  @Before
  public void openStore() {
    AppGlobals.setAppContext(RuntimeEnvironment.getApplication());
  }

  @Test
  public void valuesAndObjectsReadBackFromTheStoredFile() {
    PreferenceStore.setMagicEmojiPaintColor(0xff00ff00);
    PreferenceStore.setCountryIso("BR");
    PreferenceStore.setLastScanMediaTime(1L << 41);
    PreferenceStore.setPlatformTrack(Arrays.asList("facebook", "line"));

    // The store opens its file once per process, so the file is read through the store's handle.
    SharedPreferences file = PreferenceStore.prefs;
    assertEquals(0xff00ff00, file.getInt("magicEmojiPaintColor", 0));
    assertEquals("[\"facebook\",\"line\"]", file.getString("platform_track", null));
    assertEquals(0xff00ff00, PreferenceStore.getMagicEmojiPaintColor());
    assertEquals("BR", PreferenceStore.getCountryIso());
    assertEquals(1L << 41, PreferenceStore.getLastScanMediaTime());
    List<String> track = PreferenceStore.getPlatformTrack(new TypeToken<List<String>>() {}.getType());
    assertEquals(Arrays.asList("facebook", "line"), track);
  }

  @Test
  public void userKeysFollowTheSignedInUser() {
    PreferenceHelper.setKeyPrefix("user", "42_");
    PreferenceStore.setProfileTabId(3);
    PreferenceHelper.setKeyPrefix("user", "7_");
    assertEquals(0, PreferenceStore.getProfileTabId());
    PreferenceHelper.setKeyPrefix("user", "42_");
    assertEquals(3, PreferenceStore.getProfileTabId());
  }
}
