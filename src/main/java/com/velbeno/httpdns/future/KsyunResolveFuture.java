/*
 * Queries an HTTP DNS endpoint with the host in the dn parameter and turns each
 * semicolon-separated address in the plain-text reply into a ResolvedIp with the given ttl.
 */
package com.velbeno.httpdns.future;

import com.velbeno.httpdns.ResolvedIp;
import com.velbeno.httpdns.ResolverType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class KsyunResolveFuture extends ResolveFuture {
    public KsyunResolveFuture(OkHttpClient client, String host, long ttl) {
        super(client, host, ttl);
    }

    @Override
    protected final Request createRequest() {
        HttpUrl url = HttpUrl.parse("http://hdns.ksyun.com/d")
                .newBuilder()
                .addQueryParameter("dn", host)
                .build();
        return new Request.Builder().url(url).build();
    }

    @Override
    protected final List<ResolvedIp> parseResponse(String body) throws IOException {
        String[] ips = body.split(";");
        List<ResolvedIp> result = new ArrayList<>();
        for (String ip : ips) {
            // An empty body splits to a single empty string, which is skipped here, so the result
            // is an empty list; surrounding whitespace is kept as part of an address.
            if (ip.isEmpty()) {
                continue;
            }
            result.add(new ResolvedIp(host, ip, ResolverType.HTTP, ttl));
        }
        return result;
    }
}
