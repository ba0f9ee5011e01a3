package com.velbeno.gifshow.push;

import android.content.Context;

import com.app.preference.PreferenceStore;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.meizu.cloud.pushsdk.PushManager;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.plugin.impl.push.PushPlugin;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Registers the app with the vendor push services that the server turned on at startup. Each
 * vendor hands its token to the app's receiver, which passes it on through PushRegistrar.
 */
public class PushPluginImpl implements PushPlugin {
    private HuaweiApiClient huaweiApiClient;

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void registerAllPush() {
        if (PreferenceStore.isXiaomiPushEnabled()) {
            initXiaomiPush();
        }
        if (PreferenceStore.isMeizuPushEnabled()) {
            initMeizuPush();
        }
        // Huawei keeps a connection, which is closed once the server turns it off.
        if (PreferenceStore.isHuaweiPushEnabled()) {
            initHuaweiPush();
        } else {
            disconnectHuaweiPush();
        }
    }

    @Override
    public void initXiaomiPush() {
        Context context = MainApplication.getInstance();
        MiPushClient.registerPush(context, context.getString(R.string.xiaomi_push_app_id),
                context.getString(R.string.xiaomi_push_app_key));
    }

    @Override
    public void initMeizuPush() {
        Context context = MainApplication.getInstance();
        PushManager.register(context, context.getString(R.string.meizu_push_app_id),
                context.getString(R.string.meizu_push_app_key));
    }

    @Override
    public void initHuaweiPush() {
        if (huaweiApiClient == null) {
            huaweiApiClient = new HuaweiApiClient.Builder(MainApplication.getInstance())
                    .addApi(HuaweiPush.PUSH_API)
                    .build();
        }
        huaweiApiClient.connect();
    }

    @Override
    public void disconnectHuaweiPush() {
        if (huaweiApiClient != null) {
            huaweiApiClient.disconnect();
            huaweiApiClient = null;
        }
    }
}
