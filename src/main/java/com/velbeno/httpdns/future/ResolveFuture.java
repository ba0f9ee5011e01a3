/*
 * Runs one HTTP DNS query per get call and blocks the caller until it completes or the timeout
 * passes. await resets the shared done, error and result fields, sends the subclass's
 * createRequest through OkHttp asynchronously, and waits on this object. The callback stores the
 * parsed list or the failure, then sets done and notifies under that monitor.
 */
package com.velbeno.httpdns.future;

import com.velbeno.httpdns.ResolvedIp;
import com.velbeno.utility.concurrent.BaseFuture;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class ResolveFuture extends BaseFuture {
    private final OkHttpClient client;
    protected final String host;
    protected final long ttl;

    private boolean done;
    private Throwable error;
    private List<ResolvedIp> result;

    public ResolveFuture(OkHttpClient client, String host, long ttl) {
        this.client = client;
        this.host = host;
        this.ttl = ttl;
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return await(timeout, unit);
    }

    private List<ResolvedIp> await(long duration, TimeUnit timeUnit) throws InterruptedException, ExecutionException,
            TimeoutException {
        // Resetting these fields lets the same instance be queried again, and each call sends a
        // fresh request.
        done = false;
        error = null;
        result = null;
        Request request = createRequest();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public final void onFailure(Call call, IOException e) {
                error = e;
                synchronized (ResolveFuture.this) {
                    done = true;
                    ResolveFuture.this.notifyAll();
                }
            }

            @Override
            public final void onResponse(Call call, Response response) throws IOException {
                try {
                    // A non-2xx status closes the body and becomes an IOException, so it takes the
                    // same error path as a parse failure.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("Unexpected HTTP status " + response.code());
                    }
                    String body = new String(response.body().bytes(), "utf-8");
                    result = parseResponse(body);
                } catch (Throwable e) {
                    error = e;
                }
                synchronized (ResolveFuture.this) {
                    done = true;
                    ResolveFuture.this.notifyAll();
                }
            }
        });
        synchronized (this) {
            // Checking done first skips the wait when the callback has already run. A duration of
            // 0 waits with no limit, since Object.wait(0) blocks until notified.
            if (!done) wait(timeUnit.toMillis(duration));
        }
        if (!done) {
            throw new TimeoutException();
        }
        if (error != null) {
            throw new ExecutionException(error);
        }
        return result;
    }

    protected abstract List<ResolvedIp> parseResponse(String body) throws IOException;

    protected abstract Request createRequest();
}
