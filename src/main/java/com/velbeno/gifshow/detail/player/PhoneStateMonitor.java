package com.velbeno.gifshow.detail.player;

import android.content.BroadcastReceiver;

import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.entity.QPhoto;

/**
 * Holds the activity and photo that PhoneCallReceiver reads. phoneStateReceiver starts out null.
 */
public final class PhoneStateMonitor {
    final GifshowActivity activity;
    BroadcastReceiver phoneStateReceiver = null;
    final QPhoto photo;

    public PhoneStateMonitor(GifshowActivity activity, QPhoto photo) {
        this.activity = activity;
        this.photo = photo;
    }
}
