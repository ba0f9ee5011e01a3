/*
 * Builds a device status event from cached battery state plus fresh reads of display, memory, CPU,
 * disk, audio, device identifiers and notification settings. batteryReceiver updates the battery
 * fields on each broadcast, then builds an event on a new thread and passes it to callback when
 * one is set. Registering the receiver and assigning callback are left to the caller. Until the
 * first broadcast arrives, the battery fields stay zero.
 */
package com.velbeno.gifshow.log.stat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.util.DisplayMetrics;

import com.kuaishou.client.log.stat.packages.nano.ClientStat;
import com.velbeno.gifshow.log.LogParams;
import com.velbeno.utility.utils.DeviceInfo;

import java.math.BigDecimal;

/**
 * Device状态采集源头
 */
public final class DeviceStatCollector implements DeviceStatSource<ClientStat.DeviceStatEvent> {

    public final Context context;
    private final LogParams appStats;
    public Callback<ClientStat.DeviceStatEvent> callback;
    int batteryTemperature;
    int batteryLevel;
    boolean charging;
    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, final Intent intent) {
            DeviceStatCollector.this.batteryTemperature = intent.getIntExtra("temperature", 0);
            DeviceStatCollector.this.batteryLevel = intent.getIntExtra("level", 0);
            // Status defaults to -1 when absent; 2 and 5 are BatteryManager's CHARGING and FULL,
            // so a full battery counts as charging.
            int status = intent.getIntExtra("status", -1);
            DeviceStatCollector.this.charging = status == 2 || status == 5;
            // Each broadcast starts its own thread, keeping the memory, CPU and disk reads of
            // buildDeviceEvent off the receiver's thread.
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    if (DeviceStatCollector.this.callback != null) {
                        DeviceStatCollector.this.callback.onEvent(DeviceStatCollector.this.buildDeviceEvent());
                    }
                }
            }).start();
        }
    };

    public DeviceStatCollector(Context context, LogParams appStats) {
        this.context = context;
        this.appStats = appStats;
    }

    final ClientStat.DeviceStatEvent buildDeviceEvent() {
        final DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
        final long totalDeviceMemory = DeviceInfo.getTotalMemory();
        final long usedDeviceMemory = DeviceInfo.getUsedMemory(this.context);
        final ClientStat.DeviceStatEvent deviceStatEvent = new ClientStat.DeviceStatEvent();
        deviceStatEvent.osVersion = String.valueOf(Build.VERSION.SDK_INT);
        deviceStatEvent.model = Build.MODEL;
        deviceStatEvent.cpuCores = DeviceInfo.getCpuCores();
        // Shifting right by 20 divides by 1,048,576, e.g. 4294967296 >> 20 = 4096; diskAll and
        // diskFree below are scaled the same way.
        deviceStatEvent.memory = (int)(totalDeviceMemory >> 20);
        deviceStatEvent.densityDpi = displayMetrics.densityDpi;
        deviceStatEvent.screenWidth = displayMetrics.widthPixels;
        deviceStatEvent.screenHeight = displayMetrics.heightPixels;
        deviceStatEvent.batteryTemperature = this.batteryTemperature;
        try {
            // Rounding mode 4 is ROUND_HALF_UP, to four decimals. new BigDecimal(double) throws on
            // NaN or infinity, which also skips memoryUsage and leaves both fields at their
            // defaults.
            deviceStatEvent.cpuUsage = new BigDecimal(DeviceInfo.getCpuUsage()).setScale(4, 4)
                    .doubleValue();
            // Percent of total, e.g. 1536 used of 4096 gives 153600 / 4096 = 37.5; a zero total
            // yields 0.0 instead of dividing.
            deviceStatEvent.memoryUsage = ((totalDeviceMemory != 0) ? new BigDecimal(
                    usedDeviceMemory * 100L / (float)totalDeviceMemory)
                    .setScale(4, 4).doubleValue() : 0.0);
        }
        catch (Exception ex) {}
        deviceStatEvent.battery = this.batteryLevel;
        deviceStatEvent.charging = this.charging;
        deviceStatEvent.volume = 100.0f * DeviceInfo.getVolume(this.context);
        // Treats brightness as 0 to 255 and maps it to percent, e.g. 128 * 100 / 255 ≈ 50.2.
        deviceStatEvent.brightness = DeviceInfo.getBrightness(this.context) * 100 / 255.0f;
        deviceStatEvent.usingEarphone = ((AudioManager)this.context
                .getSystemService("audio")).isWiredHeadsetOn();
        deviceStatEvent.diskAll = (int)(DeviceInfo.getTotalDiskSize() >> 20);
        deviceStatEvent.diskFree = (int)(DeviceInfo.getFreeDiskSize() >> 20);
        deviceStatEvent.appDiskUsed = this.appStats.getAppDiskUsed();
        final String imei = DeviceInfo.getImei(this.context);
        final String imsi = DeviceInfo.getImsi(this.context);
        String s;
        // Null identifiers are stored as empty strings.
        if (imei == null) {
            s = "";
        }
        else {
            s = imei;
        }
        deviceStatEvent.imei = s;
        if (imsi == null) {
            s = "";
        }
        else {
            s = imsi;
        }
        deviceStatEvent.imsi = s;
        try {
            final ClientStat.NotificationSettingPackage notificationSetting = new ClientStat.NotificationSettingPackage();
            // Below API 19 notificationSetting is never attached to the event. From 19 on it
            // carries 3 when notifications are enabled and 2 when not, and any failure leaves it
            // unattached.
            if (!DeviceInfo.isSdkAtLeast(19)) {
                notificationSetting.notificationSwitcher = 0;
            }
            else {
                if (NotificationManagerCompat.from(this.context).areNotificationsEnabled()) {
                    notificationSetting.notificationSwitcher = 3;
                }
                else {
                    notificationSetting.notificationSwitcher = 2;
                }
                deviceStatEvent.notificationSetting = notificationSetting;
            }
        }
        catch (Throwable t) {}
        return deviceStatEvent;
    }
}
