/*
 * Registers at most one phone state receiver on the given activity for the given photo. onStart
 * registers it and onStop unregisters and clears it. Repeated calls of either do nothing extra, so
 * each registration needs a matching onStop.
 */
package com.velbeno.gifshow.detail.player;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.entity.QPhoto;

public final class PhoneStateMonitor {
    final GifshowActivity activity;
    /**
     * Null means not registered; the field is non-null exactly while a receiver is registered.
     */
    BroadcastReceiver phoneStateReceiver = null;
    final QPhoto photo;

    public PhoneStateMonitor(GifshowActivity activity, QPhoto photo) {
        this.activity = activity;
        this.photo = photo;
    }

    /**
     * Starts listening for phone state changes through a PhoneCallReceiver; a second start does
     * nothing.
     */
    public final void onStart() {
        if (this.phoneStateReceiver == null) {
            this.phoneStateReceiver = new PhoneCallReceiver(this);
            this.activity.registerReceiver(this.phoneStateReceiver, new IntentFilter("android.intent.action.PHONE_STATE"));
        }
    }

    /**
     * Does nothing when not started. Clearing the field lets a later onStart register again.
     */
    public final void onStop() {
        if (this.phoneStateReceiver != null) {
            this.activity.unregisterReceiver(this.phoneStateReceiver);
            this.phoneStateReceiver = null;
        }
    }
}
