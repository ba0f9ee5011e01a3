/*
 * Stores comment drafts in a private SharedPreferences file, keyed by the current user id and the
 * photo id. An ordered key list is loaded once when the class initializes and is rewritten as JSON
 * in the same edit as every save. At most 20 drafts are kept, and the least recently saved one is
 * evicted first.
 */
package com.velbeno.gifshow.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.retrofit.GsonUtil;
import com.velbeno.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class PhotoCommentHistory {

    /**
     * Ordered from oldest to newest, so the last element is the most recently saved key.
     */
    private final static List<String> historyKeys = new ArrayList<String>();

    private static SharedPreferences preferences = MainApplication.getInstance().getSharedPreferences("photo_comment_preference_name", Context.MODE_PRIVATE);

    static {
        // A parse failure is printed and leaves the list empty, so class initialization does not
        // fail.
        try {
            List<String> list = GsonUtil.ResponseParser.fromJson(preferences.getString("key_photo_comment_key_order", ""), new TypeToken<List<String>>() {
            }.getType());
            if (list != null && !list.isEmpty()) {
                historyKeys.addAll(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveComment(QPhoto p, String comment) {
        String key = (MainApplication.currentUser.getId() + " - " + p.entity.photoId);
        if (StringUtils.isEmpty((CharSequence) comment)) {
            // An empty comment deletes the draft and its key from the order.
            historyKeys.remove(key);
            preferences.edit().remove(key).putString("key_photo_comment_key_order", GsonUtil.ResponseParser.toJson(historyKeys)).apply();
        } else {
            // Removing before adding moves an existing key to the end, so a re-saved draft counts
            // as newest and the list never holds duplicates.
            historyKeys.remove(key);
            historyKeys.add(key);
            // After the 21st distinct key is added, index 0 is the least recently saved one. Its
            // stored draft is removed in the same edit that writes the new draft.
            if (historyKeys.size() > 20) {
                preferences.edit().remove(historyKeys.remove(0)).putString(key, comment).putString("key_photo_comment_key_order", GsonUtil.ResponseParser.toJson(historyKeys)).apply();
            } else {
                preferences.edit().putString(key, comment).putString("key_photo_comment_key_order", GsonUtil.ResponseParser.toJson(historyKeys)).apply();
            }
        }
    }

    public static String getComment(QPhoto p) {
        return preferences.getString((MainApplication.currentUser.getId() + " - " + p.entity.photoId), "");
    }

}
