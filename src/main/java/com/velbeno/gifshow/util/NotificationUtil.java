/*
 * Posts a notification and catches any Throwable, including the one from a null manager, printing
 * it instead of rethrowing.
 */
package com.velbeno.gifshow.util;

import android.app.Notification;
import android.app.NotificationManager;

public final class NotificationUtil {

    public static void notifySafely(NotificationManager manager, int id, Notification notification) {
        try {
            manager.notify(id, notification);
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
