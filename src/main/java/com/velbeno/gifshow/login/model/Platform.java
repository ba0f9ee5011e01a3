/*
 * Defines what each login platform exposes: availability, login, stored credentials, ids and
 * display name. It gives every platform a handle to one shared preferences file, which the
 * subclasses read and write under their own key prefixes. toOauthJson turns any platform's key,
 * token, open id and optional secret into a single JSON object.
 */
package com.velbeno.gifshow.login.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.callback.result.ActivityResultListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class of the login platforms. Credentials are kept in the app's shared preferences.
 */
public abstract class Platform {
    /**
     * Holds the application context, so keeping a Platform does not keep an Activity alive.
     */
    protected Context context;
    /**
     * One file, named by MainApplication.appDirName and opened with mode 0 (private), is shared by
     * every platform.
     */
    protected SharedPreferences prefs;

    public Platform(Context context2) {
        // A null context falls back to the application instance, so context is set in either case.
        if (context2 != null) {
            context = context2.getApplicationContext();
        } else {
            context = MainApplication.getInstance();
        }
        prefs = context.getSharedPreferences(MainApplication.appDirName, 0);
    }

    public abstract void clearCredentials();

    public abstract String getDisplayName(Resources resources);

    /**
     * Empty by default, which makes toOauthJson leave out access_token_secret unless a subclass
     * returns a value.
     */
    public String getAccessTokenSecret() {
        return "";
    }

    public abstract int getPlatformId();

    public abstract String getPlatformKey();

    public abstract String getOpenId();

    public abstract String getToken();

    /**
     * Empty unless overridden, as NaverPlatform does with its stored type.
     */
    public String getTokenType() {
        return "";
    }

    public abstract boolean isAvailable();

    public abstract boolean isLoggedIn();

    public abstract void login(Context context, ActivityResultListener activityResultListener);

    public static JSONObject toOauthJson(Platform platform) {
        JSONObject json = new JSONObject();
        try {
            String platformKey = platform.getPlatformKey();
            // A key containing "qq2.0" is sent as "qqweibo2.0"; any other key passes through
            // unchanged.
            if (platform.getPlatformKey().contains("qq2.0")) {
                platformKey = "qqweibo2.0";
            }
            json.put("platform", platformKey);
            // A null token makes JSONObject.put remove the name, so access_token is absent rather
            // than null, as with a Facebook account that has no saved token.
            json.put("access_token", platform.getToken());
            json.put("open_id", platform.getOpenId());
            if (!TextUtils.isEmpty(platform.getAccessTokenSecret())) {
                json.put("access_token_secret", platform.getAccessTokenSecret());
            }
        } catch (JSONException unused) {
        }
        // On a JSONException the object keeps whatever was put before the failure.
        return json;
    }
}
