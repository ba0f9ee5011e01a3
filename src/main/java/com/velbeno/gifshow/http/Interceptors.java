/*
 * OkHttp interceptors for video proxy traffic, plus the header source one of them reads.
 * ProxyRequestInterceptor copies the Accept-Language, User-Agent and Connection defaults from
 * VideoProxyHeadersProvider into each request. RetryInterceptor re-sends a request after a
 * timeout, connect failure or protocol error, but only while PingUtil reports the host as
 * reachable. The two interceptors share no state and interact only through the OkHttp chain.
 */
package com.velbeno.gifshow.http;

import com.velbeno.httpdns.ping.PingUtil;
import com.velbeno.utility.ThreadUtils;
import com.velbeno.video.proxy.source.HeadersProvider;

import java.io.IOException;
import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class Interceptors
{

    /**
     * Gives each request of the video proxy the headers of its HeadersProvider, unless it sets
     * them.
     */
    public static final class ProxyRequestInterceptor
        implements Interceptor
    {
        @Override
        public final Response intercept(Interceptor.Chain chain)
            throws IOException
        {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder();
            // A new provider is built for each request, so Accept-Language is read again from
            // ThreadUtils every time rather than cached.
            for (Map.Entry<String, String> header : new VideoProxyHeadersProvider().getHeaders().entrySet())
            {
                // Headers the caller already set take priority; only missing names are filled in,
                // so a custom User-Agent passes through unchanged.
                if (request.header(header.getKey()) == null)
                {
                    builder.header(header.getKey(), header.getValue());
                }
            }
            return chain.proceed(builder.build());
        }
    }
    
    public static final class RetryInterceptor
        implements Interceptor
    {

        // Retries a failed request up to three times as long as the host still answers a ping
        @Override
        public final Response intercept(Interceptor.Chain chain)
            throws IOException
        {
            Request request = chain.request();
            // i counts retries. Trace: attempts fail at i=0, 1 and 2 and each time i is raised; a
            // failure at i=3 rethrows, so there are at most four attempts.
            int i = 0;
            do
            {
                try
                {
                    Response response = chain.proceed(request);
                    return response;
                }
                catch (SocketTimeoutException e)
                {
                    // One probe with a 2000 ms limit; a positive result allows another attempt,
                    // and anything else rethrows the original exception.
                    if (i <= 2 && PingUtil.ping(request.url().host(), 1, 2000L) > 0L)
                    {
                        i++;
                        continue;
                    }
                    throw e;
                }
                catch (ConnectException e)
                {
                    if (i <= 2 && PingUtil.ping(request.url().host(), 1, 2000L) > 0L)
                    {
                        i++;
                        continue;
                    }
                    throw e;
                }
                catch (ProtocolException e)
                {
                    if (i <= 2 && PingUtil.ping(request.url().host(), 1, 2000L) > 0L)
                    {
                        i++;
                        continue;
                    }
                    throw e;
                }
            } while (true);
        }
    }

    public static final class VideoProxyHeadersProvider
        implements HeadersProvider
    {

        @Override
        public final Map<String, String> getHeaders()
        {
            Map<String, String> hashmap = new HashMap<>();
            hashmap.put("Accept-Language", ThreadUtils.getAcceptLanguage());
            // The same default values are used for every request that this provider serves.
            hashmap.put("User-Agent", "kwai-android");
            hashmap.put("Connection", "keep-alive");
            return hashmap;
        }
    }
}
