package com.velbeno.gifshow.login.model;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.utility.utils.DeviceInfo;

/**
 * Twitter 登录。token 和 open id 存在 "twitter_" 开头的键下；它的登录 SDK 在本工程里只有替身，登录总是回调未登录
 */
public final class TwitterLogin extends Platform {
    public TwitterLogin(Context context) {
        super(context);
    }

    /**
     * Twitter SDK 的初始化；这里的 SDK 是替身，无需初始化
     */
    public static void initSdk(Context context) {
    }

    @Override
    public final boolean isLoggedIn() {
        return prefs.getString("twitter_token", null) != null;
    }

    @Override
    public final boolean isAvailable() {
        return DeviceInfo.isAppInstalled(context, "com.twitter.android");
    }

    @Override
    public final void login(Context context, ActivityResultListener activityResultListener) {
        if (activityResultListener != null) {
            activityResultListener.onActivityResult(0, Activity.RESULT_CANCELED, null);
        }
    }

    @Override
    public final void clearCredentials() {
        prefs.edit().remove("twitter_token").remove("twitter_open_id").commit();
    }

    @Override
    public final String getToken() {
        return prefs.getString("twitter_token", null);
    }

    @Override
    public final String getOpenId() {
        return prefs.getString("twitter_open_id", "");
    }

    @Override
    public final int getPlatformId() {
        return AppResources.Id.platform_id_twitter;
    }

    @Override
    public final String getPlatformKey() {
        return "twitter";
    }

    @Override
    public final String getDisplayName(Resources resources) {
        return resources.getString(AppResources.StringRes.twitter);
    }
}
