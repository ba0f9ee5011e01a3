/*
 * Builds the report for one launch event when run. The event goes in an EventPackage, the common
 * package and current time are added, and the report is dispatched without a flush.
 */
package com.velbeno.gifshow.log;

import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.kuaishou.client.log.packages.nano.ClientLog;

public final class LaunchEventRunnable implements Runnable {
    final LogManager logManager;
    final ClientEvent.LaunchEvent launchEvent;

    public LaunchEventRunnable(LogManager logManager, ClientEvent.LaunchEvent event) {
        this.logManager = logManager;
        this.launchEvent = event;
    }

    @Override
    public final void run() {
        ClientLog.ReportEvent reportEvent = new ClientLog.ReportEvent();
        ClientEvent.EventPackage eventPackage = new ClientEvent.EventPackage();
        eventPackage.launchEvent = this.launchEvent;
        reportEvent.eventPackage = eventPackage;
        reportEvent.commonPackage = this.logManager.buildCommonPackage();
        // These are the same fields buildReportEvent sets, assembled inline; the timestamp is
        // taken when this runs, not when it was posted.
        reportEvent.clientTimestamp = System.currentTimeMillis();
        this.logManager.dispatchEvent(reportEvent, false);
    }
}
