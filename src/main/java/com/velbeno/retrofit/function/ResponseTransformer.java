package com.velbeno.retrofit.function;

import com.velbeno.retrofit.model.ApiResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

/**
 * Unwraps an API reply to its payload, as a map function or as a transformer of the whole stream.
 * Replies whose result is not 1 have already failed the stream in ResponseCodeHandler.
 */
public class ResponseTransformer<T> implements Function<ApiResponse<T>, T>, ObservableTransformer<ApiResponse<T>, T> {
    @Override
    public T apply(ApiResponse<T> response) throws Exception {
        return response.body;
    }

    @Override
    public ObservableSource<T> apply(Observable<ApiResponse<T>> upstream) {
        return upstream.map(this);
    }
}
