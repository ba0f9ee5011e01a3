package com.velbeno.gifshow.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.model.response.StartupResponse;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.push.PushPlugin;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * At login and start the push plugin registers the app with the vendor pushes that the server
 * turned on.
 */
@RunWith(RobolectricTestRunner.class)
public class PushPluginImplTest {
  private final Application app = RuntimeEnvironment.getApplication();

  /** The app id each vendor push was registered with, by the vendor's register action. */
  private Map<String, String> registrations() {
    Map<String, String> ids = new HashMap<>();
    for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
      if (intent.hasExtra("app_id")) {
        ids.put(intent.getAction(), intent.getStringExtra("app_id"));
      }
    }
    return ids;
  }

  @Test
  public void registersTheXiaomiPushWithTheAppsId() {
    PluginFactory.getPlugin(PushPlugin.class).registerAllPush();

    assertEquals(app.getString(R.string.xiaomi_push_app_id),
        registrations().get("com.xiaomi.mipush.REGISTER"));
  }

  @Test
  public void aVendorTheServerTurnedOffIsNotRegistered() {
    StartupResponse startup = new StartupResponse();
    startup.mIsMeizuPushOn = true;
    PreferenceStore.saveStartupResponse(startup);
    PluginFactory.getPlugin(PushPlugin.class).registerAllPush();

    Map<String, String> registrations = registrations();
    assertTrue(registrations.containsKey("com.meizu.cloud.pushsdk.REGISTER"));
    assertFalse(registrations.containsKey("com.xiaomi.mipush.REGISTER"));
  }
}
