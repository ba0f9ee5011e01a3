package com.velbeno.gifshow.retrofit;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.http.Interceptors;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.map.MapLocation;
import com.velbeno.gifshow.plugin.impl.map.MapPlugin;
import com.velbeno.gifshow.retrofit.captcha.CaptchaCall;
import com.velbeno.gifshow.retrofit.errorhandling.AntiSpamErrorHandler;
import com.velbeno.gifshow.retrofit.errorhandling.NetworkErrorReporter;
import com.velbeno.gifshow.retrofit.errorhandling.ResponseCodeHandler;
import com.velbeno.gifshow.retrofit.throttle.DelayInterceptor;
import com.velbeno.gifshow.retrofit.throttle.DelayRuleRecorder;
import com.velbeno.retrofit.RetrofitConfig;
import com.velbeno.retrofit.model.ApiResponse;
import com.velbeno.router.RouteType;
import com.velbeno.router.Router;
import com.velbeno.router.interceptor.RouteHeaderInterceptor;
import com.velbeno.router.interceptor.SslRouteInterceptor;
import com.velbeno.utility.Supplier;
import com.velbeno.utility.ThreadUtils;
import com.velbeno.utility.utils.DeviceInfo;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The settings of one of the app's Retrofit services: its route, the client with the routing,
 * throttling and retry interceptors, the app's Gson, and the hooks that make every reply go through
 * the response codes, the captcha flow and the error report.
 */
public final class KwaiRetrofitConfig implements RetrofitConfig, RetrofitConfig.ParamsProcessor {
    private static OkHttpClient sharedClient;

    private final RouteType routeType;
    private final Scheduler scheduler;

    public KwaiRetrofitConfig(RouteType routeType, Scheduler scheduler) {
        this.routeType = routeType;
        this.scheduler = scheduler;
    }

    /**
     * The route's current address; RouteHeaderInterceptor puts the router's host, port and scheme,
     * a debug host of TestConfig too, in place on each request. The router is not asked here,
     * since building it builds a service too.
     */
    @Override
    public String getBaseUrl() {
        return Router.getBaseUrl(routeType) + "/rest/";
    }

    @Override
    public OkHttpClient getHttpClient() {
        synchronized (KwaiRetrofitConfig.class) {
            if (sharedClient == null) {
                sharedClient = new OkHttpClient.Builder()
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS)
                        .addInterceptor(new ParamsInterceptor(this))
                        .addInterceptor(new RouteHeaderInterceptor(new Supplier<Router>() {
                            @Override
                            public Router get() {
                                return MainApplication.getRouter();
                            }
                        }))
                        .addInterceptor(new SslRouteInterceptor())
                        .addInterceptor(new DelayInterceptor())
                        .addInterceptor(new Interceptors.RetryInterceptor())
                        .build();
            }
            return sharedClient;
        }
    }

    @Override
    public Gson getGson() {
        return GsonUtil.GSON;
    }

    @Override
    public Scheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Call<Object> adaptRequest(Call<Object> originCall) {
        return new CaptchaCall<>(new RawResponseCall<>(originCall));
    }

    /**
     * The throttle rule is recorded before the result code fails the stream; a captcha error opens
     * the captcha page and retries once it is solved; the failures left are reported.
     */
    @Override
    public Observable<?> adaptResult(Observable<?> originObservable, Call<Object> requestCall) {
        return ((Observable<Object>) originObservable)
                .doOnNext(new DelayRuleRecorder())
                .doOnNext(new ResponseCodeHandler())
                .toFlowable(BackpressureStrategy.BUFFER)
                .retryWhen(new AntiSpamErrorHandler(requestCall))
                .toObservable()
                .doOnError(new NetworkErrorReporter(requestCall));
    }

    @Override
    public Map<String, String> getCommonParams() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("ver", MainApplication.unknownVersion);
        params.put("c", MainApplication.channel);
        params.put("did", DeviceInfo.getDeviceId(MainApplication.getInstance()));
        if (MainApplication.currentUser != null && MainApplication.currentUser.isLoggedIn()) {
            params.put("token", MainApplication.currentUser.getString("gifshow_token", null));
        }
        // The device's place, which the nearby feed and places are worked out from.
        MapLocation location = PluginFactory.getPlugin(MapPlugin.class).getLocation();
        if (location != null) {
            params.put("lat", String.valueOf(location.getLatitude()));
            params.put("lon", String.valueOf(location.getLongitude()));
        }
        return params;
    }

    @Override
    public Map<String, String> getExtraParams() {
        return new HashMap<>();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", "kwai-android");
        headers.put("Accept-Language", ThreadUtils.getAcceptLanguage());
        return headers;
    }

    /** The common params, then the special ones over them, as a query string. */
    @Override
    public String mergeParams(Map<String, String> specialParams, Map<String, String> commonParams) {
        Map<String, String> merged = new LinkedHashMap<>(commonParams);
        if (specialParams != null) {
            merged.putAll(specialParams);
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : merged.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }

    @Override
    public String appendParam(String url, String params) {
        if (TextUtils.isEmpty(params)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + params;
    }

    /** Adds the headers and the common params of the processor to each request. */
    static final class ParamsInterceptor implements Interceptor {
        private final ParamsProcessor processor;

        ParamsInterceptor(ParamsProcessor processor) {
            this.processor = processor;
        }

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl.Builder url = request.url().newBuilder();
            for (Map.Entry<String, String> param : processor.getCommonParams().entrySet()) {
                if (param.getValue() != null && request.url().queryParameter(param.getKey()) == null) {
                    url.addQueryParameter(param.getKey(), param.getValue());
                }
            }
            Request.Builder builder = request.newBuilder().url(url.build());
            for (Map.Entry<String, String> header : processor.getHeaders().entrySet()) {
                if (request.header(header.getKey()) == null && header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
            return chain.proceed(builder.build());
        }
    }

    /** Keeps the HTTP response on the ApiResponse it carried, for the handlers that read its url. */
    static final class RawResponseCall<T> implements Call<T> {
        private final Call<T> delegate;

        RawResponseCall(Call<T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public Response<T> execute() throws IOException {
            return attach(delegate.execute());
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            delegate.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, Response<T> response) {
                    callback.onResponse(call, attach(response));
                }

                @Override
                public void onFailure(Call<T> call, Throwable t) {
                    callback.onFailure(call, t);
                }
            });
        }

        @Override
        public boolean isExecuted() {
            return delegate.isExecuted();
        }

        @Override
        public void cancel() {
            delegate.cancel();
        }

        @Override
        public boolean isCanceled() {
            return delegate.isCanceled();
        }

        @Override
        public Call<T> clone() {
            return new RawResponseCall<>(delegate.clone());
        }

        @Override
        public Request request() {
            return delegate.request();
        }

        private static <T> Response<T> attach(Response<T> response) {
            if (response.body() instanceof ApiResponse) {
                ((ApiResponse) response.body()).rawResponse = response.raw();
            }
            return response;
        }
    }
}
