/*
 * Watches API responses and, for result 13, stores a DelayRule under the request path with the
 * server's throttle duration and delay, so DelayInterceptor waits before the next request to that
 * path. Responses of other types, or without a raw response, are ignored.
 */
package com.velbeno.gifshow.retrofit.throttle;

import com.velbeno.retrofit.model.ApiResponse;

import io.reactivex.functions.Consumer;

import java.net.URL;

public final class DelayRuleRecorder implements Consumer<Object> {
    @Override
    public final void accept(Object response) throws Exception {
        if (response instanceof ApiResponse) {
            ApiResponse apiResponse = (ApiResponse) response;
            // 13: the server asks to slow down further requests to this path
            if (apiResponse.result == 13) {
                URL url;
                if (apiResponse.rawResponse != null) {
                    url = apiResponse.rawResponse.request().url().url();
                } else {
                    url = null;
                }
                if (url != null) {
                    // Only the path is used as the key, so host and query are ignored: /a/b?x=1
                    // and /a/b?x=2 share one rule, and a newer rule replaces an older one.
                    DelayRuleRegistry.getInstance().register(url.getPath(), new DelayRule(apiResponse.throttleDurationMillis, apiResponse.throttleDelayMillis));
                }
            }
        }
    }
}
