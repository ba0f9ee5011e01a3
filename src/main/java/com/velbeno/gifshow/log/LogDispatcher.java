package com.velbeno.gifshow.log;

import android.util.Log;

import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.velbeno.gifshow.MainApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reports page actions, clicks and errors through the app's LogManager. The page is a "ks://..."
 * url or a page name and goes out as the url package's subPages; the extra arguments are
 * key/value pairs and go out as its params, "key=value&key=value". An action becomes a task event
 * whose element is named after the action, a click a click event, an error an exception event
 * whose message holds the page, action, pairs and stack trace. Reports made before
 * startLogging(), or after stopLogging(), are deferred: kept and sent when logging starts.
 */
public final class LogDispatcher {
    private static final List<Runnable> deferred = new ArrayList<>();
    private static boolean started;

    private LogDispatcher() {
    }

    /**
     * Sends the deferred reports and every later one right away.
     */
    public static void startLogging() {
        List<Runnable> reports;
        synchronized (deferred) {
            started = true;
            reports = new ArrayList<>(deferred);
            deferred.clear();
        }
        for (Runnable report : reports) {
            report.run();
        }
    }

    /**
     * Defers every later report until logging starts again.
     */
    public static void stopLogging() {
        synchronized (deferred) {
            started = false;
        }
    }

    /**
     * Reports an action on a page, numbered with the next log id ("log_id" in the params).
     */
    public static void reportDeferred(String key, String action, Object... params) {
        report(key, action, "log_id=" + SequenceIds.nextCommentSeq(), params);
    }

    public static void reportDeferredMap(String key, String action, Map<String, Object> params) {
        List<Object> pairs = new ArrayList<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            pairs.add(entry.getKey());
            pairs.add(entry.getValue());
        }
        reportDeferred(key, action, pairs.toArray());
    }

    /**
     * Reports an action like reportDeferred, but without a log id, so debug logs do not use up the
     * numbering.
     */
    public static void reportWithoutLogId(String key, String action, Object... params) {
        report(key, action, null, params);
    }

    public static void logAction(String page, String action, Object... params) {
        reportDeferred(page, action, params);
    }

    public static void logEvent(String page, String action, Object... params) {
        reportDeferred(page, action, params);
    }

    /**
     * Reports a click on the element of the page, as a click event.
     */
    public static void logClick(String page, String element, Object... params) {
        final ClientEvent.ClickEvent clickEvent = new ClientEvent.ClickEvent();
        clickEvent.type = 1;
        clickEvent.urlPackage = urlPackage(page, null, params);
        clickEvent.elementPackage = elementPackage(element);
        send(new Runnable() {
            @Override
            public void run() {
                ClientEvent.EventPackage eventPackage = new ClientEvent.EventPackage();
                eventPackage.clickEvent = clickEvent;
                post(eventPackage);
            }
        });
    }

    public static void logClickWithParams(String page, String element, Object... params) {
        logClick(page, element, params);
    }

    public static void reportError(String tag, Throwable throwable, Object... params) {
        reportException(tag, "error", throwable, params);
    }

    public static void logError(String tag, Throwable throwable) {
        reportException(tag, "error", throwable);
    }

    public static void logError(String page, String action, Throwable throwable, Object... params) {
        reportException(page, action, throwable, params);
    }

    public static void logException(String tag, Throwable throwable) {
        reportException(tag, "exception", throwable);
    }

    /**
     * Reports a caught exception as an exception event of type 2.
     */
    public static void reportException(String page, String action, Throwable throwable, Object... params) {
        final ClientEvent.ExceptionEvent event = new ClientEvent.ExceptionEvent();
        event.type = 2;
        event.message = page + " " + action + " " + joinParams(null, params) + "\n" + Log.getStackTraceString(throwable);
        send(new Runnable() {
            @Override
            public void run() {
                LogManager logManager = MainApplication.getLogManager();
                logManager.handler.post(new ExceptionEventRunnable(logManager, event));
            }
        });
    }

    private static void report(String page, String action, String logId, Object[] params) {
        final LogManager.TaskParams taskParams = new LogManager.TaskParams(0, 0);
        taskParams.urlPackage = urlPackage(page, logId, params);
        taskParams.elementPackage = elementPackage(action);
        send(new Runnable() {
            @Override
            public void run() {
                MainApplication.getLogManager().reportTask(taskParams);
            }
        });
    }

    private static void send(Runnable report) {
        synchronized (deferred) {
            if (!started) {
                deferred.add(report);
                return;
            }
        }
        report.run();
    }

    private static void post(final ClientEvent.EventPackage eventPackage) {
        final LogManager logManager = MainApplication.getLogManager();
        logManager.handler.post(new Runnable() {
            @Override
            public void run() {
                logManager.dispatchEvent(logManager.buildReportEvent(eventPackage), false);
            }
        });
    }

    private static ClientEvent.UrlPackage urlPackage(String page, String logId, Object[] params) {
        ClientEvent.UrlPackage urlPackage = new ClientEvent.UrlPackage();
        urlPackage.subPages = page == null ? "" : page;
        urlPackage.params = joinParams(logId, params);
        return urlPackage;
    }

    private static ClientEvent.ElementPackage elementPackage(String name) {
        ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
        elementPackage.name = name == null ? "" : name;
        return elementPackage;
    }

    /**
     * Joins key/value pairs as "key=value&key=value"; a key without a value gets an empty one.
     */
    private static String joinParams(String first, Object[] params) {
        StringBuilder builder = new StringBuilder(first == null ? "" : first);
        for (int i = 0; params != null && i < params.length; i += 2) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(params[i]).append('=');
            if (i + 1 < params.length) {
                builder.append(params[i + 1]);
            }
        }
        return builder.toString();
    }
}
