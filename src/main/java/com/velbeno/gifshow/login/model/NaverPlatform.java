/*
 * Implements NAVER login, storing token, token type and expiry in preferences. isAvailable
 * requires the NAVER search package plus a true result from b_2.a for at least one of two OAuth2
 * login action strings. login opens NaverSSOActivity. saveToken and clearCredentials write through
 * apply, which does not wait for the disk write. getTokenType returns the stored type, where
 * Platform otherwise returns an empty string.
 */
package com.velbeno.gifshow.login.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.login.activity.NaverSSOActivity;
import com.velbeno.utility.utils.DeviceInfo;

public final class NaverPlatform extends Platform {
    public NaverPlatform(Context context) {
        super(context);
    }

    @Override
    public final boolean isLoggedIn() {
        // Only the token is checked; naver_expires is stored but not read here.
        return prefs.getString("naver_token", null) != null;
    }

    @Override
    public final boolean isAvailable() {
        return DeviceInfo.isAppInstalled(context, "com.nhn.android.search") && (com.nhn.android.naverlogin.a.b_2.a(context, "com.nhn.android.search.action.OAUTH2_LOGIN") || com.nhn.android.naverlogin.a.b_2.a(context, "com.naver.android.action.OAUTH2_LOGIN"));
    }

    @Override
    public final void login(Context context, ActivityResultListener activityResultListener) {
        Intent intent = new Intent(context, NaverSSOActivity.class);
        // From a GifshowActivity the intent uses request code 8 and the listener gets the result;
        // from other contexts it is started plainly and the listener is not used.
        if (context instanceof GifshowActivity) {
            ((GifshowActivity) context).startActivityForCallback(intent, 8, activityResultListener);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public final void clearCredentials() {
        SharedPreferences.Editor edit = prefs.edit();
        edit.remove("naver_expires");
        edit.remove("naver_token");
        edit.remove("naver_token_type");
        edit.apply();
    }

    /**
     * tokenType is the type returned by getTokenType, and expires the expiry.
     */
    public final void saveToken(String token, String tokenType, long expires) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("naver_token", token);
        edit.putString("naver_token_type", tokenType);
        edit.putLong("naver_expires", expires);
        edit.apply();
    }

    @Override
    public final String getToken() {
        return prefs.getString("naver_token", null);
    }

    @Override
    public final int getPlatformId() {
        return AppResources.Id.platform_id_naver;
    }

    @Override
    public final String getPlatformKey() {
        return "naver";
    }

    @Override
    public final String getOpenId() {
        // No open id is stored for this platform, so this is always empty.
        return "";
    }

    @Override
    public final String getTokenType() {
        return prefs.getString("naver_token_type", "");
    }

    @Override
    public final String getDisplayName(Resources resources) {
        return "NAVER";
    }
}
