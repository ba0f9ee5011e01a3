/*
 * Supplies what RetrofitBuilderFactory.createBuilder needs to set up Retrofit: the base URL, the
 * OkHttp client, the Gson used for JSON bodies, the scheduler for the RxJava2 adapter, and the
 * hooks applied to every Observable call. ParamsProcessor groups the parameter and header maps
 * together with helpers that merge parameters and append them to a URL.
 */
package com.velbeno.retrofit;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.util.Map;

import okhttp3.OkHttpClient;

public interface RetrofitConfig {

    interface ParamsProcessor {
        Map<String, String> getCommonParams();

        Map<String, String> getExtraParams();

        Map<String, String> getHeaders();

        String mergeParams(Map<String, String> specialParams, Map<String, String> commonParams);

        String appendParam(String url, String params);
    }

    String getBaseUrl();

    OkHttpClient getHttpClient();

    Gson getGson();

    /**
     * Must not be null; createBuilder throws NullPointerException otherwise.
     */
    Scheduler getScheduler();

    /**
     * Together with adaptResult, this hooks every call whose return type is Observable. The request hook
     * runs first.
     */
    retrofit2.Call<Object> adaptRequest(retrofit2.Call<Object> originCall);

    /**
     * Receives the Observable built from the call that adaptRequest returned; whatever it returns
     * is what the API method hands back to its caller.
     */
    Observable<?> adaptResult(Observable<?> originObservable, retrofit2.Call<Object> requestCall);
}
