package com.velbeno.gifshow.log;

import android.content.Intent;
import android.content.IntentFilter;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.log.stat.DeviceStatCollector;

/**
 * Reports the device's state as a stat event whenever the battery state changes, while started.
 */
public final class SystemInfoCollector {
    private boolean started;

    public final void start() {
        if (started) {
            return;
        }
        LogManager logManager = MainApplication.getLogManager();
        DeviceStatCollector collector = logManager.storage;
        collector.callback = new DeviceStatCallback(logManager);
        collector.context.registerReceiver(collector.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        started = true;
    }

    public final void stop() {
        if (!started) {
            return;
        }
        DeviceStatCollector collector = MainApplication.getLogManager().storage;
        collector.context.unregisterReceiver(collector.batteryReceiver);
        started = false;
    }
}
