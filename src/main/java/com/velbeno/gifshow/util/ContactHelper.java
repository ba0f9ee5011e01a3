package com.velbeno.gifshow.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.velbeno.gifshow.MainApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Reads the phone's address book: the whole book, or only the entries added since the last read,
 * as the JSON text that is uploaded to find friends; and a contact's name by its id.
 */
public final class ContactHelper {
    private static final String PREFERENCES = "contacts";
    private static final String KEY_READ = "read_entries";

    private ContactHelper() {
    }

    /**
     * Returns a JSON array of {"name", "mobile"} entries, or null when the address book cannot be
     * read (no permission). With increment only the entries not read before are listed. A null
     * context means the application's.
     */
    public static String readContacts(Context context, boolean increment) throws JSONException {
        if (context == null) {
            context = MainApplication.getAppContext();
        }
        Cursor cursor;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
        } catch (SecurityException e) {
            return null;
        }
        if (cursor == null) {
            return null;
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        Set<String> read = new HashSet<>(preferences.getStringSet(KEY_READ, new HashSet<String>()));
        JSONArray contacts = new JSONArray();
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String mobile = cursor.getString(1);
                if (mobile == null) {
                    continue;
                }
                mobile = mobile.replaceAll("[^+0-9]", "");
                // An entry already read is left out of an increment.
                if (read.add(name + "\n" + mobile) || !increment) {
                    JSONObject contact = new JSONObject();
                    contact.put("name", name == null ? "" : name);
                    contact.put("mobile", mobile);
                    contacts.put(contact);
                }
            }
        } finally {
            cursor.close();
        }
        preferences.edit().putStringSet(KEY_READ, read).apply();
        return contacts.toString();
    }

    /** The display name of the address book's contact with this id, or null. */
    public static String getContactName(String contactId) {
        Cursor cursor;
        try {
            cursor = MainApplication.getAppContext().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts.DISPLAY_NAME}, ContactsContract.Contacts._ID + "=?",
                    new String[]{contactId}, null);
        } catch (SecurityException e) {
            return null;
        }
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
