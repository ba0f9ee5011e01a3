package com.velbeno.gifshow.push.xiaomi;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.HomeActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * A message the Xiaomi push delivers becomes a notification whose tap opens its kwai:// link;
 * the same message again is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class XiaomiPushReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Delivers the message as the Xiaomi push service does. */
    private void push(String id, String title) {
        MiPushMessage message = new MiPushMessage();
        message.setPassThrough(1);
        message.setContent("{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"content\":\"Bob liked your video\","
                + "\"uri\":\"kwai://home\"}");
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("key_message", message));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushedMessageOpensItsLinkAndItsRepeatIsDropped() throws Exception {
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        push("push-like", "New like");
        await(() -> notifications.size() == 1);
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("New like", shown.extras.getString(Notification.EXTRA_TITLE));
        Intent opened = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("kwai://home", opened.getDataString());

        // An hour later the same message is dropped as a repeat, so the next one may show.
        PreferenceStore.setFirstPushTime(0);
        PreferenceStore.setSecondPushTime(0);
        push("push-like", "New like again");
        push("push-follow", "New follower");
        await(() -> notifications.size() == 2);
        assertEquals("New like", notifications.getNotification("push-like".hashCode())
                .extras.getString(Notification.EXTRA_TITLE));
    }
}
