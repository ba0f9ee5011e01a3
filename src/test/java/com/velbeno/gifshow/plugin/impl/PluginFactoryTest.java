package com.velbeno.gifshow.plugin.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.velbeno.gifshow.login.LoginPluginImpl;
import com.velbeno.gifshow.plugin.impl.login.LoginPlugin;
import com.velbeno.gifshow.plugin.impl.magicemoji.MagicEmojiPlugin;
import com.velbeno.gifshow.plugin.impl.qrcode.QRCodePlugin;
import com.velbeno.plugin.magicemoji.MagicEmojiPluginImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every job that reaches a plugin: the registered implementation, made once, or a do-nothing one. */
@RunWith(RobolectricTestRunner.class)
public class PluginFactoryTest {

  /** A plugin that nothing registers, with a return of each kind the default answers. */
  public interface Counter extends PluginAvailability {
    long since();

    int count();

    Short step();

    String name();

    Object last();
  }

  @Test
  public void registeredPluginIsMadeOnceAndAnUnregisteredOneDoesNothing() {
    LoginPlugin login = PluginFactory.getPlugin(LoginPlugin.class);
    assertTrue(login instanceof LoginPluginImpl);
    assertSame(login, PluginFactory.getPlugin(LoginPlugin.class));
    // SDK 35 meets the minimum of the full implementation, so the low-version one is not chosen
    assertTrue(PluginFactory.getPlugin(MagicEmojiPlugin.class) instanceof MagicEmojiPluginImpl);

    QRCodePlugin qrCode = PluginFactory.getPlugin(QRCodePlugin.class);
    assertFalse(qrCode.isAvailable());
    assertNull(qrCode.getQRCodeCardFile());
    qrCode.startQRCodeActivity(null);
  }

  @Test
  public void defaultAnswersMatchTheReturnTypes() {
    Counter counter = PluginFactory.getPlugin(Counter.class);
    assertEquals(0L, counter.since());
    assertEquals(0, counter.count());
    assertEquals(Short.valueOf((short) 0), counter.step());
    assertEquals("", counter.name());
    assertNull(counter.last());
  }
}
