/*
 * Implements KakaoTalk login with a single token in preferences: saveToken writes it,
 * clearCredentials removes it, and isLoggedIn and getToken read it. Availability depends only on
 * the KakaoTalk package being installed, and login opens KakaoTalkSSOActivity. No open id is
 * stored, so getOpenId always returns an empty string.
 */
package com.velbeno.gifshow.login.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.login.activity.KakaoTalkSSOActivity;
import com.velbeno.utility.utils.DeviceInfo;

public final class KakaoTalkPlatform extends Platform {
    public KakaoTalkPlatform(Context context) {
        super(context);
    }

    @Override
    public final boolean isLoggedIn() {
        // Token presence alone counts; this platform stores no expiry.
        return prefs.getString("kakaotalk_token", null) != null;
    }

    @Override
    public final boolean isAvailable() {
        return DeviceInfo.isAppInstalled(context, "com.kakao.talk");
    }

    @Override
    public final void login(Context context, ActivityResultListener activityResultListener) {
        Intent intent = new Intent(context, KakaoTalkSSOActivity.class);
        // From a GifshowActivity the intent uses request code 521 and the listener gets the
        // result; from other contexts it is started plainly and the listener is not used.
        if (context instanceof GifshowActivity) {
            ((GifshowActivity) context).startActivityForCallback(intent, 521, activityResultListener);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public final void clearCredentials() {
        SharedPreferences.Editor edit = prefs.edit();
        edit.remove("kakaotalk_token");
        edit.commit();
    }

    public final void saveToken(String str) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("kakaotalk_token", str);
        // commit writes synchronously, so isLoggedIn reports true as soon as this returns.
        edit.commit();
    }

    @Override
    public final String getToken() {
        return prefs.getString("kakaotalk_token", null);
    }

    @Override
    public final int getPlatformId() {
        return AppResources.Id.platform_id_kakaotalk;
    }

    @Override
    public final String getPlatformKey() {
        return "kakaotalk";
    }

    @Override
    public final String getOpenId() {
        return "";
    }

    @Override
    public final String getDisplayName(Resources resources) {
        return "KakaoTalk";
    }
}
