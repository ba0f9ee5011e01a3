/*
 * Decides whether the app must load secondary dex files itself, and runs MultiDex.install with
 * fixed argument pairs. When installation throws, it posts a toast and rethrows. The VM version is
 * parsed once into a static flag when the class loads.
 */
package com.velbeno.gifshow.util;

import android.content.Context;
import android.widget.Toast;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.multidex.MultiDex;
import com.velbeno.utility.ThreadUtils;
import com.velbeno.utility.config.AppFlags;
import com.velbeno.utility.utils.DeviceInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MultiDexInstaller {
    public static final boolean nativeMultiDexSupported = isVmVersionSupported(System.getProperty("java.vm.version"));

    public static boolean needsMultiDex() {
        // True when the AppFlags switch is on, when the VM version is 2.0 or lower or cannot be
        // parsed, or when the API level is below 21. Any one of these is enough.
        return AppFlags.enabled || !nativeMultiDexSupported || !DeviceInfo.isApiLevelAtLeast(21);
    }

    public static void installMultiDex(Context context) {
        installMultiDexOrNotify(context, 2, 50);
    }

    public static void installMultiDexMinimal(Context context) {
        installMultiDexOrNotify(context, 2, 1);
    }

    public static void installMultiDexSecondary(Context context) {
        installMultiDexOrNotify(context, 3, 1);
    }

    /**
     * The toast is posted through ThreadUtils instead of being shown inline. The exception is then
     * rethrown, so the caller still sees the failure.
     */
    private static void installMultiDexOrNotify(final Context context, int step, int ratio) {
        try {
            MultiDex.install(context, step, ratio);
        } catch (Exception e) {
            ThreadUtils.post(new Runnable() {
                @Override
                public final void run() {
                    Toast.makeText(context, AppResources.StringRes.no_space, 1).show();
                }
            });
            throw e;
        }
    }

    private static boolean isVmVersionSupported(String vmVersion) {
        if (vmVersion != null) {
            Matcher matcher = Pattern.compile("(\\d+)\\.(\\d+)(\\.\\d+)?").matcher(vmVersion);
            if (matcher.matches()) {
                try {
                    int major = Integer.parseInt(matcher.group(1));
                    int minor = Integer.parseInt(matcher.group(2));
                    // Only versions above 2.0 pass. "2.1.0" gives major 2, minor 1 and true, while
                    // "2.0.0" and "1.6" give false. A bare "2" does not match the pattern and also
                    // gives false.
                    return major > 2 || (major == 2 && minor > 0);
                } catch (NumberFormatException e) {
                    return false;
                }
            }
            return false;
        }
        return false;
    }
}
