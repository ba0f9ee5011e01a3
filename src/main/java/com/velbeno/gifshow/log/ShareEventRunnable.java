/*
 * Builds the report for one share event when run. The event goes in an EventPackage, the common
 * package and send time are added, and the report is dispatched with flush false.
 */
package com.velbeno.gifshow.log;

import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.kuaishou.client.log.packages.nano.ClientLog;

final class ShareEventRunnable implements Runnable {
    final LogManager logManager;
    final ClientEvent.ShareEvent shareEvent;

    ShareEventRunnable(LogManager logManager, ClientEvent.ShareEvent shareEvent) {
        this.logManager = logManager;
        this.shareEvent = shareEvent;
    }

    @Override
    public final void run() {
        ClientLog.ReportEvent reportEvent = new ClientLog.ReportEvent();
        ClientEvent.EventPackage eventPackage = new ClientEvent.EventPackage();
        eventPackage.shareEvent = this.shareEvent;
        reportEvent.eventPackage = eventPackage;
        reportEvent.commonPackage = this.logManager.buildCommonPackage();
        // The timestamp is taken when the handler runs this, not when the share was posted.
        reportEvent.clientTimestamp = System.currentTimeMillis();
        this.logManager.dispatchEvent(reportEvent, false);
    }
}
