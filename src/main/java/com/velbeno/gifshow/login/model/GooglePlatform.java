/*
 * Tracks Google sign-in through two preference keys that saveToken writes and clearCredentials
 * removes. isLoggedIn checks only that a token is stored and applies no expiry. isAvailable asks
 * Google Play services for their status. login opens GoogleSSOActivity and routes the result to
 * the listener when it can.
 */
package com.velbeno.gifshow.login.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.login.activity.GoogleSSOActivity;

public final class GooglePlatform extends Platform {
    public GooglePlatform(Context context) {
        super(context);
    }

    @Override
    public final boolean isLoggedIn() {
        return prefs.getString("google_token", null) != null;
    }

    @Override
    public final boolean isAvailable() {
        boolean available = false;
        try {
            // Only status 0, the success result of isGooglePlayServicesAvailable, counts as
            // available; any other status or an exception gives false.
            if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(MainApplication.getInstance()) == 0) {
                available = true;
            }
            return available;
        } catch (Exception unused) {
            return false;
        }
    }

    @Override
    public final void login(Context context, ActivityResultListener activityResultListener) {
        Intent intent = new Intent(context, GoogleSSOActivity.class);
        // From a GifshowActivity the intent goes out with request code 520 and the listener gets
        // the result; from any other context it is started plainly and the listener is not used.
        if (context instanceof GifshowActivity) {
            ((GifshowActivity) context).startActivityForCallback(intent, 520, activityResultListener);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public final void clearCredentials() {
        SharedPreferences.Editor edit = prefs.edit();
        edit.remove("google_token");
        edit.remove("google_id");
        edit.commit();
    }

    public final void saveToken(String token, String openId) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("google_token", token);
        edit.putString("google_id", openId);
        // commit writes both keys synchronously, so isLoggedIn sees the token as soon as this
        // returns.
        edit.commit();
    }

    @Override
    public final String getToken() {
        return prefs.getString("google_token", null);
    }

    @Override
    public final int getPlatformId() {
        return AppResources.Id.platform_id_googleplus;
    }

    @Override
    public final String getPlatformKey() {
        return "google";
    }

    @Override
    public final String getOpenId() {
        return prefs.getString("google_id", "");
    }

    @Override
    public final String getDisplayName(Resources resources) {
        // Fixed text; resources is not used.
        return "Google";
    }
}
