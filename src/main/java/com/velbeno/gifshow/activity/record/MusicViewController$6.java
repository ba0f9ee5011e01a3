package com.velbeno.gifshow.activity.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

final class MusicViewController$6 extends BroadcastReceiver {
    final MusicViewController controller;

    MusicViewController$6(MusicViewController controller) {
        this.controller = controller;
    }

    /**
     * Cancels the recording only when the wired-headset state really changed from the remembered
     * one. The remembered state is then updated.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        boolean wiredHeadsetOn = ((AudioManager) this.controller.activity.getSystemService("audio")).isWiredHeadsetOn();
        if (wiredHeadsetOn != this.controller.wiredHeadsetOn) {
            this.controller.cameraFragment.cancelRecording(false);
            this.controller.wiredHeadsetOn = wiredHeadsetOn;
        }
    }
}
