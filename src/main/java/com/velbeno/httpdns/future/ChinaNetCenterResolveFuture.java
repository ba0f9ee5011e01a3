/*
 * Resolves a host name through an HTTP DNS endpoint that takes its query in request headers rather
 * than in the URL and replies in plain text, one address per line.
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

public final class ChinaNetCenterResolveFuture extends ResolveFuture {
    public ChinaNetCenterResolveFuture(OkHttpClient client, String host, long ttl) {
        super(client, host, ttl);
    }

    @Override
    protected final Request createRequest() {
        HttpUrl url = HttpUrl.parse("http://sdkoptedge.chinanetcenter.com")
                .newBuilder()
                .build();
        return new Request.Builder()
                .url(url)
                .header("WS_URL", host + "/")
                .header("WS_RETIP_NUM", "3")
                .header("WS_URL_TYPE", "1")
                .build();
    }

    @Override
    protected final List<ResolvedIp> parseResponse(String body) throws IOException {
        String[] ips = body.split("\n");
        List<ResolvedIp> result = new ArrayList<>();
        for (String ip : ips) {
            ip = ip.trim();
            if (ip.isEmpty()) {
                continue;
            }
            result.add(new ResolvedIp(host, ip, ResolverType.HTTP, ttl));
        }
        return result;
    }
}
