package com.app.preference.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.velbeno.utility.AppGlobals;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Opens the preference files by name, keeps the key prefix of each key scope, and turns the
 * objects kept in preferences to JSON and back.
 */
public final class PreferenceHelper {
    private static final Gson GSON = new Gson();
    private static final Map<String, String> keyPrefixes = new ConcurrentHashMap<String, String>();

    /**
     * Gives the preference file of a name, on the application context AppGlobals holds; that
     * context must be set before the first file is opened.
     */
    public static final Provider provider = new Provider();

    public static final class Provider {
        public SharedPreferences get(String name) {
            return AppGlobals.appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
    }

    /**
     * The prefix of the keys of a scope, "" until one is set. Keys of the "user" scope carry the
     * signed-in user's prefix, so each user keeps their own values.
     */
    public static String getKeyPrefix(String scope) {
        String prefix = keyPrefixes.get(scope);
        return prefix == null ? "" : prefix;
    }

    /**
     * Sets the prefix of a scope, such as the user id and "_" for "user" when a user signs in;
     * "" when they sign out.
     */
    public static void setKeyPrefix(String scope, String prefix) {
        keyPrefixes.put(scope, prefix == null ? "" : prefix);
    }

    /**
     * The object as JSON; null gives null, which removes a key when it is stored.
     */
    public static String serialize(Object value) {
        return value == null ? null : GSON.toJson(value);
    }

    /**
     * The object that the JSON holds, as the type given; "" gives null.
     *
     * @throws com.google.gson.JsonSyntaxException when the text is not JSON of that type
     */
    public static Object deserialize(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
