/*
 * Plugin contract that registers all push channels at once or starts device-vendor push services
 * one by one, with one disconnect call.
 */
package com.velbeno.gifshow.plugin.impl.push;

import com.velbeno.gifshow.plugin.impl.PluginAvailability;

public interface PushPlugin extends PluginAvailability {
    void disconnectHuaweiPush();

    void initHuaweiPush();

    void initMeizuPush();

    void initXiaomiPush();

    void registerAllPush();
}
