/*
 * At application creation, this reads the package's version name and version code from the package
 * manager into static fields on MainApplication.
 */
package com.velbeno.gifshow.init.module;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.init.InitModule;
import com.velbeno.utility.Log;

public class VersionInfoInitModule extends InitModule {

    @Override
    public final void onApplicationCreate(MainApplication application) {
        PackageManager pm = application.getPackageManager();
        try {
            // Any failure, such as an unknown package name, is logged under the "@" tag, and the
            // static version fields keep their previous values.
            PackageInfo pi = pm.getPackageInfo(MainApplication.packageName, PackageManager.GET_SIGNATURES);
            if (pi != null) {
                MainApplication.versionName = pi.versionName;
                MainApplication.versionCode = pi.versionCode; // version code of package
            }
        }catch (Throwable tr) {
            Log.e("@", "fail to version", tr);
        }
    }
}
