/*
 * Adds navigation on top of LoginStatListener: onSuccess runs the parent's success logging first
 * and only then may open the friends page, using the stored context and the friend source that
 * SocialLoginPlatforms derives from the platform id.
 */
package com.velbeno.gifshow.login.callback;

import android.content.Context;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.PlatformFriendsActivity;
import com.velbeno.gifshow.entity.QCurrentUser;
import com.velbeno.gifshow.login.model.Platform;
import com.velbeno.gifshow.login.scroll.SocialLoginPlatforms;

/**
 * After a successful login, opens the platform friends page when the current user
 * is flagged to be shown recommended users.
 */
public final class ShowFriendsListener extends LoginStatListener {
    private final Context context;

    public ShowFriendsListener(Context context, Platform platform) {
        super(platform);
        this.context = context;
    }

    @Override
    public final void onSuccess() {
        super.onSuccess();
        QCurrentUser currentUser = MainApplication.currentUser;
        // The flag key is the fixed prefix followed by the user id, so each account has its own
        // flag; a missing key reads false and nothing opens.
        if (currentUser.getBoolean("gifshow_is_show_signup_recommend_user" + currentUser.getId(), false)) {
            PlatformFriendsActivity.start(this.context, SocialLoginPlatforms.getFriendSource(platform.getPlatformId()), false, true);
        }
    }
}
