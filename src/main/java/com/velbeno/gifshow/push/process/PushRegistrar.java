/*
 * Broadcasts a push provider's registration token within the app's own package, for its receivers
 * to register.
 */
package com.velbeno.gifshow.push.process;

import android.content.Intent;

import com.velbeno.gifshow.MainApplication;

public final class PushRegistrar {

    /**
     * FORCE_REGISTER false and RESET_REGISTER true are fixed for every call. The token may be
     * null, as when XiaomiPushReceiver finds no command arguments.
     */
    public static void sendRegisterBroadcast(String pushProvider, String registerId) {
        Intent intent = new Intent("ikwai.intent.action.PUSH_REGISTER");
        intent.putExtra("ikwai.intent.extra.PUSH_PROVIDER", pushProvider);
        intent.putExtra("ikwai.intent.extra.PUSH_PROVIDER_TOKEN", registerId);
        intent.putExtra("ikwai.intent.extra.FORCE_REGISTER", false);
        intent.putExtra("ikwai.intent.extra.RESET_REGISTER", true);
        intent.setPackage(MainApplication.getInstance().getPackageName());
        MainApplication.getInstance().sendBroadcast(intent);
    }
}
