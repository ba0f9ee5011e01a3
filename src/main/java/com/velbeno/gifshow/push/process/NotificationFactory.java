/*
 * Builds and posts a system notification for one incoming push message. showNotification runs
 * BuildNotificationTask on an RxJava io thread, and NotificationPoster hands the finished
 * Notification to NotificationManager. The task picks a layout by the message's style, loading
 * images through loadBitmap. It then adds settings common to every style and builds the result. If
 * creating views or loading an image throws, both picture builders switch to
 * buildImageFallbackNotification, and that fallback silently drops a picture it cannot load, so
 * image failures still produce a notification. The message id's hashCode serves as both the
 * notification id and the PendingIntent request code.
 */
package com.velbeno.gifshow.push.process;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.velbeno.gifshow.AppResources.Drawable2;
import com.velbeno.gifshow.AppResources.Id;
import com.velbeno.gifshow.AppResources.Layout2;
import com.velbeno.gifshow.push.model.PushMessageData;
import com.velbeno.gifshow.util.BitmapUtil;
import com.velbeno.image.ImageFetcher;
import com.velbeno.image.ImageLoader;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public final class NotificationFactory {

    /**
     * Builds the message's notification off the main thread, as its images load, and posts it; a
     * tap starts the intent, if there is one.
     */
    public static void showNotification(Context context, PushMessageData data, Intent intent) {
        // Only the application context is passed on, so the background work does not keep the
        // caller's own context, such as an Activity, alive.
        Context appContext = context.getApplicationContext();
        // fromCallable defers the build until subscription, and subscribeOn runs it, image loads
        // included, on an io thread. With no observeOn, NotificationPoster also runs there. Any
        // error, including the empty-id NullPointerException, reaches the error consumer, which
        // only prints it, so no notification is shown.
        Observable.fromCallable(new BuildNotificationTask(data, intent, appContext))
                .subscribeOn(Schedulers.io())
                .subscribe(new NotificationPoster(appContext, data), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Collapsed custom layout with title, content and the image from iconUrl. If anything in the
     * try throws, the partly filled RemoteViews is discarded and the fallback builder, which has
     * no custom view, is returned instead.
     */
    static NotificationCompat.Builder buildSmallPictureNotification(Context context, PushMessageData pushMessageData) {
        NotificationCompat.Builder notification;
        try {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), Layout2.custom_small_picture_notification);
            remoteViews.setTextViewText(Id.title, pushMessageData.title);
            remoteViews.setTextViewText(Id.content, pushMessageData.content);
            Bitmap bitmap = loadBitmap(pushMessageData.iconUrl);
            remoteViews.setImageViewBitmap(Id.icon, bitmap);
            notification = new NotificationCompat.Builder(context);
            notification.setCustomContentView(remoteViews);
        } catch (Exception e) {
            e.printStackTrace();
            notification = buildImageFallbackNotification(context, pushMessageData);
        }

        return notification;
    }

    /**
     * Plain builder with no custom view. Title and text are added later by BuildNotificationTask.
     * When bigPictureUrl is non-empty, the picture is attached as a BigPictureStyle, and a failed
     * load leaves the builder without a style instead of failing.
     */
    static NotificationCompat.Builder buildImageFallbackNotification(Context context, PushMessageData pushMessageData) {
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context);

        if (!TextUtils.isEmpty(pushMessageData.bigPictureUrl)) {
            try {
                Bitmap bitmap = loadBitmap(pushMessageData.bigPictureUrl);
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                bigPictureStyle.bigPicture(bitmap);
                notification.setStyle(bigPictureStyle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return notification;
    }

    /**
     * Both images must load: bigPictureUrl fills the expanded view and iconUrl the collapsed one.
     * A failure of either replaces the whole result with the fallback, which may still show the
     * big picture as a style.
     */
    static NotificationCompat.Builder buildBigPictureNotification(Context context, PushMessageData pushMessageData) {
        NotificationCompat.Builder notification;
        try {
            // big content view
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), Layout2.custom_big_picture_notification);
            remoteViews.setTextViewText(Id.title, pushMessageData.title);
            remoteViews.setTextViewText(Id.content, pushMessageData.content);
            Bitmap bitmap = loadBitmap(pushMessageData.bigPictureUrl);
            remoteViews.setImageViewBitmap(Id.big_picture, bitmap);

            // small content view
            RemoteViews collapsedView = new RemoteViews(context.getPackageName(), Layout2.custom_small_picture_notification);
            collapsedView.setTextViewText(Id.title, pushMessageData.title);
            collapsedView.setTextViewText(Id.content, pushMessageData.content);
            Bitmap iconBitmap = loadBitmap(pushMessageData.iconUrl);
            collapsedView.setImageViewBitmap(Id.icon, iconBitmap);

            notification = new NotificationCompat.Builder(context);
            notification.setCustomContentView(collapsedView);
            notification.setCustomBigContentView(remoteViews);
        } catch (Exception e) {
            e.printStackTrace();
            notification = buildImageFallbackNotification(context, pushMessageData);
        }

        return notification;
    }

    /**
     * Loads into a fresh ImageFetcher through ImageLoader and reads the drawable from the fetcher
     * afterwards. A BitmapDrawable yields its own bitmap, and any other drawable is converted by
     * BitmapUtil. Exceptions propagate to the calling builder, which falls back.
     */
    private static Bitmap loadBitmap(String imageUrl) throws ExecutionException, InterruptedException {
        final ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build();
        ImageFetcher fetcher = ImageFetcher.create();
        ImageLoader.load(request, fetcher);
        final Drawable drawable = fetcher.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        return BitmapUtil.drawableToBitmap(drawable);
    }

    /**
     * Success consumer of the Rx chain; it receives the value returned by
     * BuildNotificationTask.call as a raw Object and casts it to Notification.
     */
    static final class NotificationPoster implements Consumer {
        final Context context;
        final PushMessageData data;

        NotificationPoster(Context context, PushMessageData data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public final void accept(Object obj) throws Exception {
            Notification notification = (Notification) obj;
            // "notification" is the value of Context.NOTIFICATION_SERVICE.
            NotificationManager notificationManager = (NotificationManager) this.context.getSystemService("notification");
            // The notification id is id.hashCode(), the same value BuildNotificationTask uses as the
            // PendingIntent request code, so a repeated id replaces the earlier notification.
            notificationManager.notify(this.data.id.hashCode(), notification);
        }
    }

    /**
     * The Callable run on the io thread. It validates the id, picks a base builder by style, then
     * applies shared settings, the optional tap action and the sound.
     */
    static final class BuildNotificationTask implements Callable {
        final PushMessageData pushData;
        final Intent pushIntent;
        final Context appContext;

        BuildNotificationTask(PushMessageData pushData, Intent pushIntent, Context appContext) {
            this.pushData = pushData;
            this.pushIntent = pushIntent;
            this.appContext = appContext;
        }

        @Override
        public final Object call() throws Exception {
            // A null or empty id aborts before any image is loaded, because the id's hashCode keys
            // both the PendingIntent and the notification.
            if (TextUtils.isEmpty(this.pushData.id)) {
                throw new NullPointerException("push message id is empty");
            }
            PendingIntent pendingIntent = null;
            if (this.pushIntent != null) {
                // With FLAG_UPDATE_CURRENT and the id's hashCode as request code, a later message
                // with the same id reuses the existing PendingIntent and replaces its extras with
                // the new intent's.
                pendingIntent = PendingIntent.getActivity(this.appContext, this.pushData.id.hashCode(), this.pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            NotificationCompat.Builder builder;
            // Style 3 gets custom collapsed and expanded picture views, 2 the small-picture
            // layout, and 1 a text-only custom layout. Any other value, such as 0, gets the
            // fallback builder.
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
            // When no intent was given, pendingIntent stays null and the notification has no tap
            // action.
            builder.setContentIntent(pendingIntent);
            NotificationCompat.Builder iconBuilder = builder.setAutoCancel(true).setSmallIcon(Drawable2.notification_icon_small);
            iconBuilder.setLargeIcon(BitmapFactory.decodeResource(this.appContext.getResources(), Drawable2.notification_icon_large));
            builder = iconBuilder.setTicker(this.pushData.title);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setCategory("msg");
            // Standard title and text are set for every style, so the fallback builder, which has
            // no custom view, still shows the message's title and content.
            builder = builder.setContentTitle(this.pushData.title).setContentText(this.pushData.content);
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            // The empty vibration pattern is set only on API 21 and above; lower levels keep the
            // builder's default.
            if (Build.VERSION.SDK_INT >= 21) {
                builder.setVibrate(new long[0]);
            }
            String sound = this.pushData.sound;
            if (!TextUtils.isEmpty(sound)) {
                int soundResId = 0;
                try {
                    // The name is cut at its first dot, so "ding.mp3" is looked up as raw resource
                    // "ding". A name without a dot makes indexOf return -1, so substring throws,
                    // which is caught and leaves soundResId at 0.
                    sound = sound.substring(0, sound.indexOf("."));
                    soundResId = this.appContext.getResources().getIdentifier(sound, "raw", this.appContext.getPackageName());
                } catch (Exception ignored) {
                    // no matching raw resource: the default sound is used below
                }
                // getIdentifier returns 0 when nothing matches, so a missing resource and a caught
                // exception both lead to the default sound. An empty sound field sets neither.
                if (soundResId == 0) {
                    builder.setDefaults(Notification.DEFAULT_SOUND);
                } else {
                    builder.setSound(Uri.parse("android.resource://" + this.appContext.getPackageName() + "/" + soundResId));
                }
            }
            return builder.build();
        }
    }
}
