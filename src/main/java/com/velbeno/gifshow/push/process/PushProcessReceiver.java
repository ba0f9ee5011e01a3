package com.velbeno.gifshow.push.process;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.velbeno.gifshow.push.model.PushMessageData;
import com.velbeno.gifshow.push.process.filter.DuplicateFilter;
import com.velbeno.gifshow.push.process.filter.PushFilter;
import com.velbeno.gifshow.push.process.filter.RateLimitFilter;
import com.velbeno.gifshow.push.process.filter.UnlockFilter;
import com.velbeno.gifshow.push.process.filter.WelcomeFilter;
import com.velbeno.gifshow.util.IntentResolver;

/**
 * Takes the push messages that PushBroadcaster sends: a message that no filter blocks becomes a
 * notification whose tap opens the message's link. Repeats are dropped first; messages for the
 * unlocked screen or the welcome page are handed on before the rate limit counts a shown push.
 */
public final class PushProcessReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushMessageData message = (PushMessageData) intent.getSerializableExtra("ikwai.intent.extra.PUSH_MESSAGE");
        if (message == null) {
            return;
        }
        PushFilter[] filters = {new DuplicateFilter(), new UnlockFilter(), new WelcomeFilter(), new RateLimitFilter()};
        for (PushFilter filter : filters) {
            if (filter.isBlocked(message)) {
                return;
            }
        }
        Intent target = TextUtils.isEmpty(message.uri) ? null
                : IntentResolver.resolveIntent(context, Uri.parse(message.uri), false);
        NotificationFactory.showNotification(context, message, target);
    }
}
