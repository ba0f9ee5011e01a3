package com.velbeno.gifshow.push.process;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.velbeno.gifshow.AppResources.Drawable2;
import com.velbeno.gifshow.AppResources.Id;
import com.velbeno.gifshow.AppResources.Layout2;
import com.velbeno.gifshow.push.model.PushMessageData;

import java.util.concurrent.Callable;

/**
 * Builds the Notification from push data. Styles 3, 2 and 1 pick custom layouts; any other value
 * uses the fallback builder.
 */
final class NotificationFactory$2 implements Callable {
    final PushMessageData pushData;
    final Intent pushIntent;
    final Context appContext;

    NotificationFactory$2(PushMessageData pushData, Intent pushIntent, Context appContext) {
        this.pushData = pushData;
        this.pushIntent = pushIntent;
        this.appContext = appContext;
    }

    @Override
    public final Object call() throws Exception {
        // The id must be non-empty because its hashCode is both the PendingIntent request code
        // here and the notification id when posting.
        if (TextUtils.isEmpty(this.pushData.id)) {
            throw new NullPointerException("push message id is empty");
        }
        PendingIntent pendingIntent = null;
        // Without an intent, no PendingIntent is attached.
        if (this.pushIntent != null) {
            pendingIntent = PendingIntent.getActivity(this.appContext, this.pushData.id.hashCode(), this.pushIntent, 134217728);
        }
        NotificationCompat.Builder builder;
        if (this.pushData.style == 3) {
            builder = NotificationFactory.buildBigPictureNotification(this.appContext, this.pushData);
        } else if (this.pushData.style == 2) {
            builder = NotificationFactory.buildSmallPictureNotification(this.appContext, this.pushData);
        } else if (this.pushData.style == 1) {
            RemoteViews remoteViews = new RemoteViews(this.appContext.getPackageName(), Layout2.custom_basic_notification);
            remoteViews.setTextViewText(Id.title, this.pushData.title);
            remoteViews.setTextViewText(Id.content, this.pushData.content);
            builder = new NotificationCompat.Builder(this.appContext);
            builder.setCustomContentView(remoteViews);
        } else {
            builder = NotificationFactory.buildImageFallbackNotification(this.appContext, this.pushData);
        }
        builder.setContentIntent(pendingIntent);
        NotificationCompat.Builder iconBuilder = builder.setAutoCancel(true).setSmallIcon(Drawable2.notification_icon_small);
        iconBuilder.setLargeIcon(BitmapFactory.decodeResource(this.appContext.getResources(), Drawable2.notification_icon_large));
        builder = iconBuilder.setTicker(this.pushData.title);
        builder.setPriority(2);
        builder.setCategory("msg");
        builder = builder.setContentTitle(this.pushData.title).setContentText(this.pushData.content);
        builder.setVisibility(1);
        // The empty vibration pattern is set only from API 21 on.
        if (Build.VERSION.SDK_INT >= 21) {
            builder.setVibrate(new long[0]);
        }
        String sound = this.pushData.sound;
        // The sound value names a raw resource by file name. An empty sound leaves the sound
        // settings untouched.
        if (!TextUtils.isEmpty(sound)) {
            int soundResId = 0;
            try {
                // Drops the extension, e.g. "ding.mp3" becomes "ding". A name without a dot makes
                // substring throw, so soundResId stays 0.
                sound = sound.substring(0, sound.indexOf("."));
                soundResId = this.appContext.getResources().getIdentifier(sound, "raw", this.appContext.getPackageName());
            } catch (Exception ignored) {
                // no matching raw resource: the default sound is used below
            }
            // getIdentifier returns 0 for an unknown name, which also lands here.
            if (soundResId == 0) {
                builder.setDefaults(1);
            } else {
                builder.setSound(Uri.parse("android.resource://" + this.appContext.getPackageName() + "/" + soundResId));
            }
        }
        return builder.build();
    }
}
