/*
 * On Google Play builds, configures AppsFlyer at application start with Android ID collection off
 * and the current user's id. Five seconds later, on the worker, it starts tracking and reports an
 * "Active User" event once, on the calendar day after install.
 */
package com.velbeno.gifshow.init.module;

import android.content.pm.PackageManager;

import com.app.preference.PreferenceStore;
import com.appsflyer.AppsFlyerLib;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.init.InitModule;

import java.util.Calendar;

public class AppsFlyerInitModule extends InitModule {

    @Override
    public final void onApplicationCreate(final MainApplication application) {
        super.onApplicationCreate(application);
        if (MainApplication.isGooglePlayChannel()) {
            try {
                AppsFlyerLib.getInstance().setCollectAndroidID(false);
                AppsFlyerLib.getInstance().setAndroidIdData(MainApplication.unknownPlatform);
                AppsFlyerLib.getInstance().setCustomerUserId(MainApplication.currentUser.getUserId());
                // Exceptions from the setup calls above are rethrown as IllegalArgumentException;
                // the delayed task runs later, outside this try.
                runOnWorkerDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppsFlyerLib.getInstance().startTracking(application, "YOUR_APPSFLYER_DEV_KEY");
                        if (MainApplication.isGooglePlayChannel() && !PreferenceStore.isActiveUserAppsflyerReported()) {
                            long installTime = 0;
                            try {
                                // If the package info cannot be read, installTime stays 0, so the
                                // window check below fails and the flag is set without reporting.
                                installTime = MainApplication.getInstance().getPackageManager().getPackageInfo(MainApplication.packageName, PackageManager.GET_SIGNATURES).firstInstallTime;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The window is 1000*60*60*24*2 = 172,800,000 ms after install; once
                            // past it, the flag is set so the check stops repeating.
                            if (installTime + 1000 * 60 * 60 * 24 * 2 >= System.currentTimeMillis()) {
                                Calendar installCal = Calendar.getInstance();
                                installCal.setTimeInMillis(installTime);

                                Calendar nowCal = Calendar.getInstance();
                                nowCal.setTimeInMillis(System.currentTimeMillis());

                                installCal.add(Calendar.DAY_OF_MONTH, 1);
                                // Only the day of month is compared. For an install on the 9th,
                                // the event fires on a launch dated the 10th; launches on the 9th,
                                // or the 11th within the window, leave the flag unset, so a later
                                // launch checks again.
                                if (installCal.get(Calendar.DAY_OF_MONTH) == nowCal.get(Calendar.DAY_OF_MONTH)) {
                                    AppsFlyerLib.getInstance().trackEvent(MainApplication.getInstance(), "Active User", null);
                                    PreferenceStore.markActiveUserAppsflyerReported();
                                }
                            } else {
                                PreferenceStore.markActiveUserAppsflyerReported();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                throw new IllegalArgumentException("Init appsflyer error!", e);
            }
        }
    }

}
