package com.velbeno.utility.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reads fields of a JSON object with a default for a field that is missing, null or of another
 * type.
 */
public final class JsonUtils {

    public static boolean has(JsonObject json, String key) {
        return getElement(json, key) != null;
    }

    /**
     * The field, or null when it is missing or JSON null.
     */
    public static JsonElement getElement(JsonObject json, String key) {
        JsonElement element = json.get(key);
        return element == null || element.isJsonNull() ? null : element;
    }

    public static String getString(JsonObject json, String key, String defaultValue) {
        try {
            JsonElement element = getElement(json, key);
            return element == null ? defaultValue : element.getAsString();
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static boolean getBoolean(JsonObject json, String key, boolean defaultValue) {
        try {
            JsonElement element = getElement(json, key);
            return element == null ? defaultValue : element.getAsBoolean();
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static int getInt(JsonObject json, String key, int defaultValue) {
        try {
            JsonElement element = getElement(json, key);
            return element == null ? defaultValue : element.getAsInt();
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /**
     * The number, or 0.
     */
    public static long getLong(JsonObject json, String key) {
        try {
            JsonElement element = getElement(json, key);
            return element == null ? 0L : element.getAsLong();
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    public static double getDouble(JsonObject json, String key) {
        try {
            JsonElement element = getElement(json, key);
            return element == null ? 0.0 : element.getAsDouble();
        } catch (RuntimeException e) {
            return 0.0;
        }
    }
}
