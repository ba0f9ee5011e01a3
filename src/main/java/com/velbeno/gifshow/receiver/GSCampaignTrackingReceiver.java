/*
 * Saves the referrer extra of an incoming broadcast to PreferenceStore, then forwards the same
 * intent to the analytics library's CampaignTrackingReceiver so that its own campaign handling
 * still runs.
 */
package com.velbeno.gifshow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.preference.PreferenceStore;
import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class GSCampaignTrackingReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;

        // getStringExtra yields null when the extra is absent, and that null is passed to the
        // store unchanged.
        String referrerUrl = intent.getStringExtra("referrer");
        PreferenceStore.setInstallReferrer(referrerUrl);

        // Hand into Google's CampaignTrackingReceiver
        new CampaignTrackingReceiver().onReceive(context, intent);
    }
}
