package com.velbeno.gifshow.processprotect;

import android.content.Context;
import android.content.Intent;

import com.velbeno.gifshow.push.PushService;
import com.velbeno.utility.utils.DeviceInfo;

/**
 * Started first in every process: the main process starts the push service, so the push process
 * runs beside it and keeps receiving pushes.
 */
public final class ProcessProtectScheduler {
    public static void startDaemon(Context base) {
        if (!base.getPackageName().equals(DeviceInfo.getProcessName(base))) {
            return;
        }
        try {
            Intent intent = new Intent(base, PushService.class);
            intent.putExtra("startup_source", "protect");
            base.startService(intent);
        } catch (RuntimeException e) {
            // The system may refuse to start a service while the app is in the background.
            e.printStackTrace();
        }
    }
}
