package com.velbeno.retrofit;

import io.reactivex.l;
import io.reactivex.s;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.a.b.c;
import retrofit2.adapter.rxjava2.g;
import retrofit2.m;
import retrofit2.o;

public final class RetrofitBuilderFactory {
    /**
     * The wrapping factory forwards each call through config's request and result hooks.
     */
    public static m.a_2 createBuilder(final RetrofitConfig config) {
        m.a_2 builder = new m.a_2()
                .a(new c())
                .a(retrofit2.a.a.a_2.a(config.getGson()))
                .a(new ObservableCallAdapterFactory() {
                    @Override
                    public final retrofit2.b_2<Object> onRequest(retrofit2.b_2<Object> originCall) {
                        return config.adaptRequest(originCall);
                    }

                    @Override
                    public final l<?> onResult(l<?> originObservable, retrofit2.b_2<Object> requestCall) {
                        return config.adaptResult(originObservable, requestCall);
                    }
                });
        // Checked here so a missing scheduler fails while building, with a clear message.
        s scheduler = config.getScheduler();
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        return builder
                .a(new g(scheduler))
                .a(config.getBaseUrl())
                .a(config.getHttpClient());
    }

    public static abstract class ObservableCallAdapterFactory extends retrofit2.c.a_2 {

        public abstract retrofit2.b_2<Object> onRequest(retrofit2.b_2<Object> originCall);

        public abstract l<?> onResult(l<?> originObservable, retrofit2.b_2<Object> requestCall);

        @Override
        public final retrofit2.c<?, ?> a(Type returnType, Annotation[] annotations, m retrofit) {
            // Returning null declines return types other than l, leaving them to other factories.
            if (o.a(returnType) != l.class) {
                return null;
            }

            final retrofit2.c<Object, ?> delegate = (retrofit2.c<Object, ?>) retrofit.a(this, returnType, annotations);

            return new retrofit2.c<Object, Object>() {
                @Override
                public Object a(retrofit2.b_2<Object> call) {
                    // onRequest runs before adaptation, so the result hook receives the same call
                    // that was actually adapted.
                    retrofit2.b_2<Object> requestCall = onRequest(call);
                    return onResult((l<?>) delegate.a(requestCall), requestCall);
                }

                @Override
                public Type a() {
                    // The response type is left as the delegate reports it.
                    return delegate.a();
                }
            };
        }
    }
}
