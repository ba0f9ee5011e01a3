package com.velbeno.gifshow.init.module;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.velbeno.gifshow.MainApplication;

/**
 * Whether the Facebook SDK must be left alone: true when the app carries no Facebook application
 * id, which the SDK needs to start. FacebookPlatform then answers not logged in and unavailable.
 */
public final class FacebookSDKUtils {
    public static boolean isFacebookSdkAllowed() {
        try {
            MainApplication application = MainApplication.getInstance();
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null || info.metaData.get("com.facebook.sdk.ApplicationId") == null;
        } catch (Exception e) {
            return true;
        }
    }
}
