/*
 * Resolves a host name by sending it as the domain query parameter of an HTTP DNS endpoint and
 * reading a JSON reply; each string in data.ipList becomes a ResolvedIp with the constructor's
 * ttl.
 */
package com.velbeno.httpdns.future;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.velbeno.httpdns.ResolvedIp;
import com.velbeno.httpdns.ResolverType;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class XyResolveFuture extends ResolveFuture {
    public XyResolveFuture(OkHttpClient client, String host, long ttl) {
        super(client, host, ttl);
    }

    @Override
    protected final Request createRequest() {
        HttpUrl url = HttpUrl.parse("http://ipdispatch.live.xycdn.com/dnsQuery")
                .newBuilder()
                .addQueryParameter("domain", host)
                .build();
        return new Request.Builder().url(url).build();
    }

    @Override
    protected final List<ResolvedIp> parseResponse(String body) throws IOException {
        List<ResolvedIp> result = new ArrayList<>();
        XyDnsResult dnsResult = new Gson().fromJson(body, XyDnsResult.class);
        // An empty body, which Gson parses to null, or a missing data object or ipList, gives an
        // empty list rather than an error.
        if (dnsResult != null && dnsResult.mDns != null && dnsResult.mDns.mIps != null) {
            for (String ip : dnsResult.mDns.mIps) {
                result.add(new ResolvedIp(host, ip, ResolverType.HTTP, ttl));
            }
        }
        return result;
    }

    static class XyDnsResult implements Serializable {
        private static final long serialVersionUID = -335733803503061138L;

        @SerializedName("data")
        public Dns mDns;

        static class Dns implements Serializable {
            private static final long serialVersionUID = 885197072954703475L;

            @SerializedName("ipList")
            public List<String> mIps;
        }
    }
}
