package com.velbeno.retrofit.utils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * Named values carried on a request as its tag, so later interceptors can read what earlier ones
 * decided.
 */
public final class RequestTags {
    private RequestTags() {
    }

    public static Request withTag(Request request, String key, Object value) {
        Tags tags = new Tags();
        if (request.tag() instanceof Tags) {
            tags.values.putAll(((Tags) request.tag()).values);
        }
        tags.values.put(key, value);
        return request.newBuilder().tag(tags).build();
    }

    /** The value set under key, or null. */
    public static Object getTag(Request request, String key) {
        Object tag = request.tag();
        return tag instanceof Tags ? ((Tags) tag).values.get(key) : null;
    }

    private static final class Tags {
        final Map<String, Object> values = new HashMap<>();
    }
}
