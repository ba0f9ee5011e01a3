/*
 * Turns phone call state broadcasts into PlayEvents for the monitor's photo, posted on the default
 * EventBus. A ringing call pauses playback. Going idle resumes it only when the monitor's activity
 * is the top activity and is resumed.
 */
package com.velbeno.gifshow.detail.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.detail.event.PlayEvent;

import de.greenrobot.event.EventBus;

final class PhoneCallReceiver extends BroadcastReceiver {
    final PhoneStateMonitor monitor;

    PhoneCallReceiver(PhoneStateMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // State 0 is TelephonyManager.CALL_STATE_IDLE and 1 is CALL_STATE_RINGING; the off-hook
        // state falls to default and posts nothing.
        switch (((TelephonyManager) context.getSystemService("phone")).getCallState()) {
            case 0:
                // Resume is skipped while another activity is on top or this one is paused.
                if (MainApplication.getTopActivity() == this.monitor.activity && this.monitor.activity.resumed) {
                    EventBus.getDefault().post(new PlayEvent(this.monitor.photo, PlayEvent.Status.RESUME));
                    return;
                }
                return;
            case 1:
                EventBus.getDefault().post(new PlayEvent(this.monitor.photo, PlayEvent.Status.PAUSE));
                return;
            default:
                return;
        }
    }
}
