/*
 * Fills a task event with the values reportTask resolved, then wraps it in an EventPackage and
 * dispatches it through buildReportEvent. The event arrives with only its page set, and every
 * other field is written in run. sendImmediately becomes the flush flag, which dispatchEvent
 * forwards only on its binder path.
 */
package com.velbeno.gifshow.log;

import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.kuaishou.client.log.task.detail.packages.nano.ClientTaskDetail;

final class TaskEventRunnable implements Runnable {
    /**
     * These are copied from reportTask at post time; any of the package fields may be null, and
     * they are written as given.
     */
    final int action;
    final ClientEvent.TaskEvent event;
    final LogManager logManager;
    final ClientContent.ContentPackage contentPackage;
    final ClientEvent.ElementPackage elementPackage;
    final ClientEvent.ResultPackage resultPackage;
    final boolean sendImmediately;
    final String sessionId;
    final int status;
    final ClientTaskDetail.TaskDetailPackage taskDetailPackage;
    final int trigger;

    TaskEventRunnable(LogManager logManager, ClientEvent.TaskEvent event, int action, int status, ClientEvent.ResultPackage resultPackage, ClientContent.ContentPackage contentPackage, String sessionId, int trigger, ClientTaskDetail.TaskDetailPackage taskDetailPackage, ClientEvent.ElementPackage elementPackage, boolean sendImmediately) {
        this.logManager = logManager;
        this.event = event;
        this.action = action;
        this.status = status;
        this.resultPackage = resultPackage;
        this.contentPackage = contentPackage;
        this.sessionId = sessionId;
        this.trigger = trigger;
        this.taskDetailPackage = taskDetailPackage;
        this.elementPackage = elementPackage;
        this.sendImmediately = sendImmediately;
    }

    @Override
    public final void run() {
        this.event.action = this.action;
        this.event.status = this.status;
        this.event.resultPackage = this.resultPackage;
        this.event.contentPackage = this.contentPackage;
        // A null session id is replaced by a fresh random UUID, so two events without ids never
        // match; a shared id must come from the caller.
        this.event.sessionId = this.sessionId == null ? LogManager.randomId() : this.sessionId;
        this.event.trigger = this.trigger;
        this.event.taskDetailPackage = this.taskDetailPackage;
        this.event.elementPackage = this.elementPackage;
        ClientEvent.EventPackage eventPackage = new ClientEvent.EventPackage();
        eventPackage.taskEvent = this.event;
        this.logManager.dispatchEvent(this.logManager.buildReportEvent(eventPackage), this.sendImmediately);
    }
}
