package com.velbeno.retrofit.consumer;

import io.reactivex.functions.Consumer;

/**
 * Wraps side callbacks of a request, such as loggers, so that an exception thrown in them is
 * printed instead of failing the request.
 */
public final class RetrofitCallbacks {
    private RetrofitCallbacks() {
    }

    public static <T> Consumer<T> wrap(final Consumer<T> consumer) {
        return new Consumer<T>() {
            @Override
            public void accept(T t) throws Exception {
                try {
                    consumer.accept(t);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
