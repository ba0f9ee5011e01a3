/*
 * Keeps all hardware encode compatibility state in the encode_config SharedPreferences file, with
 * one getter and setter per value and each write committed synchronously. Loading the class
 * compares a stored version with 13. On a mismatch it wipes every key, writes 13 and deletes the
 * test video file, so the compatibility test runs again. The two waiting-stop flags are keyed by
 * the current process name, so each process of the app keeps its own.
 */
package com.velbeno.gifshow.camera.compatibility;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velbeno.gifshow.camera.CameraSettings;
import com.velbeno.gifshow.media.util.VPLog;

import java.util.List;

/**
 * Encode版本号存储：存储硬编兼容性值。
 */
public final class HardwareEncodeConfig {
    static {
        // A missing version reads as 1, so a fresh install also takes this path.
        if (getPreferences().getInt("version", 1) != 13) {
            // 修改编码配置时更新版本号，清除预设参数强制重新进行编解码测试。
            getPreferences().edit().clear().putInt("version", 13).commit();
            VPLog.verbose("RecorderCompatibility", "version changed clear result");
            // 测试前保证测试文件不存在
            HardwareEncodeCompatibilityTool.getTestVideoFile().delete();
        }
    }

    private static String processName;

    /**
     * 获取硬编码测试的结果
     *
     * @return null：尚未测试，TRUE：测试兼容，FALSE：测试不兼容
     */
    static Boolean getHardwareEncodeCompatibility() {
        SharedPreferences pref = getPreferences();
        // Tri-state: contains separates never tested (null) from a stored false; the getBoolean
        // default is unused because the key exists.
        return pref.contains("hardware_encode_compatibility:13") ? pref.getBoolean
                ("hardware_encode_compatibility:13", false) : null;
    }

    /**
     * 保存硬编码测试的结果
     */
    static void setHardwareEncodeCompatibility(boolean aBoolean) {
        // commit writes before returning, so a process killed right after still keeps the result.
        getPreferences().edit().putBoolean("hardware_encode_compatibility:13", aBoolean).commit();
    }

    /**
     * 查询混流编码阶段是否出现异常
     *
     * @return true则说明混流遇到异常，需要下次录制时改进录制策略以保证不影响用户体验
     */
    static boolean hasHardwareEncodeOccurred() {
        // False when absent, including right after a version wipe.
        return getPreferences().getBoolean("hardware_encode_occur:3", false);
    }

    /**
     * 记录混流发生异常
     */
    static void markHardwareEncodeOccurred() {
        getPreferences().edit().putBoolean("hardware_encode_occur:3", true).commit();
    }

    /**
     * 查询混流编码阶段是否超过限制的秒数
     *
     * @return true则说明混流时间过长，需要下次录制时改进录制策略以保证不影响用户体验
     */
    static boolean hasHardwareEncodeTimedOut() {
        return getPreferences().getBoolean("hardware_encode_timeout:3", false);
    }

    /**
     * 混流超过限制的时间后，说明很可能出异常性卡死，记录参数以使用软编码来杜绝问题
     */
    static void markHardwareEncodeTimedOut() {
        getPreferences().edit().putBoolean("hardware_encode_timeout:3", true).commit();
    }

    /**
     * crash 是否已上报
     */
    static boolean hasCrashBeenReported() {
        return getPreferences().getBoolean("hardware_encode_crash_reported:3", false);
    }

    static void markCrashReported() {
        getPreferences().edit().putBoolean("hardware_encode_crash_reported:3", true).commit();
    }

    static boolean hasRecordRun() {
        return getPreferences().getBoolean("hardware_encode_record_runned:3", false);
    }

    static void markRecordRun() {
        getPreferences().edit().putBoolean("hardware_encode_record_runned:3", true).commit();
    }


    static int getRecordResolution() {
        // 720 until a successful test stores the resolution that passed.
        return getPreferences().getInt("hardware_encode_resolution:3", 720);
    }


