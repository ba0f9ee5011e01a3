package com.velbeno.gifshow.push.process;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.velbeno.gifshow.AppResources.Id;
import com.velbeno.gifshow.AppResources.Layout2;
import com.velbeno.gifshow.push.model.PushMessageData;
import com.velbeno.gifshow.util.BitmapUtil;
import com.velbeno.image.ImageFetcher;
import com.velbeno.image.ImageLoader;

import java.util.concurrent.ExecutionException;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Builds notification builders for the display styles. Each custom-layout builder falls back to
 * buildImageFallbackNotification when any layout or image step throws.
 */
public final class NotificationFactory {

    /**
     * Builds the message's notification off the main thread, as its images load, and posts it; a
     * tap starts the intent, if there is one.
     */
    public static void showNotification(Context context, PushMessageData data, Intent intent) {
        Context appContext = context.getApplicationContext();
        Observable.fromCallable(new NotificationFactory$2(data, intent, appContext))
                .subscribeOn(Schedulers.io())
                .subscribe(new NotificationFactory$1(appContext, data), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Custom layout with title, content and icon. A failed icon load discards the whole layout and
     * uses the fallback, so no half-filled view is returned.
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
     * Plain builder. It adds a big-picture style only when bigPictureUrl is non-empty and its
     * image loads; image failures are logged and the builder is still returned.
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
     * Both bigPictureUrl and iconUrl must load. If either fails, both custom layouts are discarded
     * and the fallback is used.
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
     * Drawables that are not bitmaps are converted through BitmapUtil, so callers always get a
     * Bitmap. Load failures propagate to the callers' catch blocks.
     */
    private static Bitmap loadBitmap(String imageUrl) throws ExecutionException, InterruptedException {
        // A null URL makes Uri.parse throw, which the callers route to the fallback.
        final ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build();
        ImageFetcher fetcher = ImageFetcher.create();
        ImageLoader.load(request, fetcher);
        final Drawable drawable = fetcher.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        return BitmapUtil.drawableToBitmap(drawable);
    }
}
