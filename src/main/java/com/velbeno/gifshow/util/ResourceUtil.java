/*
 * Static helpers that reach the application's Resources and convert dp to pixels through the
 * MainApplication singleton, so callers need no Context.
 */
package com.velbeno.gifshow.util;

import android.content.res.Resources;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.utility.DisplayUtils;

public final class ResourceUtil {
    private static int screenWidth = 0;
    private static int screenHeight = 0;

    public static Resources getResources() {
        return MainApplication.getInstance().getResources();
    }

    public static int dpToPx(float dp) {
        return DisplayUtils.dpToPx(MainApplication.getInstance(), dp);
    }
}
