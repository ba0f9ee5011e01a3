/*
 * Exposes static readings of device state. Battery level, temperature and charging come from the
 * last intent batteryReceiver handled. Available memory is expressed as a percentage of MemTotal
 * in /proc/meminfo, and CPU usage is sampled from two reads of /proc/stat. The battery getters
 * return 0 or false until the receiver has handled an intent.
 */
package com.velbeno.gifshow.camera.recorder;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigDecimal;

public final class DeviceMonitor {
    private static int batteryLevel;
    private static int temperature;
    private static boolean charging;
    private static BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Missing extras read as 0.
            temperature = intent.getIntExtra("temperature", 0);
            batteryLevel = intent.getIntExtra("level", 0);
            // Only a charging or full status counts as charging; any other status, or a missing
            // one (-1), does not.
            switch (intent.getIntExtra("status", -1)) {
                case BatteryManager.BATTERY_STATUS_CHARGING:
                case BatteryManager.BATTERY_STATUS_FULL:
                    charging = true;
                    break;

                default:
                    charging = false;
                    break;
            }
        }
    };

    public static int getBatteryLevel() {
        return batteryLevel;
    }

    public static int getTemperature() {
        return temperature;
    }

    public static boolean isCharging() {
        return charging;
    }

    /**
     * Takes the second whitespace-separated token of the MemTotal line, in kB, and shifts it left
     * by 10 to get bytes: "MemTotal: 4000000 kB" gives 4096000000. Returns 0 if the line is absent
     * or any exception occurs.
     */
    private static long readTotalMemory(){
        BufferedReader bufferedReader = null;
        try {
            FileReader localFileReader = new FileReader("/proc/meminfo");
            bufferedReader = new BufferedReader(localFileReader, 8192);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (line.contains("MemTotal")) {
                    String[] arrayOfString = line.split("\\s+");
                    return Long.valueOf(arrayOfString[1]) << 10;
                }
            }
        } catch (Exception e) {
            return 0;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * The first line of /proc/stat is the aggregate cpu line; token 4 is idle time and tokens 1–3
     * and 5–8 are summed as busy time. After a 360 ms sleep the line is read again, and the result
     * is the busy delta over the total delta. For example, busy up by 90 and idle up by 270 gives
     * 90/360 = 0.25. A zero total delta yields NaN.
     */
    private static float readCpuUsage() {
        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
            String load = reader.readLine();
            String[] toks = load.split(" +");
            long idle1 = Long.parseLong(toks[4]);
            long cpu1 = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[5])
                    + Long.parseLong(toks[6]) + Long.parseLong(toks[7])
                    + Long.parseLong(toks[8]);
            try {
                Thread.sleep(360);
            } catch (Exception e) {
                e.printStackTrace();
            }
            reader.seek(0);
            load = reader.readLine();
            reader.close();
            toks = load.split(" +");
            long idle2 = Long.parseLong(toks[4]);
            long cpu2 = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[5])
                    + Long.parseLong(toks[6]) + Long.parseLong(toks[7])
                    + Long.parseLong(toks[8]);
            return (float) (cpu2 - cpu1) / ((cpu2 + idle2) - (cpu1 + idle1));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Example: 1 GiB available of 4 GiB total gives 25.0, rounded half-up to four decimal places.
     * Returns 0.0 when the total could not be read.
     */
    public static double getAvailableMemoryRatio(Context context){
        long totalMemory = readTotalMemory();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        long availableMemory = mi.availMem;
        double availableMemoryPercent = 0.0;
        if (totalMemory != 0){
            availableMemoryPercent = new BigDecimal((float) (availableMemory * 100) / totalMemory).setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        return availableMemoryPercent;
    }

    public static float sampleCpuUsage() {
        // make sure cpu usage is sane
        float cpuUsage = 0;
        // Takes up to five readings, so the caller can block for about 1.8 s. The first reading
        // strictly between 0 and 1 is returned. A final reading above 1 returns 1, and any other
        // final reading, including 0, exactly 1 or NaN, returns 0.
        for (int i = 0; i < 5; i++) {
            cpuUsage = readCpuUsage();
            if (cpuUsage > 0 && cpuUsage < 1)
                return cpuUsage;
        }
        if (cpuUsage > 1) {
            return 1;
        }
        return 0;
    }
}
