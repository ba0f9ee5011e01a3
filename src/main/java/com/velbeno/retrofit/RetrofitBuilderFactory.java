/*
 * Builds a Retrofit.Builder from a RetrofitConfig. Retrofit consults converter and call-adapter
 * factories in the order they are added: scalar types go to the scalars converter before Gson, and
 * Observable methods reach the custom hook factory before the RxJava2 factory. The hook factory
 * wraps each call with config.adaptRequest before the RxJava2 adapter turns it into an Observable,
 * then passes that Observable through config.adaptResult. The base URL and OkHttp client also come
 * from the config.
 */
package com.velbeno.retrofit;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;

public final class RetrofitBuilderFactory {
    public static Retrofit.Builder createBuilder(final RetrofitConfig config) {
        // String and primitive or boxed bodies are handled by the scalars converter; every other
        // type falls through to Gson.
        Retrofit.Builder builder = new Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(config.getGson()))
                .addCallAdapterFactory(new ObservableCallAdapterFactory() {
                    @Override
                    public final retrofit2.Call<Object> onRequest(retrofit2.Call<Object> originCall) {
                        return config.adaptRequest(originCall);
                    }

                    @Override
                    public final Observable<?> onResult(Observable<?> originObservable, retrofit2.Call<Object> requestCall) {
                        return config.adaptResult(originObservable, requestCall);
                    }
                });
        Scheduler scheduler = config.getScheduler();
        // Fails before any further building when the config supplies no scheduler.
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        return builder
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(scheduler))
                .baseUrl(config.getBaseUrl())
                .client(config.getHttpClient());
    }

    public static abstract class ObservableCallAdapterFactory extends retrofit2.CallAdapter.Factory {

        public abstract retrofit2.Call<Object> onRequest(retrofit2.Call<Object> originCall);

        public abstract Observable<?> onResult(Observable<?> originObservable, retrofit2.Call<Object> requestCall);

        @Override
        public final retrofit2.CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // Returning null declines return types other than Observable, leaving them to other factories.
            if (getRawType(returnType) != Observable.class) {
                return null;
            }

            // nextCallAdapter searches only the factories added after this one, so the RxJava2
            // adapter builds the actual Observable; Retrofit throws if none matches.
            final retrofit2.CallAdapter<Object, ?> delegate = (retrofit2.CallAdapter<Object, ?>) retrofit.nextCallAdapter(this, returnType, annotations);

            return new retrofit2.CallAdapter<Object, Object>() {
                @Override
                public Object adapt(retrofit2.Call<Object> call) {
                    // The request hook runs first, and the result hook receives the same, possibly
                    // replaced, call alongside the Observable built from it.
                    retrofit2.Call<Object> requestCall = onRequest(call);
                    return onResult((Observable<?>) delegate.adapt(requestCall), requestCall);
                }

                @Override
                public Type responseType() {
                    // Delegated so that the converters see the body type from the Observable's
                    // type argument.
                    return delegate.responseType();
                }
            };
        }
    }
}
