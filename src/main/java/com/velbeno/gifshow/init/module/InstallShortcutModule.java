package com.velbeno.gifshow.init.module;

import android.content.Intent;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.init.InitModule;
import com.velbeno.gifshow.util.LauncherShortcutChecker;

/**
 * Puts the app's shortcut on the launcher once, after the first launch, unless one is there.
 */
public class InstallShortcutModule extends InitModule {
    @Override
    public final void onPostLaunch() {
        super.onPostLaunch();
        if (PreferenceStore.isShortcutInstalled()) {
            return;
        }
        runOnWorker(new Runnable() {
            @Override
            public final void run() {
                MainApplication application = MainApplication.getInstance();
                if (!LauncherShortcutChecker.isLauncherShortcutExists()) {
                    Intent launch = new Intent(application, HomeActivity.class);
                    launch.setAction(Intent.ACTION_MAIN);
                    launch.addCategory(Intent.CATEGORY_LAUNCHER);
                    Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                    install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
                    install.putExtra(Intent.EXTRA_SHORTCUT_NAME, application.getString(R.string.kwai_app_name));
                    install.putExtra("duplicate", false);
                    application.sendBroadcast(install);
                }
                PreferenceStore.markShortcutInstalled();
            }
        });
    }
}
