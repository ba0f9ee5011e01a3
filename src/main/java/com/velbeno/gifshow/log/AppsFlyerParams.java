package com.velbeno.gifshow.log;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.QPhoto;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the event values sent to AppsFlyer, with the same keys as FirebaseParams.
 */
public final class AppsFlyerParams {
    private AppsFlyerParams() {
    }

    /**
     * The values every event carries: the user's id, "" when logged out.
     */
    public static Map<String, Object> create() {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", MainApplication.currentUser.isLoggedIn() ? MainApplication.currentUser.getId() : "");
        return params;
    }

    public static Map<String, Object> forPhoto(QPhoto photo, int index) {
        Map<String, Object> params = create();
        params.put("photo_id", photo.entity.photoId);
        params.put("photo_author_id", photo.getUserId());
        params.put("photo_type", photo.type);
        params.put("photo_index", index);
        return params;
    }

    public static Map<String, Object> forFollow(String url, int source, String targetUserId, String enterUrl) {
        Map<String, Object> params = create();
        params.put("follow_url", url);
        params.put("follow_source", source);
        params.put("target_user_id", targetUserId);
        params.put("enter_url", enterUrl);
        return params;
    }
}
