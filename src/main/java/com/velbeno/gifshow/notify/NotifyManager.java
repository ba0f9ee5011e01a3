/*
 * Keeps one pending message per NotifyType in a process-wide singleton and tells listeners about
 * changes through EventBus events, with action 1 for posted and 2 for dismissed. postMessage and
 * postMessages store counts, raise system notifications for the reply and private-message types,
 * and send zero counts to dismiss. dismiss removes entries, then cancels those notifications,
 * sends report calls or clears related types. getCount, hasMessage and hasElement read the same
 * map. Every public method that touches the map is synchronized on the singleton, and nested calls
 * such as postMessages to postMessage to dismiss rely on that lock being reentrant.
 */
package com.velbeno.gifshow.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.notify.NotifyMessage.Element;
import com.velbeno.gifshow.util.NotificationUtil;
import com.velbeno.utility.ThreadUtils;

import de.greenrobot.event.EventBus;

import io.reactivex.internal.functions.Functions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NotifyManager {

    public static NotifyManager instance = new NotifyManager();

    /**
     * Holds at most one message per type; only postMessage adds entries, and only when the count
     * is above zero.
     */
    private Map<NotifyType, NotifyMessage> messages;

    private NotifyManager() {
        messages = new HashMap<>();
    }

    public static NotifyManager getInstance() {
        return instance;
    }

    public final synchronized void postMessage(final NotifyMessage message) {
        // Equality covers type and count, so posting the same count again for a stored type does
        // nothing: no event and no new notification. A changed count, such as 3 after 2, replaces
        // the entry and notifies again.
        boolean hasMessage = message.equals(messages.get(message.type));
        if (!hasMessage) {
            // A zero or negative count is not stored; it is treated as a dismissal of that type.
            if (message.count > 0) {
                messages.put(message.type, message);
                EventBus.getDefault().post(new NotifyEvent(message, 1));
                // show notification
                switch (message.type) {
                    // Only these two types raise a system notification; other types just update
                    // the map and post the event.
                    case NEW_REPLY:
                        // The notification is built inside a Runnable handed to ThreadUtils.post,
                        // so it runs outside this lock and reads message.count when it runs.
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public final void run() {
                                NotificationManager notificationManager = (NotificationManager) MainApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                                if (notificationManager != null) {
                                    String ticker = getFormattedString(AppResources.StringRes.reply_received, message.count);
                                    Intent intent = new Intent(MainApplication.getInstance(), HomeActivity.class).setData(Uri.parse("ks://reminder/notice"));
                                    intent.setFlags(0x10008000);
                                    NotificationCompat.Builder builder = new NotificationCompat.Builder(MainApplication.getInstance());
                                    builder.setContentIntent(PendingIntent.getActivity(MainApplication.getInstance(), 0, intent, 0));
                                    builder = builder.setAutoCancel(true);
                                    builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), AppResources.DrawableRes.notification_icon_large));
                                    Notification notification = builder.setSmallIcon(AppResources.DrawableRes.notification_icon_small).setContentText(ticker).setTicker(ticker).setContentTitle(getString(AppResources.StringRes.click_to_open)).setWhen(System.currentTimeMillis()).build();
                                    // The string resource id doubles as the notification id, and
                                    // dismiss cancels with the same id, so the two must stay in
                                    // step.
                                    NotificationUtil.notifySafely(notificationManager, AppResources.StringRes.reply_received, notification);
                                }
                            }
                        });

                        break;
                    case NEW_PRIVATE_MESSAGE:
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public final void run() {
                                NotificationManager notificationManager = (NotificationManager) (MainApplication.getInstance()).getSystemService(Context.NOTIFICATION_SERVICE);
                                if (notificationManager != null) {
                                    String ticker = getFormattedString(AppResources.StringRes.message_received, message.count);
                                    Intent intent = new Intent(MainApplication.getInstance(), HomeActivity.class).setData(Uri.parse("ks://reminder/message"));
                                    intent.setFlags(0x10008000);
                                    NotificationCompat.Builder builder = new NotificationCompat.Builder(MainApplication.getInstance());
                                    builder.setContentIntent(PendingIntent.getActivity(MainApplication.getInstance(), 0, intent, 0));
                                    builder = builder.setAutoCancel(true);
                                    builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), AppResources.DrawableRes.notification_icon_large));
                                    Notification notification = builder.setSmallIcon(AppResources.DrawableRes.notification_icon_small).setContentText(ticker).setTicker(ticker).setContentTitle(getString(AppResources.StringRes.click_to_open)).setWhen(System.currentTimeMillis()).build();
                                    // Uses message_received as the id, which the
                                    // NEW_PRIVATE_MESSAGE case in dismiss cancels with.
                                    NotificationUtil.notifySafely(notificationManager, AppResources.StringRes.message_received, notification);
                                }
                            }
                        });
                        break;
                }
            } else
                this.dismiss(message.type);
        }
    }

    /**
     * Cancels by the id the notification was shown with; the lookup and cancel are deferred
     * through ThreadUtils.post, as on the posting path.
     */
    private void cancelNotification(final int id) {
        ThreadUtils.post(new Runnable() {
            @Override
            public final void run() {
                NotificationManager notificationManager = (NotificationManager) MainApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.cancel(id);
                }
            }
        });
    }

    /**
     * Posts each message in order, then posts an aggregate NEW_MESSAGE whose count sums the same
     * five types that getTotalCount sums. For example, NEW_LIKE 2, NEW_COMMENT 3 and
     * NEW_PRIVATE_MESSAGE 4 give NEW_MESSAGE 5, because private messages are not counted. If the
     * sum is 0, the aggregate goes to dismiss instead. An empty list does nothing and leaves any
     * stored NEW_MESSAGE as it was.
     */
    public final synchronized void postMessages(List<NotifyMessage> message_list) {
        if (!message_list.isEmpty()) {
            int totalCount = 0;
            for (NotifyMessage message : message_list) {
                // All five cases fall through to the same add; other types add nothing but are
                // still posted below.
                switch (message.type) {
                    case NEW_COMMENT:
                    case NEW_REPLY:
                    case NEW_LIKE:
                    case NEW_FRIEND:
                    case NEW_FOLLOW_REQUEST:
                        totalCount += message.count;
                }
                postMessage(message);
            }
            postMessage(new NotifyMessage(NotifyType.NEW_MESSAGE, totalCount));
        }
    }

    /**
     * These static helpers read the application's resources so the anonymous Runnables can build
     * notification text without holding a Context.
     */
    static String getString(int id) {
        return (MainApplication.getInstance()).getResources().getString(id);
    }

    static String getFormattedString(int id, Object... args) {
        return MainApplication.getInstance().getResources().getString(id, args);
    }

    static Resources getResources() {
        return MainApplication.getInstance().getResources();
    }

    /**
     * Does nothing when the type has no stored entry, so repeated dismisses post only one event.
     * Otherwise it removes the entry, runs the side effect for that type, and posts action 2 with
     * the removed message.
     */
    public final synchronized void dismiss(NotifyType nt) {
        if (messages.containsKey(nt)) {
            NotifyMessage message = messages.remove(nt);
            switch (nt) {
                case NEW_REPLY:
                    cancelNotification(AppResources.StringRes.reply_received);
                    break;
                case NEW_PRIVATE_MESSAGE:
                    cancelNotification(AppResources.StringRes.message_received);
                    break;
                case NEW_FEEDBACK:
                    // Empty consumers discard both the report result and any error, so a failed
                    // report does not affect the dismissal.
                    MainApplication.getApiService().dotReport("feedbackShowBadge")
                            .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
                    break;
                case NEW_ACCOUNT_PROTECT:
                    MainApplication.getApiService().dotReport("accountProtectShowBadge")
                            .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
                    break;
                // Removing NEW_ACCOUNT_PROTECT here posts no event of its own; listeners get only
                // the dialog type's dismiss event.
                case NEW_ACCOUNT_PROTECT_DIALOG:
                    MainApplication.getApiService().dotReport("showAccountProtectAlert")
                            .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
                    // also dismiss NEW_ACCOUNT_PROTECT
                    messages.remove(NotifyType.NEW_ACCOUNT_PROTECT);
                    break;
                // The five component types are dropped straight from the map, so listeners see
                // only the NEW_MESSAGE dismiss event, and no notification is cancelled for
                // NEW_REPLY.
                case NEW_MESSAGE:
                    // dismiss the types counted into NEW_MESSAGE
                    messages.remove(NotifyType.NEW_LIKE);
                    messages.remove(NotifyType.NEW_COMMENT);
                    messages.remove(NotifyType.NEW_FRIEND);
                    messages.remove(NotifyType.NEW_REPLY);
                    messages.remove(NotifyType.NEW_FOLLOW_REQUEST);
                    break;
                case NEW_LAB_CONFIG:
                    MainApplication.getApiService().dotReport("haveNewExperiment")
                            .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
                    messages.remove(NotifyType.NEW_LAB_CONFIG);
                    break;
            }
            EventBus.getDefault().post(new NotifyEvent(message, 2));
        }
    }

    /**
     * Drops an entry without posting an event or cancelling any notification, unlike dismiss.
     */
    public final synchronized void remove(NotifyType type) {
        messages.remove(type);
    }

    public final synchronized boolean hasMessage(NotifyType nt) {
        return messages.get(nt) != null;
    }

    /**
     * NEW_MESSAGE is computed from its parts, not read from the map. With NEW_LIKE 2 and NEW_REPLY
     * 1 stored it returns 3, whatever count the stored NEW_MESSAGE has. A type with no entry
     * counts as 0.
     */
    public final synchronized int getCount(NotifyType nt) {
        if (nt == NotifyType.NEW_MESSAGE) return getTotalCount();
        return messages.get(nt) == null ? 0 : messages.get(nt).count;
    }

    /**
     * Returns true when any stored type lists the element in its NotifyType definition; types
     * built with no elements, such as NEW_UPDATE, never match.
     */
    public final synchronized boolean hasElement(Element element) {
        if (null == messages || messages.isEmpty())
            return false;
        for (Map.Entry<NotifyType, NotifyMessage> entry : messages.entrySet()) {
            if (null != entry.getValue() && null != entry.getValue().type && entry.getValue().type.getElements().contains(element))
                return true;
        }
        return false;
    }

    /**
     * Calls getCount only for component types, so the NEW_MESSAGE branch of getCount is never
     * re-entered.
     */
    public final synchronized int getTotalCount() {
        return getCount(NotifyType.NEW_LIKE)
                + getCount(NotifyType.NEW_COMMENT)
                + getCount(NotifyType.NEW_REPLY)
                + getCount(NotifyType.NEW_FRIEND)
                + getCount(NotifyType.NEW_FOLLOW_REQUEST);
    }

    /**
     * Empties the map and posts a single dismiss event tagged NEW_ALL with count 0, not one event
     * per type; notifications already shown are not cancelled.
     */
    public final synchronized void clearAll() {
        messages.clear();
        EventBus.getDefault().post(new NotifyEvent(new NotifyMessage(NotifyType.NEW_ALL, 0), 2));
    }

}
