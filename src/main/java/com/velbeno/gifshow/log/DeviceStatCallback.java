/*
 * Receives device-stat events from a DeviceStatSource, casts each to ClientStat.DeviceStatEvent,
 * and hands it to the LogManager's handler thread, where a DeviceStatRunnable wraps and sends it.
 */
package com.velbeno.gifshow.log;

import com.kuaishou.client.log.stat.packages.nano.ClientStat;
import com.velbeno.gifshow.log.stat.DeviceStatSource;

final class DeviceStatCallback implements DeviceStatSource.Callback {
    final LogManager logManager;

    DeviceStatCallback(LogManager logManager) {
        this.logManager = logManager;
    }

    @Override
    public final void onEvent(Object obj) {
        ClientStat.DeviceStatEvent event = (ClientStat.DeviceStatEvent) obj;
        this.logManager.handler.post(new DeviceStatRunnable(this, event));
    }
}
