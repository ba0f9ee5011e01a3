package com.velbeno.gifshow.push.process;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.velbeno.gifshow.push.model.PushMessageData;

import io.reactivex.functions.Consumer;

/**
 * Posts the built notification.
 */
final class NotificationFactory$1 implements Consumer {
    final Context context;
    final PushMessageData data;

    NotificationFactory$1(Context context, PushMessageData data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public final void accept(Object obj) throws Exception {
        Notification notification = (Notification) obj;
        NotificationManager notificationManager = (NotificationManager) this.context.getSystemService("notification");
        // The notification id is id.hashCode(), the same value $2 uses as the PendingIntent
        // request code, so a repeated id replaces the earlier notification.
        notificationManager.notify(this.data.id.hashCode(), notification);
    }
}
