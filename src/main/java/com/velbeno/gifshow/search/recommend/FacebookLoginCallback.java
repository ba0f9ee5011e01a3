/*
 * Runs when a Facebook login flow returns. If the platform now reports a logged-in session that
 * also holds friends permission, it opens the friends list for the stored source on the top
 * activity.
 */
package com.velbeno.gifshow.search.recommend;

import android.content.Intent;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.PlatformFriendsActivity;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.login.model.FacebookPlatform;
import com.velbeno.gifshow.model.response.StartupResponse.FriendSource;

final class FacebookLoginCallback implements ActivityResultListener {
    final FacebookPlatform facebookPlatform;
    final FriendSource source;

    FacebookLoginCallback(FacebookPlatform facebookPlatform, FriendSource friendSource) {
        this.facebookPlatform = facebookPlatform;
        this.source = friendSource;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.facebookPlatform.isLoggedIn() && this.facebookPlatform.hasFriendsPermission()) {
            PlatformFriendsActivity.start(MainApplication.getTopActivity(), this.source);
        }
    }
}
