package com.velbeno.gifshow.login.model;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.utility.utils.DeviceInfo;

/**
 * VK 登录。token 和 open id 存在 "vk_" 开头的键下；它的登录 SDK 在本工程里只有替身，登录总是回调未登录
 */
public final class VkLogin extends Platform {
    /** 是否请求好友列表权限 */
    private final boolean friendsPermission;

    public VkLogin(Context context) {
        this(context, false);
    }

    public VkLogin(Context context, boolean friendsPermission) {
        super(context);
        this.friendsPermission = friendsPermission;
    }

    /**
     * 登录并请求了好友列表权限
     */
    public final boolean hasFriendsPermission() {
        return isLoggedIn() && friendsPermission;
    }

    @Override
    public final boolean isLoggedIn() {
        return prefs.getString("vk_token", null) != null;
    }

    @Override
    public final boolean isAvailable() {
        return DeviceInfo.isAppInstalled(context, "com.vkontakte.android");
    }

    @Override
    public final void login(Context context, ActivityResultListener activityResultListener) {
        if (activityResultListener != null) {
            activityResultListener.onActivityResult(0, Activity.RESULT_CANCELED, null);
        }
    }

    @Override
    public final void clearCredentials() {
        prefs.edit().remove("vk_token").remove("vk_open_id").commit();
    }

    @Override
    public final String getToken() {
        return prefs.getString("vk_token", null);
    }

    @Override
    public final String getOpenId() {
        return prefs.getString("vk_open_id", "");
    }

    @Override
    public final int getPlatformId() {
        return AppResources.Id.platform_id_vk;
    }

    @Override
    public final String getPlatformKey() {
        return "vk";
    }

    @Override
    public final String getDisplayName(Resources resources) {
        return resources.getString(AppResources.StringRes.vk_app_name);
    }
}