    static void setRecordResolution(int resolution) {
        getPreferences().edit().putInt("hardware_encode_resolution:3", resolution).commit();
    }

    static boolean isWaitingStop() {
        // If the process name cannot be found, the key becomes null3wait_stop, shared by every
        // process whose lookup fails.
        String processName = getCurrentProcessName(CameraSettings.settings.getContext());
        String waitingStopKey = processName + "3wait_stop";
        return getPreferences().getBoolean(waitingStopKey, false);
    }

    static void setWaitingStop(boolean value) {
        String processName = getCurrentProcessName(CameraSettings.settings.getContext());
        String waitingStopKey = processName + "3wait_stop";
        getPreferences().edit().putBoolean(waitingStopKey, value).commit();
    }

    static boolean isWaitingTestStop() {
        String processName = getCurrentProcessName(CameraSettings.settings.getContext());
        // A separate suffix from the recording key, so the test flag and the recording flag never
        // overwrite each other.
        String waitingStopKey = processName + "3wait_test_stop";
        return getPreferences().getBoolean(waitingStopKey, false);
    }

    static void setWaitingTestStop(boolean value) {
        String processName = getCurrentProcessName(CameraSettings.settings.getContext());
        String waitingStopKey = processName + "3wait_test_stop";
        getPreferences().edit().putBoolean(waitingStopKey, value).commit();
    }

    private static SharedPreferences getPreferences() {
        // Fetched on every call instead of cached; with MODE_MULTI_PROCESS the platform rechecks
        // the file for changes committed by other processes.
        return CameraSettings.settings.getContext().getSharedPreferences("encode_config", Context.MODE_MULTI_PROCESS);
    }

    /**
     * 增加保存录制的平均帧率
     */
    public static void saveRecordPfs(boolean isUseNewRecord, int resolution, String pfs) {
        // The key joins the recorder flag and resolution, e.g. true and 720 give
        // recorde_pfs:3_true_720.
        getPreferences().edit().putString("recorde_pfs:3_" +
                isUseNewRecord + "_"+ resolution, pfs).commit();
    }

    /**
     * 获取保存录制平均帧率
     */
    static String getRecordPfs(boolean isUseNewRecord, int resolution) {
        return getPreferences().getString("recorde_pfs:3_" +
                isUseNewRecord + "_" + resolution, null);
    }


    static long getAverageCostTime(int resolution) {
        // Kept per resolution, so 720 and 480 averages stay apart; 0 when nothing is stored.
        return getPreferences()
                .getLong("hardware_encode_resolution_average_cost_time:3_" + resolution, 0);
    }

    static void setAverageCostTime(int resolution, long averageCostTime) {
        getPreferences().edit()
                .putLong("hardware_encode_resolution_average_cost_time:3_" + resolution,
                        averageCostTime).commit();
    }

    static void setDrawCostTimeJson(String costTimeJson) {
        getPreferences().edit().putString("hardware_draw_cost_time:3", costTimeJson).commit();
    }

    static String getDrawCostTimeJson() {
        // Null when nothing is stored, which loadDrawCostTime turns into an empty record.
        return getPreferences().getString("hardware_draw_cost_time:3", null);
    }

    private static String getCurrentProcessName(Context context) {
        // Cached in a static field after the first successful lookup; a failed lookup returns null
        // and is retried on the next call.
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        try {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // A null service or process list is treated as a failed lookup.
            if (am == null) {
                return null;
            }
            List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = am.getRunningAppProcesses();
            if (runningAppProcessInfoList == null) {
                return null;
            }
            for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcessInfoList) {
                // Matches this process's pid among the app's running processes; no match falls
                // through to null.
                if (runningAppProcess.pid == pid) {
                    processName = runningAppProcess.processName;
                    return processName;
                }
            }

        } catch (Exception e) {
            // Any exception is logged and becomes a null name.
            VPLog.error("RecorderCompatibility", "", e);
        }
        return null;
    }
}
