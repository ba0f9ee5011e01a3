package com.velbeno.gifshow.login.model;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.utility.utils.DeviceInfo;

/**
 * 新浪微博登录。token 和 open id 存在 "sina_" 开头的键下；它的登录 SDK 在本工程里只有替身，登录总是回调未登录
 */
public final class SinaWeiboLogin extends Platform {
    public SinaWeiboLogin(Context context) {
        super(context);
    }

    @Override
    public final boolean isLoggedIn() {
        return prefs.getString("sina_token", null) != null;
    }

    @Override
    public final boolean isAvailable() {
        return DeviceInfo.isAppInstalled(context, "com.sina.weibo");
    }

    @Override
    public final void login(Context context, ActivityResultListener activityResultListener) {
        if (activityResultListener != null) {
            activityResultListener.onActivityResult(0, Activity.RESULT_CANCELED, null);
        }
    }

    @Override
    public final void clearCredentials() {
        prefs.edit().remove("sina_token").remove("sina_open_id").commit();
    }

    @Override
    public final String getToken() {
        return prefs.getString("sina_token", null);
    }

    @Override
    public final String getOpenId() {
        return prefs.getString("sina_open_id", "");
    }

    @Override
    public final int getPlatformId() {
        return AppResources.Id.platform_id_sina_weibo;
    }

    @Override
    public final String getPlatformKey() {
        return "sina2.0";
    }

    @Override
    public final String getDisplayName(Resources resources) {
        return resources.getString(AppResources.StringRes.sina_weibo);
    }
}
