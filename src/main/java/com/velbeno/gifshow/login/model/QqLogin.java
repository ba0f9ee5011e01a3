package com.velbeno.gifshow.login.model;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.webview.WebAuthActivity;
import com.velbeno.utility.utils.DeviceInfo;

/**
 * QQ 登录：在 WebAuthActivity 中打开 QQ 的 OAuth 页面，从跳转地址里取 token 和 open id，存在 "qq_" 开头的键下
 */
public final class QqLogin extends Platform implements AuthCallback {
    static final String AUTH_URL = "https://graph.qq.com/oauth2.0/authorize";
    static final String REDIRECT_URL = "auth://tauth.qq.com/";

    public QqLogin(Context context) {
        super(context);
    }

    public static boolean isQqInstalled(Context context) {
        return DeviceInfo.isAppInstalled(context, "com.tencent.mobileqq");
    }

    @Override
    public final String getAuthUrl() {
        return Uri.parse(AUTH_URL).buildUpon()
                .appendQueryParameter("response_type", "token")
                .appendQueryParameter("client_id", context.getPackageName())
                .appendQueryParameter("redirect_uri", REDIRECT_URL)
                .appendQueryParameter("display", "mobile")
                .build().toString();
    }

    @Override
    public final int handleAuthCallback(String url) {
        if (url.startsWith(AUTH_URL)) {
            return 0;
        }
        if (!url.startsWith(REDIRECT_URL)) {
            return 1;
        }
        // 结果在 # 之后，形如 access_token=...&expires_in=...&openid=...
        Uri result = Uri.parse(REDIRECT_URL + "?" + Uri.parse(url).getEncodedFragment());
        String token = result.getQueryParameter("access_token");
        if (token != null) {
            prefs.edit().putString("qq_token", token)
                    .putString("qq_open_id", result.getQueryParameter("openid"))
                    .commit();
        }
        return 2;
    }

    @Override
    public final boolean hasAccessToken() {
        return isLoggedIn();
    }

    @Override
    public final boolean isLoggedIn() {
        return prefs.getString("qq_token", null) != null;
    }

    @Override
    public final boolean isAvailable() {
        return true;
    }

    @Override
    public final void login(Context context, ActivityResultListener activityResultListener) {
        Intent intent = new Intent(context, WebAuthActivity.class);
        if (context instanceof GifshowActivity) {
            ((GifshowActivity) context).startActivityForCallback(intent, 530, activityResultListener);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public final void clearCredentials() {
        prefs.edit().remove("qq_token").remove("qq_open_id").commit();
    }

    @Override
    public final String getToken() {
        return prefs.getString("qq_token", null);
    }

    @Override
    public final String getOpenId() {
        return prefs.getString("qq_open_id", "");
    }

    @Override
    public final int getPlatformId() {
        return AppResources.Id.platform_id_tencent_qq;
    }

    @Override
    public final String getPlatformKey() {
        return "qq2.0";
    }

    @Override
    public final String getDisplayName(Resources resources) {
        return resources.getString(R.string.qq);
    }
}
