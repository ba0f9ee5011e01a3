/*
 * Resolves a host name by sending it as the dns query parameter of an HTTP DNS endpoint and
 * reading a JSON body whose data object is keyed by host name. parseResponse looks up the entry
 * for the queried host and turns each string in its ips array into a ResolvedIp with the
 * constructor's ttl.
 */
package com.velbeno.httpdns.future;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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

public final class BaiduResolveFuture extends ResolveFuture {
    public BaiduResolveFuture(OkHttpClient client, String host, long ttl) {
        super(client, host, ttl);
    }

    @Override
    protected final Request createRequest() {
        HttpUrl url = HttpUrl.parse("http://182.61.62.41")
                .newBuilder()
                .addQueryParameter("dns", host)
                .build();
        return new Request.Builder().url(url).build();
    }

    @Override
    protected final List<ResolvedIp> parseResponse(String body) throws IOException {
        List<ResolvedIp> result = new ArrayList<>();
        BaiduDnsResult baiduDnsResult = new Gson().fromJson(body, BaiduDnsResult.class);
        if (baiduDnsResult != null && baiduDnsResult.mData != null) {
            // The key must match host exactly as it was passed in. If the value is not a JSON
            // object, this cast throws ClassCastException, and ResolveFuture reports that as an
            // ExecutionException.
            JsonObject records = (JsonObject) baiduDnsResult.mData.get(host);
            if (records != null) {
                JsonElement ips = records.get("ips");
                // A missing ips field, or one that is not an array, leaves the result empty.
                if (ips instanceof JsonArray) {
                    JsonArray array = (JsonArray) ips;
                    for (int i = 0; i < array.size(); i++) {
                        String ip = array.get(i).getAsString();
                        result.add(new ResolvedIp(host, ip, ResolverType.HTTP, ttl));
                    }
                }
            }
        }
        return result;
    }

    /**
     * data stays a raw JsonObject because its keys are host names, not fixed field names.
     */
    static class BaiduDnsResult implements Serializable {
        private static final long serialVersionUID = 7218883443390149185L;

        @SerializedName("data")
        public JsonObject mData;
    }
}
