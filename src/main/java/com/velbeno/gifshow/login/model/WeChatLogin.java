package com.velbeno.gifshow.login.model;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.utility.utils.DeviceInfo;

/**
 * 微信登录。token 和 open id 存在 "wechat_" 开头的键下；它的登录 SDK 在本工程里只有替身，登录总是回调未登录
 */
public final class WeChatLogin extends Platform {
    public WeChatLogin(Context context) {
        super(context);
    }

    @Override
    public final boolean isLoggedIn() {
        return prefs.getString("wechat_token", null) != null;
    }

    @Override
    public final boolean isAvailable() {
        return DeviceInfo.isAppInstalled(context, "com.tencent.mm");
    }

    @Override
    public final void login(Context context, ActivityResultListener activityResultListener) {
        if (activityResultListener != null) {
            activityResultListener.onActivityResult(0, Activity.RESULT_CANCELED, null);
        }
    }

    @Override
    public final void clearCredentials() {
        prefs.edit().remove("wechat_token").remove("wechat_open_id").commit();
    }

    @Override
    public final String getToken() {
        return prefs.getString("wechat_token", null);
    }

    @Override
    public final String getOpenId() {
        return prefs.getString("wechat_open_id", "");
    }

    @Override
    public final int getPlatformId() {
        return AppResources.Id.platform_id_wechat_friend;
    }

    @Override
    public final String getPlatformKey() {
        return "weixin";
    }

    @Override
    public final String getDisplayName(Resources resources) {
        return resources.getString(AppResources.StringRes.wechat_friend);
    }
}
