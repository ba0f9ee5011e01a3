package com.velbeno.gifshow.log;

import com.kuaishou.client.log.packages.nano.ClientLog;
import com.kuaishou.client.log.stat.packages.nano.ClientStat;

/**
 * Wraps a device stat event in a StatPackage, which becomes the report's stat payload.
 */
final class DeviceStatRunnable implements Runnable {
    final DeviceStatCallback callback;
    final ClientStat.DeviceStatEvent event;

    DeviceStatRunnable(DeviceStatCallback callback2, ClientStat.DeviceStatEvent event2) {
        this.callback = callback2;
        this.event = event2;
    }

    @Override
    public final void run() {
        ClientStat.StatPackage stat = new ClientStat.StatPackage();
        stat.deviceStatEvent = this.event;
        ClientLog.ReportEvent reportEvent2 = new ClientLog.ReportEvent();
        reportEvent2.statPackage = stat;
        // The common package is built here on the handler thread, not when the stat was collected.
        reportEvent2.commonPackage = this.callback.logManager.buildCommonPackage();
        this.callback.logManager.dispatchEvent(reportEvent2, false);
    }
}
