package com.velbeno.gifshow.log;

import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.velbeno.gifshow.MainApplication;

/**
 * Base of the screen loggers, with the element clicks they share.
 */
public class BaseLogger {
    /**
     * Reports a click on the named button, with the action code of what it does.
     */
    protected static void logButtonClick(String name, int action) {
        ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
        elementPackage.type = 1;
        elementPackage.name = name;
        elementPackage.action = action;
        MainApplication.getLogManager().reportClickWithType(1, elementPackage, null);
    }

    /**
     * Reports a click on the named element, with no action code.
     */
    protected static void logEvent(String name) {
        logButtonClick(name, 0);
    }
}
