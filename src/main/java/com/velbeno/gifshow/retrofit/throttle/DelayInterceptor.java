package com.velbeno.gifshow.retrofit.throttle;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class DelayInterceptor implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        String path = chain.request().url().url().getPath();
        // Taken even when expired or zero, so stale rules are cleared by the next request.
        DelayRule rule = DelayRuleRegistry.getInstance().take(path);
        if (!(rule == null || rule.expiresAt <= System.currentTimeMillis() || rule.delayMillis <= 0)) {
            try {
                // Blocks the calling thread. An interrupt ends the wait early and is kept, so the
                // request that follows fails as cancelled.
                Thread.sleep(rule.delayMillis);
            } catch (Throwable e) {
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        return chain.proceed(chain.request());
    }
}
