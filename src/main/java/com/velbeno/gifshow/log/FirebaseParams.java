package com.velbeno.gifshow.log;

import android.os.Bundle;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.QPhoto;

/**
 * Builds the event parameters sent to Firebase Analytics, with the same keys as AppsFlyerParams.
 */
public final class FirebaseParams {
    private FirebaseParams() {
    }

    /**
     * The parameters every event carries: the user's id, "" when logged out.
     */
    public static Bundle create() {
        Bundle params = new Bundle();
        params.putString("user_id", MainApplication.currentUser.isLoggedIn() ? MainApplication.currentUser.getId() : "");
        return params;
    }

    public static Bundle forPhoto(QPhoto photo, int index) {
        Bundle params = create();
        params.putString("photo_id", photo.entity.photoId);
        params.putString("photo_author_id", photo.getUserId());
        params.putInt("photo_type", photo.type);
        params.putInt("photo_index", index);
        return params;
    }

    public static Bundle forFollow(String url, int source, String targetUserId, String enterUrl) {
        Bundle params = create();
        params.putString("follow_url", url);
        params.putInt("follow_source", source);
        params.putString("target_user_id", targetUserId);
        params.putString("enter_url", enterUrl);
        return params;
    }
}
