/*
 * Sends one caller-built StatPackage. When run, it adds the common package and current timestamp
 * and dispatches the report, passing immediate as the flush flag; LogManager.reportStat passes
 * false.
 */
package com.velbeno.gifshow.log;

import com.kuaishou.client.log.packages.nano.ClientLog;
import com.kuaishou.client.log.stat.packages.nano.ClientStat;

final class StatRunnable implements Runnable {
    final boolean immediate;
    final LogManager logManager;
    final ClientStat.StatPackage statPackage;

    StatRunnable(LogManager logManager, ClientStat.StatPackage statPackage, boolean immediate) {
        this.logManager = logManager;
        this.statPackage = statPackage;
        this.immediate = immediate;
    }

    @Override
    public final void run() {
        ClientLog.ReportEvent reportEvent = new ClientLog.ReportEvent();
        reportEvent.statPackage = this.statPackage;
        reportEvent.commonPackage = this.logManager.buildCommonPackage();
        reportEvent.clientTimestamp = System.currentTimeMillis();
        this.logManager.dispatchEvent(reportEvent, this.immediate);
    }
}
