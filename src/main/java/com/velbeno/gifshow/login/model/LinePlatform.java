/*
 * Implements LINE login, keeping token, expiry and user id in preferences under line_ keys.
 * isLoggedIn requires a stored token and an unexpired line_expires. isAvailable checks only for
 * the LINE package, and login opens LineSSOActivity. clearCredentials first calls into the LINE
 * SDK context and then removes all three keys.
 */
package com.velbeno.gifshow.login.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.login.activity.LineSSOActivity;
import com.velbeno.utility.utils.DeviceInfo;

import jp.line.android.sdk.LineSdkContextManager;

public final class LinePlatform extends Platform {
    public LinePlatform(Context context) {
        super(context);
    }

    @Override
    public final boolean isLoggedIn() {
        // A missing expiry reads 0, so a token without one counts as logged out; an expiry 1000 ms
        // in the past also gives false.
        return prefs.getString("line_token", null) != null && prefs.getLong("line_expires", 0L) > System.currentTimeMillis();
    }

    @Override
    public final boolean isAvailable() {
        return DeviceInfo.isAppInstalled(context, "jp.naver.line.android");
    }

    @Override
    public final void login(Context context, ActivityResultListener activityResultListener) {
        Intent intent = new Intent(context, LineSSOActivity.class);
        // From a GifshowActivity the intent uses request code 529 and the listener gets the
        // result; from other contexts it is started plainly and the listener is not used.
        if (context instanceof GifshowActivity) {
            ((GifshowActivity) context).startActivityForCallback(intent, 529, activityResultListener);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public final void clearCredentials() {
        try {
            // Any Throwable from the SDK call is printed and ignored so the stored keys are still
            // removed.
            LineSdkContextManager.getSdkContext().c().b();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        SharedPreferences.Editor edit = prefs.edit();
        edit.remove("line_token");
        edit.remove("line_id");
        edit.remove("line_expires");
        edit.commit();
    }

    /**
     * expires is the token's expiry in epoch millis as compared in isLoggedIn, and openId the id
     * returned by getOpenId.
     */
    public final void saveToken(String token, long expires, String openId) {
        // The three values go in one commit, written synchronously before this returns.
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("line_token", token);
        edit.putLong("line_expires", expires);
        edit.putString("line_id", openId);
        edit.commit();
    }

    @Override
    public final String getToken() {
        return prefs.getString("line_token", null);
    }

    @Override
    public final int getPlatformId() {
        return AppResources.Id.platform_id_line;
    }

    @Override
    public final String getPlatformKey() {
        return "line";
    }

    @Override
    public final String getOpenId() {
        // Defaults to an empty string, whereas getToken defaults to null.
        return prefs.getString("line_id", "");
    }

    @Override
    public final String getDisplayName(Resources resources) {
        return resources.getString(AppResources.Strings.line);
    }
}
