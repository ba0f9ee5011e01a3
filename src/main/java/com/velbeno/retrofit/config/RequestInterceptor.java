package com.velbeno.retrofit.config;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Gives each request the client's User-Agent and the device's language, unless it sets them.
 */
public class RequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        if (request.header("User-Agent") == null) {
            builder.header("User-Agent", "kwai-android");
        }
        if (request.header("Accept-Language") == null) {
            Locale locale = Locale.getDefault();
            builder.header("Accept-Language", locale.getLanguage() + "-" + locale.getCountry());
        }
        return chain.proceed(builder.build());
    }
}
