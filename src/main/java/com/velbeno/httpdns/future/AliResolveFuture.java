/*
 * Resolves a host name through an HTTP DNS endpoint that answers in JSON. createRequest puts the
 * host in the host_key query parameter. ResolveFuture passes each successful response body to
 * parseResponse, which maps every address of the first dns entry to a ResolvedIp carrying the host
 * and ttl given at construction.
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

public final class AliResolveFuture extends ResolveFuture {
    public AliResolveFuture(OkHttpClient client, String host, long ttl) {
        super(client, host, ttl);
    }

    @Override
    protected final Request createRequest() {
        HttpUrl url = HttpUrl.parse("http://umc.danuoyi.alicdn.com/dns_resolve")
                .newBuilder()
                .addQueryParameter("host_key", host)
                .build();
        return new Request.Builder().url(url).build();
    }

    @Override
    protected final List<ResolvedIp> parseResponse(String body) throws IOException {
        List<ResolvedIp> result = new ArrayList<>();
        AliDnsResult dnsResult = new Gson().fromJson(body, AliDnsResult.class);
        // Only the first element of the dns list is read. A body that Gson parses to null, a null
        // or empty dns list, or a missing ips field all give an empty list rather than an error.
        if (dnsResult != null && dnsResult.mDns != null && !dnsResult.mDns.isEmpty() && dnsResult.mDns.get(0).mIPs != null) {
            for (AliDnsResult.Dns.IP ip : dnsResult.mDns.get(0).mIPs) {
                result.add(new ResolvedIp(host, ip.mIP, ResolverType.HTTP, ttl));
            }
        }
        return result;
    }

    static class AliDnsResult implements Serializable {
        private static final long serialVersionUID = 889204483350113764L;

        @SerializedName("dns")
        public List<Dns> mDns;

        static class Dns implements Serializable {
            private static final long serialVersionUID = -8209765852007673956L;

            @SerializedName("ips")
            public List<IP> mIPs;

            static class IP implements Serializable {

                private static final long serialVersionUID = 585581692137083357L;

                @SerializedName("ip")
                public String mIP;
            }
        }
    }
}
