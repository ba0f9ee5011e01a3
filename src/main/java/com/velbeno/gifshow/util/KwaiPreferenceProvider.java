package com.velbeno.gifshow.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.List;
import java.util.Map;

/**
 * Serves one preference file to every process of the app, for KwaiPreferences. A query URI names
 * the value type and the key, as buildUri makes it; an insert stores all the values it carries (a
 * null value removes its key) and a delete clears the file.
 */
public final class KwaiPreferenceProvider extends ContentProvider {
    public static final String AUTHORITY = "com.kwai.intl.preferences";
    private static final String PREFERENCES_NAME = "kwai_preferences";

    private SharedPreferences preferences;

    public static Uri buildUri(String key, String type) {
        return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(type).appendPath(key).build();
    }

    @Override
    public boolean onCreate() {
        preferences = getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return true;
    }

    /**
     * One row with the value in column 0, booleans as 1 or 0; no row when the key is not stored.
     * The "contain" type always gives one row, 1 when the key is stored.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        String type = path.get(0);
        String key = path.get(1);
        MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
        Map<String, ?> all = preferences.getAll();
        if ("contain".equals(type)) {
            cursor.addRow(new Object[]{all.containsKey(key) ? 1 : 0});
        } else if (all.containsKey(key)) {
            Object value = all.get(key);
            cursor.addRow(new Object[]{value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            Object value = entry.getValue();
            if (value == null) {
                editor.remove(entry.getKey());
            } else if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(entry.getKey(), (Float) value);
            } else {
                editor.putString(entry.getKey(), value.toString());
            }
        }
        editor.apply();
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = preferences.getAll().size();
        preferences.edit().clear().apply();
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        insert(uri, values);
        return values.size();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
