/*
 * Diverts messages with showType 2: they are rebroadcast on WELCOME_PUSH_RECEIVE within the app's
 * package and reported as blocked, while every other show type passes.
 */
package com.velbeno.gifshow.push.process.filter;

import android.content.Intent;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.push.model.PushMessageData;

public final class WelcomeFilter implements PushFilter {
    @Override
    public final boolean isBlocked(PushMessageData message) {
        if (message.showType != 2) {
            return false;
        }
        Intent intent = new Intent("ikwai.intent.action.WELCOME_PUSH_RECEIVE");
        intent.putExtra("ikwai.intent.extra.PUSH_MESSAGE", message);
        intent.setPackage(MainApplication.getInstance().getPackageName());
        MainApplication.getInstance().sendBroadcast(intent);
        // Blocked here means handed to the welcome receiver, not discarded.
        return true;
    }
}
