package com.velbeno.gifshow.login.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.facebook.FacebookSdk;
import com.facebook.internal.NativeProtocol;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.init.module.FacebookSDKUtils;
import com.velbeno.gifshow.login.activity.FacebookSSOActivity;
import com.velbeno.utility.utils.DeviceInfo;

/**
 * Facebook login. The token, user id, expiry and friends-permission flag live in the shared
 * preferences under "facebook_" keys.
 */
public final class FacebookPlatform extends Platform {
    public FacebookPlatform(Context context) {
        super(context);
    }

    @Override
    public final boolean isLoggedIn() {
        boolean z = false;
        if (FacebookSDKUtils.isFacebookSdkAllowed()) {
            return false;
        }
        try {
            // Initialisation failures are only printed. The check below still runs on the stored
            // values.
            FacebookSdk.sdkInitialize(MainApplication.getInstance());
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // Logged in only with a stored token whose expiry, in epoch millis, is still ahead of the
        // clock. A missing expiry reads as 0 and counts as expired.
        if (prefs.getString("facebook_token", null) != null && prefs.getLong("facebook_expires", 0L) > System.currentTimeMillis()) {
            z = true;
        }
        return z;
    }

    @Override
    public final boolean isAvailable() {
        boolean z = false;
        if (FacebookSDKUtils.isFacebookSdkAllowed()) {
            return false;
        }
        try {
            FacebookSdk.sdkInitialize(MainApplication.getInstance());
            // Unavailable only when this check returns -1 and neither of the two listed packages
            // is installed. Any throwable in this block also yields false.
            if (NativeProtocol.getLatestAvailableProtocolVersionForService(20121101) == -1 && !DeviceInfo.isAppInstalled(context, "com.facebook.katana") && !DeviceInfo.isAppInstalled(context, "com.facebook.orca")) {
                return false;
            }
            z = true;
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return z;
    }

    @Override
    public final void login(Context activity, ActivityResultListener activityResultListener) {
        startSsoLogin(activity, activityResultListener, false);
    }

    /**
     * The SSO activity starts only when isFacebookSdkAllowed returns false. Otherwise nothing
     * happens and the listener is never called. z is passed through unchanged.
     */
    public static void startSsoLogin(Context activity, ActivityResultListener activityResultListener, boolean z) {
        if (!FacebookSDKUtils.isFacebookSdkAllowed()) {
            FacebookSSOActivity.start(activity, activityResultListener, z);
        }
    }

    @Override
    public final void clearCredentials() {
        // SDK logout failures are ignored, so the stored credentials below are still removed.
        try {
            com.facebook.login.LoginManager.getInstance();
            com.facebook.login.LoginManager.logOut();
        } catch (Exception unused) {
        }
        SharedPreferences.Editor edit = prefs.edit();
        edit.remove("facebook_token");
        edit.remove("facebook_id");
        edit.remove("facebook_expires");
        edit.remove("facebook_has_friends_permission");
        // commit writes synchronously, so the removal is on disk before return. saveToken uses
        // apply instead.
        edit.commit();
    }

    public final void setFriendsPermission(boolean z) {
        prefs.edit().putBoolean("facebook_has_friends_permission", z).commit();
    }

    public final boolean hasFriendsPermission() {
        return prefs.getBoolean("facebook_has_friends_permission", false);
    }

    public final void saveToken(String str, long j, String str2) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("facebook_token", str);
        edit.putLong("facebook_expires", j);
        edit.putString("facebook_id", str2);
        edit.apply();
    }

    @Override
    public final String getToken() {
        return prefs.getString("facebook_token", null);
    }

    @Override
    public final int getPlatformId() {
        return AppResources.Id.platform_id_facebook;
    }

    @Override
    public final String getPlatformKey() {
        return "facebook_kwai";
    }

    @Override
    public final String getOpenId() {
        // Returns an empty string, not null, when no id is stored.
        return prefs.getString("facebook_id", "");
    }

    @Override
    public final String getDisplayName(Resources resources) {
        return resources.getString(AppResources.Strings.facebook);
    }
}
