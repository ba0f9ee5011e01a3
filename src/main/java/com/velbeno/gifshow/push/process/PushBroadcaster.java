/*
 * Sends the app's push-process broadcasts: the view type of a welcome message, an unlock signal
 * and a received message tagged with its source. setPackage limits each one to receivers in the
 * app's own package.
 */
package com.velbeno.gifshow.push.process;

import android.content.Intent;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.push.model.PushMessageData;

public final class PushBroadcaster {

    /**
     * The view type travels unchanged as an int extra; its meaning is left to the receiver.
     */
    public static void sendPushViewType(int viewType) {
        Intent intent = new Intent("ikwai.intent.action.WELCOME_PUSH_PROCESS");
        intent.putExtra("ikwai.intent.extra.PUSH_VIEW_TYPE", viewType);
        intent.setPackage(MainApplication.getInstance().getPackageName());
        MainApplication.getInstance().sendBroadcast(intent);
    }

    public static void sendUnlockProcessBroadcast() {
        Intent intent = new Intent("ikwai.intent.action.UNLOCK_PUSH_PROCESS");
        intent.setPackage(MainApplication.getInstance().getPackageName());
        MainApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * Sets source on the caller's own object before sending, so the caller sees the change too.
     * Passing it to putExtra requires PushMessageData to be Parcelable or Serializable.
     */
    public static void sendPushMessage(PushMessageData pushMessageData, String source) {
        pushMessageData.source = source;
        Intent intent = new Intent("ikwai.intent.action.PUSH_PROCESS");
        intent.putExtra("ikwai.intent.extra.PUSH_MESSAGE", pushMessageData);
        intent.setPackage(MainApplication.getInstance().getPackageName());
        MainApplication.getInstance().sendBroadcast(intent);
    }
}
