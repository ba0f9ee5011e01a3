/*
 * Decides whether the hardware encoder may be used for recording, from the stored test result,
 * failure flags set by recording code, and a running average of frame draw cost, all kept in
 * HardwareEncodeConfig. Class loading first inspects flags left by an earlier run. A recording
 * waiting-stop flag still set counts as a crash, is reported once and is kept in crashedLastRun. A
 * test waiting-stop flag still set stores the test result as incompatible. Recording code is
 * expected to bracket each recording with markWaitingStop and clearWaitingStop.
 */
package com.velbeno.gifshow.camera.compatibility;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.camera.CameraSettings;
import com.velbeno.gifshow.media.util.VPLog;

import java.io.File;
import java.io.Serializable;

/**
 * 硬编测试工具，可检测机器是否支持硬编以及安全的分辨率
 */
public final class HardwareEncodeCompatibilityTool {
    /**
     * Read once at class load, so it reflects the earlier run and ignores markWaitingStop calls
     * made later in this process.
     */
    private static boolean crashedLastRun;

    static {
        // After markCrashReported, later launches skip this report while the stored flag remains.
        if (HardwareEncodeConfig.isWaitingStop() && !HardwareEncodeConfig.hasCrashBeenReported()) {
            VPLog.verbose("RecorderCompatibility", "crash happened when recording");
            CameraSettings.settings.reportException("hardware_encoding_error", new RuntimeException("uncatched " +
                    "crash"), "version", 3);
            HardwareEncodeConfig.markCrashReported();
        }
        // 如果兼容性测试时遇到未捕捉异常，需要修复后续兼容性测试，以防收到crash影响了app正常使用
        if (HardwareEncodeConfig.isWaitingTestStop()) {
            // Passes -1 as the cost because no test duration is known here.
            HardwareEncodeConfig.setHardwareEncodeCompatibility(false);
            HardwareEncodeFailureReporter.reportEncodeFailure(new Exception("uncatched crash when tesing"), -1, 720);
        }
        crashedLastRun = HardwareEncodeConfig.isWaitingStop();
    }

    /**
     * 通过测试结果，异常记录，耗时等判断硬编码器是否可以使用
     *
     * @return true：硬编码器可以使用
     */
    public static boolean isHardwareEncodeSupported() {
        // Null, meaning never tested, is unsupported. Otherwise all must hold: tested compatible,
        // no recording exception or timeout stored, no crash last run, and average draw cost below
        // 60. For example, 45 passes and 60 fails; with no samples the average is 0 and passes.
        Boolean compatibility = HardwareEncodeConfig.getHardwareEncodeCompatibility();
        if (compatibility != null) {
            VPLog.verbose("RecorderCompatibility", HardwareEncodeConfig.getRecordResolution() + " compatibility "
                    + compatibility + " Error " + HardwareEncodeConfig.hasHardwareEncodeOccurred() +
                    " Crash " + crashedLastRun);
            return compatibility
                    && !HardwareEncodeConfig
                    .hasHardwareEncodeOccurred() && !crashedLastRun && !HardwareEncodeConfig.hasHardwareEncodeTimedOut
                    () && loadDrawCostTime().getAverageTimeOfDrawOneFrame() < 60;
        }
        return false;
    }

    /**
     * 判断硬编码是否不稳定
     *
     * @return true则说明具有兼容性并且历史上已有至少一次硬编码异常
     */
    public static boolean isHardwareEncodeUnstable() {
        Boolean compatibility = HardwareEncodeConfig.getHardwareEncodeCompatibility();
        // Ignores timeouts and draw cost; true only when the test passed but a crash or recording
        // exception was seen since.
        return compatibility != null && compatibility
                && (crashedLastRun || HardwareEncodeConfig.hasHardwareEncodeOccurred());
    }

    /**
     * 获取硬编码测试的结果
     *
     * @return null：尚未测试，TRUE：测试兼容，FALSE：测试不兼容
     */
    public static Boolean getCompatibilityResult() {
        return HardwareEncodeConfig.getHardwareEncodeCompatibility();
    }

    /**
     * 判断是否已经开始过硬编
     */
    public static boolean hasRecordRun() {
        return HardwareEncodeConfig.hasRecordRun();
    }

    /**
     * 标记已经开始过硬编
     */
    public static void markRecordRun() {
        HardwareEncodeConfig.markRecordRun();
    }

