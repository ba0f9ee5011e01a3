/*
 * Implements SharedPreferences on top of a content provider, so every read and write goes through
 * the context's ContentResolver using URIs from KwaiPreferenceProvider.buildUri. Each getter
 * builds a query URI from the key and a type name. It then reads column 0 of the first row through
 * the matching private read helper, which also closes the cursor. The editor gathers puts and
 * removes in one ContentValues and sends them in a single insert on apply or commit, while clear
 * issues its delete as soon as it is called. String sets, listeners and getAll throw
 * UnsupportedOperationException.
 */
package com.velbeno.gifshow.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import java.util.Map;
import java.util.Set;

public final class KwaiPreferences implements SharedPreferences {
    private Context context;

    /**
     * Each edit() call makes a new instance, so editors never share pending values. The buffer is
     * not emptied after apply, so calling apply again resends the same entries.
     */
    private static final class KwaiPreferencesEditor implements SharedPreferences.Editor {
        private Context context;
        private ContentValues values = new ContentValues();

        @Override
        public final SharedPreferences.Editor putStringSet(String key, Set<String> values) {
            throw new UnsupportedOperationException();
        }

        KwaiPreferencesEditor(Context context) {
            this.context = context;
        }

        @Override
        public final void apply() {
            // An empty buffer sends nothing, so a commit with no puts makes no provider call. All
            // buffered entries, including the nulls written by remove, go in one insert, and any
            // exception from the resolver or provider is dropped, so a failed write is silent.
            if (this.values.size() > 0) {
                try {
                    this.context.getContentResolver().insert(KwaiPreferenceProvider.buildUri("key", "type"), this.values);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public final SharedPreferences.Editor clear() {
            // The delete runs as soon as clear is called, before any buffered puts are sent.
            // Values already buffered in this editor stay and are still inserted on the next
            // apply.
            this.context.getContentResolver().delete(KwaiPreferenceProvider.buildUri("key", "type"), null, null);
            return this;
        }

        @Override
        public final boolean commit() {
            // Returns true whatever the insert outcome, because apply swallows every failure.
            apply();
            return true;
        }

        @Override
        public final SharedPreferences.Editor putBoolean(String key, boolean value) {
            this.values.put(key, Boolean.valueOf(value));
            return this;
        }

        @Override
        public final SharedPreferences.Editor putFloat(String key, float value) {
            this.values.put(key, Float.valueOf(value));
            return this;
        }

        @Override
        public final SharedPreferences.Editor putInt(String key, int value) {
            this.values.put(key, Integer.valueOf(value));
            return this;
        }

        @Override
        public final SharedPreferences.Editor putLong(String key, long value) {
            this.values.put(key, Long.valueOf(value));
            return this;
        }

        @Override
        public final SharedPreferences.Editor putString(String key, String value) {
            this.values.put(key, value);
            return this;
        }

        @Override
        public final SharedPreferences.Editor remove(String key) {
            // A removal is sent as a null entry for the key in the same insert as the puts. A
            // later put for the same key replaces that null, because ContentValues holds one value
            // per key.
            this.values.putNull(key);
            return this;
        }
    }

    public KwaiPreferences(Context context) {
        this.context = context;
    }

    @Override
    public final SharedPreferences.Editor edit() {
        return new KwaiPreferencesEditor(this.context);
    }

    @Override
    public final void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Map<String, ?> getAll() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Set<String> getStringSet(String key, Set<String> defValues) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final String getString(String key, String defaultValue) {
        try {
            // Any exception from the query, such as an unreachable provider, yields defaultValue.
            // A null cursor or an empty result also yields defaultValue through readString.
            return readString(this.context.getContentResolver().query(KwaiPreferenceProvider.buildUri(key, "string"), null, null, null, null), defaultValue);
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    @Override
    public final long getLong(String key, long defaultValue) {
        try {
            return readLong(this.context.getContentResolver().query(KwaiPreferenceProvider.buildUri(key, "long"), null, null, null, null), defaultValue);
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    @Override
    public final float getFloat(String key, float defaultValue) {
        try {
            return readFloat(this.context.getContentResolver().query(KwaiPreferenceProvider.buildUri(key, "float"), null, null, null, null), defaultValue);
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    @Override
    public final boolean getBoolean(String key, boolean defaultValue) {
        try {
            // The stored value is read as an int, and any non-zero value counts as true.
            return readBoolean(this.context.getContentResolver().query(KwaiPreferenceProvider.buildUri(key, "boolean"), null, null, null, null), defaultValue);
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    @Override
    public final int getInt(String key, int defaultValue) {
        try {
            // The type name in the URI is "integer", while the other getters use the Java type
            // name.
            return readInt(this.context.getContentResolver().query(KwaiPreferenceProvider.buildUri(key, "integer"), null, null, null, null), defaultValue);
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    @Override
    public final boolean contains(String key) {
        try {
            // Reuses the boolean read with the "contain" type, so a non-zero int in column 0 means
            // present. A null cursor, an empty result or an exception each give false.
            return readBoolean(this.context.getContentResolver().query(KwaiPreferenceProvider.buildUri(key, "contain"), null, null, null, null), false);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Has three outcomes: a first row gives column 0, a null cursor or no rows gives defaultValue,
     * and an exception while reading gives an empty string instead of the default. The finally
     * block closes any non-null cursor, including on the early return.
     */
    private static String readString(Cursor cursor, String defaultValue) {
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Throwable t) {
                return "";
            } finally {
                cursor.close();
            }
        }
        return defaultValue;
    }

    private static boolean readBoolean(Cursor cursor, boolean defaultValue) {
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(0) != 0;
                }
            } catch (Throwable t) {
                // Unlike the no-row case, a read error returns false whatever defaultValue is.
                return false;
            } finally {
                cursor.close();
            }
        }
        return defaultValue;
    }

    private static int readInt(Cursor cursor, int defaultValue) {
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }
            } catch (Throwable t) {
                // A read error returns -1 instead of defaultValue, and readLong and readFloat do
                // the same with -1L and -1.0f.
                return -1;
            } finally {
                cursor.close();
            }
        }
        return defaultValue;
    }

    private static long readLong(Cursor cursor, long defaultValue) {
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
            } catch (Throwable t) {
                return -1L;
            } finally {
                cursor.close();
            }
        }
        return defaultValue;
    }

    private static float readFloat(Cursor cursor, float defaultValue) {
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getFloat(0);
                }
            } catch (Throwable t) {
                return -1.0f;
            } finally {
                cursor.close();
            }
        }
        return defaultValue;
    }
}
