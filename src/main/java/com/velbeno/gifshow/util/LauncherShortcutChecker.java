/*
 * Reports whether the home screen already holds a shortcut titled with the app name, by querying
 * the favorites table of a launcher content provider. The provider authority is looked up among
 * installed packages by the launcher READ_SETTINGS permission. Stock launcher authorities serve as
 * the fallback. Any exception along the way gives false.
 */
package com.velbeno.gifshow.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.velbeno.gifshow.AppResources.StringRes;
import com.velbeno.gifshow.MainApplication;

import java.util.List;

public final class LauncherShortcutChecker {
    public static boolean isLauncherShortcutExists() {
        boolean exists = false;
        try {
            ContentResolver contentResolver = MainApplication.getInstance().getContentResolver();
            StringBuilder stringBuilder = new StringBuilder();
            String findLauncherAuthority = findLauncherAuthority(MainApplication.getInstance(), "com.android.launcher.permission.READ_SETTINGS");
            stringBuilder.append("content://");
            if (TextUtils.isEmpty(findLauncherAuthority)) {
                // Below API 19 the launcher2 authority is assumed; from 19 on, the launcher3 one.
                if (Build.VERSION.SDK_INT < 19) {
                    stringBuilder.append("com.android.launcher2.settings");
                } else {
                    stringBuilder.append("com.android.launcher3.settings");
                }
            } else {
                stringBuilder.append(findLauncherAuthority);
            }
            findLauncherAuthority = stringBuilder.append("/favorites?notify=true").toString();
            // Matches rows whose title equals the app name string; one or more rows means the
            // shortcut exists.
            Cursor query = contentResolver.query(Uri.parse(findLauncherAuthority), new String[]{"title"}, "title=? ", new String[]{MainApplication.getInstance().getString(StringRes.kwai_app_name)}, null);
            if (query != null && query.getCount() > 0) {
                exists = true;
            }
            if (query != null && !query.isClosed()) {
                query.close();
            }
        } catch (Exception e) {
            // Any exception is printed and counted as no shortcut.
            e.printStackTrace();
            exists = false;
        }
        return exists;
    }

    private static String findLauncherAuthority(Context context, String permission) {
        // Flag 8 is GET_PROVIDERS, which fills packageInfo.providers; without it the provider
        // arrays below would be null.
        List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(8);
        if (installedPackages == null || installedPackages.isEmpty()) {
            return null;
        }
        // The first provider in list order whose read or write permission equals the given one
        // wins, with read checked before write; no match gives null.
        for (PackageInfo packageInfo : installedPackages) {
            ProviderInfo[] providerInfoArr = packageInfo.providers;
            if (providerInfoArr != null && providerInfoArr.length > 0) {
                for (ProviderInfo providerInfo : providerInfoArr) {
                    if (permission.equals(providerInfo.readPermission)) {
                        return providerInfo.authority;
                    }
                    if (permission.equals(providerInfo.writePermission)) {
                        return providerInfo.authority;
                    }
                }
            }
        }
        return null;
    }
}
