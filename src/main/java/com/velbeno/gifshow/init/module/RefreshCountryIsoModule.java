package com.velbeno.gifshow.init.module;

import android.text.TextUtils;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.init.InitModule;
import com.velbeno.gifshow.interact.CountryCodeFetcher;

import java.util.Locale;

/**
 * Stores the device's country after launch, for the pages that preselect a country.
 */
public class RefreshCountryIsoModule extends InitModule {
    @Override
    public final void onPostLaunch() {
        super.onPostLaunch();
        runOnWorker(new Runnable() {
            @Override
            public final void run() {
                String countryIso = CountryCodeFetcher.getDeviceCountryCode();
                if (!TextUtils.isEmpty(countryIso)) {
                    PreferenceStore.setCountryIso(countryIso.toUpperCase(Locale.US));
                }
            }
        });
    }
}
