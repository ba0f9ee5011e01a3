package com.velbeno.gifshow.init.module;

import android.os.SystemClock;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.init.InitModule;
import com.velbeno.retrofit.function.ResponseTransformer;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

/**
 * Tells the server (n/e/leave) when the user leaves the app, with how long the app was in the
 * foreground.
 */
public class LeaveApplicationLogInitModule extends InitModule {
    private long foregroundTime = SystemClock.elapsedRealtime();

    @Override
    public final void onForeground() {
        super.onForeground();
        foregroundTime = SystemClock.elapsedRealtime();
    }

    @Override
    public final void onBackground() {
        super.onBackground();
        Map<String, String> params = new HashMap<>();
        params.put("duration", String.valueOf(SystemClock.elapsedRealtime() - foregroundTime));
        MainApplication.getApiService().leaveApplicationLog(params)
                .subscribeOn(Schedulers.io())
                .map(new ResponseTransformer())
                .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
    }
}
