package com.velbeno.utility.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.velbeno.gifshow.camera.recorder.DeviceMonitor;
import com.velbeno.utility.IoUtils;
import com.velbeno.utility.StringUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备、进程、内存、存储和系统版本的信息。
 */
public final class DeviceInfo {
    private static String processName;

    public static boolean isSdkAtLeast(int level) {
        return Build.VERSION.SDK_INT >= level;
    }

    public static boolean isApiLevelAtLeast(int level) {
        return isSdkAtLeast(level);
    }

    public static boolean isAtLeastSdk(int level) {
        return isSdkAtLeast(level);
    }

    public static boolean hasApiLevel(int level) {
        return isSdkAtLeast(level);
    }

    /**
     * Notification styles such as BigTextStyle came with API 16; older systems show the plain
     * notification.
     */
    public static boolean isNotificationStyleUnsupported() {
        return Build.VERSION.SDK_INT < 16;
    }

    /**
     * The name of the process this code runs in, read once from the activity manager, or from
     * /proc/self/cmdline when the manager does not list it; "" when neither gives it.
     */
    public static String getProcessName(Context context) {
        if (processName != null) {
            return processName;
        }
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return processName = info.processName;
                }
            }
        }
        try {
            String cmdline = IoUtils.readFully(new FileReader("/proc/self/cmdline")).trim();
            int end = cmdline.indexOf('\0');
            processName = end >= 0 ? cmdline.substring(0, end) : cmdline;
        } catch (Exception e) {
            return "";
        }
        return processName;
    }

    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getProcessName(context));
    }

    /**
     * True when one of the app's processes is in the foreground.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.startsWith(context.getPackageName())
                    && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (StringUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    public static boolean hasCamera(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) || pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    /**
     * The Android id of the device, or "" when there is none.
     */
    public static String getDeviceId(Context context) {
        return StringUtils.emptyIfNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /**
     * The device identifier sent with statistics: the IMEI when the app may read it, else the
     * Android id.
     */
    public static String getInfo(Context context) {
        String imei = getImei(context);
        return StringUtils.isEmpty(imei) ? getDeviceId(context) : imei;
    }

    /**
     * The IMEI, or null without the phone permission or a phone.
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getSubscriberId();
        } catch (Exception e) {
            return null;
        }
    }

    public static NetworkInfo getNetworkInfo(Context context) {
        return getActiveNetworkInfo(context);
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        return NetworkUtils.getActiveNetworkInfo(context);
    }

    /**
     * The DNS servers the system resolves with, from the net.dns properties.
     */
    public static List<String> getDnsServers() {
        List<String> servers = new ArrayList<String>();
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            for (int i = 1; i <= 4; i++) {
                String server = (String) get.invoke(null, "net.dns" + i);
                if (!StringUtils.isEmpty(server)) {
                    servers.add(server);
                }
            }
        } catch (Exception e) {
            // no access to system properties: no servers known
        }
        return servers;
    }

    public static int getCpuCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static int getCpuCoreCount() {
        return getCpuCores();
    }

    /**
     * The highest clock of the first core in MHz, or 0 when the system does not tell it.
     */
    public static long getCpuFrequency() {
        try {
            String khz = IoUtils.readFully(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq")).trim();
            return Long.parseLong(khz) / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The busy share of the CPU, from 0 to 1; it takes some readings, so it blocks for a while.
     */
    public static float getCpuUsage() {
        return DeviceMonitor.sampleCpuUsage();
    }

    /**
     * Total RAM in bytes, from /proc/meminfo; 0 when it can't be read.
     */
    public static long getTotalMemory() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal")) {
                    return Long.parseLong(line.split("\\s+")[1]) << 10;
                }
            }
        } catch (Exception e) {
            return 0;
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return 0;
    }

    public static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.availMem;
    }

    public static long getUsedMemory(Context context) {
        return Math.max(0, getTotalMemory() - getAvailableMemory(context));
    }

    public static long getTotalStorage() {
        return getTotalDiskSize();
    }

    public static long getAvailableStorage() {
        return getFreeDiskSize();
    }

    /**
     * Bytes of the data partition.
     */
    public static long getTotalDiskSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    public static long getFreeDiskSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    /**
     * The screen brightness setting, from 0 to 255.
     */
    public static int getBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    /**
     * The music volume as a share of its maximum, from 0 to 1.
     */
    public static float getVolume(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return max <= 0 ? 0 : am.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) max;
    }
}
