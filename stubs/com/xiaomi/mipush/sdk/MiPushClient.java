// Stand-in for the Xiaomi push SDK's client. Registering asks the SDK's push service in the app
// for a register id of the app id and key; no Xiaomi push server can be reached from here, so no
// register result comes back to the app's receiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

public final class MiPushClient {
    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
        context.startService(new Intent("com.xiaomi.mipush.REGISTER").setPackage(context.getPackageName())
                .putExtra("app_id", appId).putExtra("app_key", appKey));
    }
}
