package com.velbeno.gifshow.http;

import com.velbeno.utility.ThreadUtils;
import com.velbeno.video.proxy.source.HeadersProvider;

import java.util.HashMap;
import java.util.Map;

public final class Interceptors$1
    implements HeadersProvider
{

    @Override
    public final Map<String, String> getHeaders()
    {
        // A new map is built on each call, so the language header always follows the current
        // getAcceptLanguage() value.
        Map<String, String> hashmap = new HashMap<>();
        hashmap.put("Accept-Language", ThreadUtils.getAcceptLanguage());
        hashmap.put("User-Agent", "kwai-android");
        hashmap.put("Connection", "keep-alive");
        return hashmap;
    }
}
