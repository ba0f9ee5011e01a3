package com.velbeno.gifshow.init.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.init.InitModule;
import com.velbeno.gifshow.model.response.PushRegisterResponse;
import com.velbeno.gifshow.util.gson.TypeTokens;
import com.velbeno.retrofit.function.ResponseTransformer;

import java.util.Map;

import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

/**
 * Binds the push token each push provider reports (PushRegistrar's broadcast) to this device on
 * the server (n/push/bind), at most once per server-given interval per provider unless forced,
 * and binds all known tokens again after a login.
 */
public class PushInitModule extends InitModule {
    static final String ACTION_PUSH_REGISTER = "ikwai.intent.action.PUSH_REGISTER";

    @Override
    public final void onApplicationCreate(MainApplication application) {
        super.onApplicationCreate(application);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                String provider = intent.getStringExtra("ikwai.intent.extra.PUSH_PROVIDER");
                String token = intent.getStringExtra("ikwai.intent.extra.PUSH_PROVIDER_TOKEN");
                if (TextUtils.isEmpty(provider) || TextUtils.isEmpty(token)) {
                    return;
                }
                Map<String, String> tokens = PreferenceStore.getPushRegisterProviderTokens(TypeTokens.stringMapType);
                tokens.put(provider, token);
                PreferenceStore.setPushRegisterProviderTokens(tokens);
                register(provider, token, intent.getBooleanExtra("ikwai.intent.extra.FORCE_REGISTER", false));
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_PUSH_REGISTER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            application.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            application.registerReceiver(receiver, filter);
        }
    }

    @Override
    public final void onLogin() {
        super.onLogin();
        Map<String, String> tokens = PreferenceStore.getPushRegisterProviderTokens(TypeTokens.stringMapType);
        for (Map.Entry<String, String> entry : tokens.entrySet()) {
            register(entry.getKey(), entry.getValue(), true);
        }
    }

    static void register(final String provider, String token, boolean force) {
        Map<String, Long> times = PreferenceStore.getLastPushRegisterTime(TypeTokens.longMapType);
        Long last = times.get(provider);
        if (!force && last != null && System.currentTimeMillis() - last < PreferenceStore.getPushRegisterInterval()) {
            return;
        }
        MainApplication.getApiService().pushBind(provider, token, "app")
                .subscribeOn(Schedulers.io())
                .map(new ResponseTransformer<PushRegisterResponse>())
                .subscribe(new Consumer<PushRegisterResponse>() {
                    @Override
                    public void accept(PushRegisterResponse response) {
                        PreferenceStore.savePushRegisterResponse(response);
                        Map<String, Long> times = PreferenceStore.getLastPushRegisterTime(TypeTokens.longMapType);
                        times.put(provider, System.currentTimeMillis());
                        PreferenceStore.setLastPushRegisterTime(times);
                    }
                }, Functions.emptyConsumer());
    }
}
