/*
 * Treats phone login as a Platform with no stored credentials: it is never logged in, always
 * available, login and clearCredentials do nothing, and token, key, open id and display name all
 * return null, so getPlatformId is the only method that carries data.
 */
package com.velbeno.gifshow.login.account;

import android.content.Context;
import android.content.res.Resources;

import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.login.LoginRes;
import com.velbeno.gifshow.login.model.Platform;

public final class PhonePlatform extends Platform {
    public PhonePlatform(Context context) {
        super(context);
    }

    @Override
    public final boolean isLoggedIn() {
        return false;
    }

    /**
     * Returning true means the login statistics add no "web" marker to extraMessage for this
     * platform.
     */
    @Override
    public final boolean isAvailable() {
        return true;
    }

    @Override
    public final void login(Context context, ActivityResultListener listener) {
    }

    @Override
    public final String getToken() {
        return null;
    }

    @Override
    public final int getPlatformId() {
        return LoginRes.Id.platform_id_phone;
    }

    @Override
    public final String getPlatformKey() {
        return null;
    }

    @Override
    public final String getOpenId() {
        return null;
    }

    @Override
    public final String getDisplayName(Resources resources) {
        return null;
    }

    @Override
    public final void clearCredentials() {
    }
}
