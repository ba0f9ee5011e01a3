/*
 * Diverts messages with showType 1: they are rebroadcast on UNLOCK_PUSH_RECEIVE within the app's
 * package and reported as blocked, while every other show type passes.
 */
package com.velbeno.gifshow.push.process.filter;

import android.content.Intent;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.push.model.PushMessageData;

public final class UnlockFilter implements PushFilter {
    @Override
    public final boolean isBlocked(PushMessageData message) {
        if (message.showType != 1) {
            return false;
        }
        Intent intent = new Intent("ikwai.intent.action.UNLOCK_PUSH_RECEIVE");
        intent.putExtra("ikwai.intent.extra.PUSH_MESSAGE", message);
        intent.setPackage(MainApplication.getInstance().getPackageName());
        MainApplication.getInstance().sendBroadcast(intent);
        // Blocked here means handed to the unlock receiver, not discarded.
        return true;
    }
}
