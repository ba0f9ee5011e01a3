/*
 * Runs on the LogManager handler thread. It wraps one device-stat event in a StatPackage inside a
 * ReportEvent, attaches a fresh common package, and dispatches the report with flush false.
 */
package com.velbeno.gifshow.log;

import com.kuaishou.client.log.packages.nano.ClientLog;
import com.kuaishou.client.log.stat.packages.nano.ClientStat;

final class DeviceStatRunnable implements Runnable {
    final DeviceStatCallback callback;
    final ClientStat.DeviceStatEvent event;

    DeviceStatRunnable(DeviceStatCallback callback, ClientStat.DeviceStatEvent event) {
        this.callback = callback;
        this.event = event;
    }

    @Override
    public final void run() {
        ClientStat.StatPackage stat = new ClientStat.StatPackage();
        stat.deviceStatEvent = this.event;
        ClientLog.ReportEvent reportEvent = new ClientLog.ReportEvent();
        reportEvent.statPackage = stat;
        // Unlike StatRunnable, no client timestamp is set here, so the report keeps that field's
        // default value.
        reportEvent.commonPackage = this.callback.logManager.buildCommonPackage();
        this.callback.logManager.dispatchEvent(reportEvent, false);
    }
}
