package com.velbeno.retrofit;

import com.google.gson.e;

import io.reactivex.l;
import io.reactivex.s;

import java.util.Map;

import okhttp3.t;

/**
 * Supplies every setting RetrofitBuilderFactory reads. getScheduler must not return null or
 * building fails.
 */
public interface RetrofitConfig {

    interface ParamsProcessor {
        Map<String, String> getCommonParams();

        Map<String, String> getExtraParams();

        Map<String, String> getHeaders();

        String mergeParams(Map<String, String> specialParams, Map<String, String> commonParams);

        String appendParam(String url, String params);
    }

    String getBaseUrl();

    t getHttpClient();

    e getGson();

    s getScheduler();

    /**
     * Together with adaptResult, this hooks every call whose return type is l. The request hook
     * runs first.
     */
    retrofit2.b_2<Object> adaptRequest(retrofit2.b_2<Object> originCall);

    l<?> adaptResult(l<?> originObservable, retrofit2.b_2<Object> requestCall);
}
