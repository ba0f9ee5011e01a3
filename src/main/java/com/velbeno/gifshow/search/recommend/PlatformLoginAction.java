/*
 * Runs when a login flow returns and opens the friends list for the stored source when the
 * platform is logged in and, read as a VkLogin, holds friends permission.
 */
package com.velbeno.gifshow.search.recommend;

import android.content.Intent;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.PlatformFriendsActivity;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.login.model.Platform;
import com.velbeno.gifshow.login.model.VkLogin;
import com.velbeno.gifshow.model.response.StartupResponse.FriendSource;

final class PlatformLoginAction implements ActivityResultListener {
    final Platform platform;
    final FriendSource source;

    PlatformLoginAction(Platform platform, FriendSource friendSource) {
        this.platform = platform;
        this.source = friendSource;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The platform must be a VkLogin or the cast throws ClassCastException. Because of
        // short-circuiting, the cast is reached only after isLoggedIn returns true.
        if (this.platform.isLoggedIn() && ((VkLogin) this.platform).hasFriendsPermission()) {
            PlatformFriendsActivity.start(MainApplication.getTopActivity(), this.source);
        }
    }
}
