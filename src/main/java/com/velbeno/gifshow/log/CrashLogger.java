package com.velbeno.gifshow.log;

import android.util.Log;

import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.velbeno.gifshow.MainApplication;

/**
 * The default uncaught-exception handler: records the crash as an exception event of type 1 and
 * then hands it to the handler installed before it, which ends the process. The event is stored
 * by the log service on the crashing thread and uploaded on a later run.
 */
public final class CrashLogger implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            LogManager logManager = MainApplication.getLogManager();
            // A crash before the log modules started has no LogManager to record it.
            if (logManager != null) {
                ClientEvent.ExceptionEvent event = new ClientEvent.ExceptionEvent();
                event.type = 1;
                event.message = thread.getName() + "\n" + Log.getStackTraceString(throwable);
                ClientEvent.EventPackage eventPackage = new ClientEvent.EventPackage();
                eventPackage.exceptionEvent = event;
                logManager.dispatchEvent(logManager.buildReportEvent(eventPackage), true);
            }
        } catch (Throwable ignored) {
            // The crash goes on to the previous handler whatever happened here.
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
