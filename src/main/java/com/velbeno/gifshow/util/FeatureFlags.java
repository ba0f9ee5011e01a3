package com.velbeno.gifshow.util;

import android.content.Context;

import com.velbeno.utility.AppGlobals;
import com.velbeno.utility.config.AppFlags;
import com.velbeno.utility.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What this install of the app can do, as the server is told at startup and as settings show.
 */
public final class FeatureFlags {
    private static final String PLAY_STORE_PACKAGE = "com.android.vending";

    /**
     * The features present, joined by commas, such as "camera,magic_emoji,google_play".
     */
    public static String getFeatureFlags(Context context) {
        List<String> features = new ArrayList<String>();
        if (DeviceInfo.hasCamera(context)) {
            features.add("camera");
        }
        if (!AppFlags.magicEmojiDisabled && !AppFlags.unsupportedDevice) {
            features.add("magic_emoji");
        }
        if (DeviceInfo.isPackageInstalled(context, PLAY_STORE_PACKAGE)) {
            features.add("google_play");
        }
        return android.text.TextUtils.join(",", features);
    }

    /**
     * Rating leads to the app's store page, so it is offered only where the store is installed.
     */
    public static boolean isRatingEnabled() {
        return DeviceInfo.isPackageInstalled(AppGlobals.appContext, PLAY_STORE_PACKAGE);
    }
}
