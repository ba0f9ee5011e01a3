package com.velbeno.utility.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Base64;

/**
 * 一个命名的偏好文件，除了基本类型还可以保存Bundle（含Serializable的值）。
 */
public final class PreferenceStore {
    private final SharedPreferences preferences;

    private PreferenceStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * The store of that name in the app's private preference files.
     */
    public static PreferenceStore get(Context context, String name) {
        return new PreferenceStore(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public static PreferenceStore open(Context context, String name) {
        return get(context, name);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    /**
     * The bundle stored under the key, or null when there is none or it can't be read back.
     */
    public Bundle getBundle(String key) {
        String encoded = preferences.getString(key, null);
        if (encoded == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return parcel.readBundle(PreferenceStore.class.getClassLoader());
        } catch (RuntimeException e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }

    public Editor edit() {
        return new Editor(preferences.edit());
    }

    public static final class Editor {
        private final SharedPreferences.Editor editor;

        Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public Editor putString(String key, String value) {
            editor.putString(key, value);
            return this;
        }

        public Editor putLong(String key, long value) {
            editor.putLong(key, value);
            return this;
        }

        /**
         * Stores the bundle as its parcel, so its values must be parcelable or serializable.
         */
        public Editor putBundle(String key, Bundle bundle) {
            Parcel parcel = Parcel.obtain();
            try {
                parcel.writeBundle(bundle);
                editor.putString(key, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP));
            } finally {
                parcel.recycle();
            }
            return this;
        }

        public Editor clear() {
            editor.clear();
            return this;
        }

        public void apply() {
            editor.apply();
        }
    }
}
