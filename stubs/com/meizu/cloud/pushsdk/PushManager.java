// Stand-in for the Meizu push SDK. Registering asks the SDK's push service in the app for a push
// id of the app id and key; no Meizu push server can be reached from here, so none comes back.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;

public final class PushManager {
    private PushManager() {
    }

    public static void register(Context context, String appId, String appKey) {
        context.startService(new Intent("com.meizu.cloud.pushsdk.REGISTER").setPackage(context.getPackageName())
                .putExtra("app_id", appId).putExtra("app_key", appKey));
    }
}
