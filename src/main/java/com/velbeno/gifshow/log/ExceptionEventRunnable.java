/*
 * Wraps one exception event in an EventPackage when run and dispatches it with flush false.
 * buildReportEvent adds the send-time timestamp and the common package.
 */
package com.velbeno.gifshow.log;

import com.kuaishou.client.log.event.packages.nano.ClientEvent;

final class ExceptionEventRunnable implements Runnable {
    final LogManager logManager;
    final ClientEvent.ExceptionEvent event;

    ExceptionEventRunnable(LogManager logManager, ClientEvent.ExceptionEvent event) {
        this.logManager = logManager;
        this.event = event;
    }

    @Override
    public final void run() {
        ClientEvent.EventPackage eventPackage = new ClientEvent.EventPackage();
        eventPackage.exceptionEvent = this.event;
        this.logManager.dispatchEvent(this.logManager.buildReportEvent(eventPackage), false);
    }
}
