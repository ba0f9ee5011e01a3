// Stand-in for the Xiaomi push SDK's receiver base. No Xiaomi push service runs behind it; a
// message broadcast as the SDK's service delivers it (action RECEIVE_MESSAGE, the message under
// key_message) is handed to the callback of its kind.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"com.xiaomi.mipush.RECEIVE_MESSAGE".equals(intent.getAction())) {
            return;
        }
        MiPushMessage message = (MiPushMessage) intent.getSerializableExtra("key_message");
        if (message == null) {
            return;
        }
        // A pass-through message goes to the app as it is; any other was shown by the SDK and
        // comes here when the user taps it.
        if (message.getPassThrough() == 1) {
            onReceivePassThroughMessage(context, message);
        } else {
            onNotificationMessageClicked(context, message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
