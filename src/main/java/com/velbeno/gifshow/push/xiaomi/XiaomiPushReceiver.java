/*
 * Receives MiPush SDK callbacks and turns them into the app's own broadcasts. Pass-through
 * messages and taps on SDK-shown notifications are both parsed from JSON into PushMessageData and
 * sent on tagged "xiaomi". Notification arrivals and command results are ignored. A registration
 * result becomes a register broadcast only for a successful "register" command. The first result
 * on this instance is delayed five seconds on the UI thread.
 */
package com.velbeno.gifshow.push.xiaomi;

import android.content.Context;

import com.google.gson.Gson;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.velbeno.gifshow.push.model.PushMessageData;
import com.velbeno.gifshow.push.process.PushBroadcaster;
import com.velbeno.gifshow.push.process.PushRegistrar;
import com.velbeno.utility.ThreadUtils;
import com.velbeno.utility.async.UiRunnable;

import java.util.List;

public class XiaomiPushReceiver extends PushMessageReceiver {
    /**
     * Per instance: true until the first registration result has been scheduled.
     */
    private boolean mIsFirstMessage = true;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        try {
            // A payload that fails to parse throws inside the try and is only printed, so the
            // message is dropped.
            PushMessageData data = new Gson().fromJson(message.getContent(), PushMessageData.class);
            PushBroadcaster.sendPushMessage(data, "xiaomi");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // A tap is forwarded exactly like a pass-through message, with the same source tag, so
        // receivers cannot tell the two apart by source.
        try {
            PushMessageData data = new Gson().fromJson(message.getContent(), PushMessageData.class);
            PushBroadcaster.sendPushMessage(data, "xiaomi");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // Ignore!
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    @Override
    public void onReceiveRegisterResult(Context context, final MiPushCommandMessage message) {
        // After the first call, results are forwarded at once on the calling thread.
        if (!this.mIsFirstMessage) {
            onMessageReceived(message);
            return;
        }

        // The first register result is handled after a 5 second delay.
        ThreadUtils.runOnUiThread(new UiRunnable() {
            @Override
            public final void doRun() {
                onMessageReceived(message);
            }
        }, 5000L);

        // The flag is cleared right after scheduling. A second result within those five seconds is
        // forwarded immediately and can be handled before the delayed first one.
        this.mIsFirstMessage = false;
    }

    void onMessageReceived(MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The token is the first command argument, or null when the arguments are missing or
        // empty.
        String token = ((arguments != null) && (arguments.size() > 0)) ? arguments.get(0) : null;

        // Only a "register" command with result code 0 is forwarded; any other command or code is
        // dropped.
        if ("register".equals(command) && message.getResultCode() == 0L) {
            PushRegistrar.sendRegisterBroadcast("xiaomi", token);
        }
    }
}
