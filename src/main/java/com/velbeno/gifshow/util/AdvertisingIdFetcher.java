/*
 * Runnable that looks up the device's advertising ID through Google Play services and stores it in
 * the shared static AdvertisingIdHolder field. Any exception is printed and swallowed, which
 * leaves the stored value unchanged.
 */
package com.velbeno.gifshow.util;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.velbeno.utility.Log;

public final class AdvertisingIdFetcher implements Runnable {

    final Context context;

    public AdvertisingIdFetcher(Context context) {
        this.context = context;
    }

    public final void run() {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            AdvertisingIdHolder.advertisingId = info.getId();
            Log.i("advertisingId", AdvertisingIdHolder.advertisingId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
