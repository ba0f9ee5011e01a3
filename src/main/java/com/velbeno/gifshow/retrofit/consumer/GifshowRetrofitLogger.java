package com.velbeno.gifshow.retrofit.consumer;

import android.util.Log;

import com.velbeno.gifshow.retrofit.tools.RequestUtils;

import io.reactivex.functions.Consumer;

/**
 * The error callback of a request whose failure is only logged.
 */
public class GifshowRetrofitLogger implements Consumer<Throwable> {
    @Override
    public void accept(Throwable throwable) throws Exception {
        Log.w("retrofit", RequestUtils.getErrorMessage(throwable), throwable);
    }
}
