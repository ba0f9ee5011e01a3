package com.velbeno.gifshow.log;

import android.view.View;

import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.velbeno.gifshow.MainApplication;

/**
 * Static shortcuts to the app's LogManager for reports made outside a view's own logging.
 */
public final class LogReporter {
    private LogReporter() {
    }

    /**
     * Reports a click of the given type on the element, on the current page.
     */
    public static void reportContentEvent(int type, ClientEvent.ElementPackage elementPackage, ClientContent.ContentPackage contentPackage) {
        MainApplication.getLogManager().reportClickWithType(type, elementPackage, contentPackage);
    }

    /**
     * Like reportContentEvent, with a text sent as the click's extra message.
     */
    public static void reportContentAction(String text, int type, ClientEvent.ElementPackage elementPackage, ClientContent.ContentPackage contentPackage) {
        MainApplication.getLogManager().reportClickWithText(text, type, elementPackage, contentPackage);
    }

    /**
     * Reports a task event.
     */
    public static void registerObserver(LogManager.TaskParams taskParams) {
        MainApplication.getLogManager().reportTask(taskParams);
    }

    /**
     * Binds the element to the view and returns the LogManager, for reporting a click on it.
     */
    public static LogManager reportElementEvent(View view, ClientEvent.ElementPackage elementPackage) {
        return MainApplication.getLogManager().setElementPackage(view, elementPackage);
    }

    public static void reportShareEvent(ClientEvent.ShareEvent shareEvent) {
        LogManager logManager = MainApplication.getLogManager();
        logManager.handler.post(new ShareEventRunnable(logManager, shareEvent));
    }

    public static void reportLoginEvent(ClientEvent.LoginEvent loginEvent) {
        LogManager logManager = MainApplication.getLogManager();
        logManager.handler.post(new LoginEventRunnable(logManager, loginEvent));
    }
}
