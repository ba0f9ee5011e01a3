/*
 * Runs when a platform login flow returns and opens the friends list for the stored source on the
 * top activity once the platform reports a login.
 */
package com.velbeno.gifshow.search.recommend;

import android.content.Intent;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.PlatformFriendsActivity;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.login.model.Platform;
import com.velbeno.gifshow.model.response.StartupResponse.FriendSource;

final class GenericLoginCallback implements ActivityResultListener {
    final Platform platform;
    final FriendSource source;

    GenericLoginCallback(Platform platform, FriendSource friendSource) {
        this.platform = platform;
        this.source = friendSource;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No permission check is made here, and codes and intent are ignored. A failed or
        // cancelled login opens nothing.
        if (this.platform.isLoggedIn()) {
            PlatformFriendsActivity.start(MainApplication.getTopActivity(), this.source);
        }
    }
}