    /**
     * 上一次记录的硬编码分辨率
     */
    public static int getRecordResolution() {
        return HardwareEncodeConfig.getRecordResolution();
    }

    /**
     * 上一次记录的平均耗费时间
     */
    public static long getAverageCostTime() {
        return HardwareEncodeConfig.getAverageCostTime(HardwareEncodeConfig.getRecordResolution());
    }

    /**
     * 标记防止未捕捉的异常，如果正在使用硬编码，则下次不使用硬编码 开始录制时使用
     */
    public static void markWaitingStop() {
        // Stored under a key with this process's name, so each process tracks its own recording.
        HardwareEncodeConfig.setWaitingStop(true);
    }

    /**
     * 录制结束时使用
     */
    public static void clearWaitingStop() {
        HardwareEncodeConfig.setWaitingStop(false);
    }

    /**
     * 硬编混流录制时间过长，可能是硬编卡住了，记录日志并下次不使用硬编码
     */
    public static void reportRecordTimeout() {
        HardwareEncodeConfig.markHardwareEncodeTimedOut();
        VPLog.verbose("RecorderCompatibility", "record timeout 20000");
        CameraSettings.settings.reportEvent("ks://error", "hardware_encoding_timeout", "timeout",
                20000L, "version", 3);
    }

    /**
     * 上报硬编混流录制异常
     */
    public static void reportRecordException(Throwable t) {
        // The flag stays set until the preferences are wiped, so isHardwareEncodeSupported returns
        // false from now on.
        HardwareEncodeConfig.markHardwareEncodeOccurred();
        VPLog.error("RecorderCompatibility", "onExceptionWhenRecording", t);
        CameraSettings.settings.reportException("hardware_encoding_error", t, "version",
                3);
    }

    /**
     * 记录渲染一帧的平均耗费时间
     */
    public static void recordDrawCost(long drawOneFrameCost) {
        // Loads, updates and saves back as JSON in one step.
        HardwareEncodeDrawCostTime costTime = loadDrawCostTime().addNewRecordTime(drawOneFrameCost);
        String costTimeJson = new Gson().toJson(costTime);
        HardwareEncodeConfig.setDrawCostTimeJson(costTimeJson);
    }

    public static HardwareEncodeDrawCostTime loadDrawCostTime() {
        String json = HardwareEncodeConfig.getDrawCostTimeJson();
        // Missing or malformed JSON yields a fresh record with average and count 0 instead of an
        // error.
        if (!TextUtils.isEmpty(json)) {
            try {
                return new Gson().fromJson(json, HardwareEncodeDrawCostTime.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return new HardwareEncodeDrawCostTime();
    }

    static File getTestVideoFile() {
        // Its presence makes the test service skip testing.
        return new File(CameraSettings.settings.getCacheDir(), "encode.mp4");
    }

    /**
     * Stored as JSON; the SerializedName keys fix the field names, so renaming the Java fields
     * keeps saved data readable.
     */
    public static class HardwareEncodeDrawCostTime implements Serializable {

        private static final long serialVersionUID = 0x01L;

        @SerializedName("averageTimeOfDrawOneFrame")
        private long mAverageTimeOfDrawOneFrame;

        @SerializedName("recordCount")
        private int mRecordCount;

        public int getRecordCount() {
            return mRecordCount;
        }

        public long getAverageTimeOfDrawOneFrame() {
            return mAverageTimeOfDrawOneFrame;
        }

        public HardwareEncodeDrawCostTime addNewRecordTime(long drawOneFrameCost) {
            VPLog.error("Recorder", String.format("addNewRecordTime old:%d %d, add %d", mRecordCount,
                    mAverageTimeOfDrawOneFrame, drawOneFrameCost));
            // Integer running mean: average 50 over 3 records plus 70 gives (50*3+70)/4 = 55; the
            // division truncates.
            mAverageTimeOfDrawOneFrame = (mAverageTimeOfDrawOneFrame * mRecordCount + drawOneFrameCost)
                    / (mRecordCount + 1);
            mRecordCount = mRecordCount + 1;
            VPLog.error("Recorder", String.format("addNewRecordTime new:%d %d", mRecordCount,
                    mAverageTimeOfDrawOneFrame));
            return this;
        }
    }

}
