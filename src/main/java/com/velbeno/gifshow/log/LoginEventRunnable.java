/*
 * Wraps one login event in an EventPackage when run and dispatches it through buildReportEvent,
 * which adds the timestamp and common package; flush is false.
 */
package com.velbeno.gifshow.log;

import com.kuaishou.client.log.event.packages.nano.ClientEvent;

final class LoginEventRunnable implements Runnable {
    final ClientEvent.LoginEvent event;
    final LogManager logManager;

    LoginEventRunnable(LogManager logManager, ClientEvent.LoginEvent event) {
        this.logManager = logManager;
        this.event = event;
    }

    @Override
    public final void run() {
        ClientEvent.EventPackage eventPackage = new ClientEvent.EventPackage();
        eventPackage.loginEvent = this.event;
        this.logManager.dispatchEvent(this.logManager.buildReportEvent(eventPackage), false);
    }
}
