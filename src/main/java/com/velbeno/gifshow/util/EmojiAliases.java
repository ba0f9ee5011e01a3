package com.velbeno.gifshow.util;

import com.google.gson.Gson;

import java.util.Map;

public final class EmojiAliases {
    // Gson returns null for an empty JSON string, so this map is null
    public static final Map<String, String> parsedMap = new Gson()
            .fromJson("",
            new com.google.gson.reflect.TypeToken<Map<String, String>>() {}.getType());
}
