/*
 * Runs the hardware encode compatibility test and then kills its own process. onCreate installs a
 * crash handler and, if no result is stored, starts the test after 5 seconds; otherwise it exits.
 * The test tries 960x720 first and, if runTest throws EncodeTooSlowException, tries 640x480. Each
 * attempt runs on a worker thread beside a 20-second timeout thread, and whichever decides first
 * stores the result.
 */
package com.velbeno.gifshow.camera.compatibility;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.velbeno.gifshow.camera.CameraSettings;
import com.velbeno.gifshow.media.util.VPLog;

import java.io.IOException;

/**
 * 测试硬编兼容性的服务
 */
public class HardwareEncodeTestService extends Service {
    /**
     * Set before any check, so even a run that returns early blocks later ones.
     */
    private static boolean testStarted;
    /**
     * Resolution of the most recently constructed test, read by the crash handler to report which
     * attempt crashed.
     */
    private static int currentResolution;

    @Override
    public void onCreate() {
        super.onCreate();
        VPLog.verbose("RecorderCompatibility", "service onCreate");
        // 定义未捕捉异常处理。
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public final void uncaughtException(Thread thread, Throwable e) {
                e.printStackTrace();
                // 记录和下次生效的crash必须解决，省的影响用户使用。
                if (HardwareEncodeConfig.isWaitingTestStop()) {
                    // Only a crash during a test stores false; clearing the flag stops the next
                    // start from reporting it again through HardwareEncodeCompatibilityTool's
                    // class loading.
                    HardwareEncodeConfig.setHardwareEncodeCompatibility(false);
                    HardwareEncodeFailureReporter.reportEncodeFailure(e, -1, currentResolution);
                    HardwareEncodeConfig.setWaitingTestStop(false);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }

                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        });
        // Already tested, true or false: the service exits instead of retesting.
        if (HardwareEncodeCompatibilityTool.getCompatibilityResult() == null) {
            // 延迟5秒后再测试
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    runCompatibilityTest();
                }
            }, 5000);
        } else {
            stopServiceAndExit();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    final synchronized void runCompatibilityTest() {
        if (!testStarted) {
            testStarted = true;
            if (HardwareEncodeConfig.getHardwareEncodeCompatibility() != null) {
                return;
            }
            // A finished test deletes this file, so an existing one is treated as an unfinished
            // earlier test: testing is skipped and the result stays null.
            if (HardwareEncodeCompatibilityTool.getTestVideoFile().exists()) {
                VPLog.verbose("RecorderCompatibility", "compatibility testing return");
            } else {
                try {
                    // A creation failure is only reported; the test still runs.
                    HardwareEncodeCompatibilityTool.getTestVideoFile().createNewFile();
                } catch (IOException e) {
                    VPLog.error("RecorderCompatibility", "onStorageError", e);
                    CameraSettings.settings.reportException("hardware_storage_error", e, "version",
                            3);
                }
                new HighResEncodeTest().startTest();
            }
        }
    }

    /**
     * Stops the service and then kills the process, so no code after this call runs.
     */
    private void stopServiceAndExit() {
        VPLog.verbose("RecorderCompatibility", "stopSelf");
        stopSelf();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    private final class HighResEncodeTest extends EncodeTestBase {
        @Override
        int getTestResolution() {
            return 720;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        final void runEncodeTest() {
            long start = System.currentTimeMillis();
            try {
                EncodeDecodeTest encodeDecodeTest = new EncodeDecodeTest();
                encodeDecodeTest.configure(960, 720, 2000000,
                        HardwareEncodeCompatibilityTool.getTestVideoFile().getAbsolutePath());
                encodeDecodeTest.runTest();
                // If the timeout thread already stored false, a late success is dropped so it
                // cannot overwrite that result.
                if (!timeoutReached) {
                    onSuccess(System.currentTimeMillis() - start);
                }
            } catch (EncodeDecodeTest.EncodeTooSlowException e) {
                VPLog.error("RecorderCompatibility", "", e);
                // Constructing it sets currentResolution to 480; clearing shouldStopService leaves
                // storing the result and exiting to the low-res test's own threads.
                LowResEncodeTest lowResEncodeTest = new LowResEncodeTest();
                // 降低分辨率，继续编码测试
                lowResEncodeTest.startTest();
                // 让低分辨率测试service结束时再停止
                shouldStopService = false;
            } catch (Throwable t) {
                // Any other error is a failure at 720; no lower resolution is tried.
                VPLog.error("RecorderCompatibility", "", t);
                if (!timeoutReached) {
                    onFailure(t, System.currentTimeMillis() - start);
                }
            }
        }
    }

    private final class LowResEncodeTest extends EncodeTestBase {

        @Override
        int getTestResolution() {
            return 480;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        final void runEncodeTest() {
            long start = System.currentTimeMillis();
            try {
                EncodeDecodeTest encodeDecodeTest = new EncodeDecodeTest();
                encodeDecodeTest.configure(640, 480, 1000000,
                        HardwareEncodeCompatibilityTool.getTestVideoFile().getAbsolutePath());
                encodeDecodeTest.runTest();
                if (!timeoutReached) {
                    onSuccess(System.currentTimeMillis() - start);
                }
            } catch (Throwable t) {
                VPLog.error("RecorderCompatibility", "", t);
                if (!timeoutReached) {
                    onFailure(t, System.currentTimeMillis() - start);
                }
            }
        }
    }

    /**
     * startTest runs a worker thread and a timeout thread that share these volatile flags:
     * timeoutReached drops a late result, finished silences the timeout, and shouldStopService
     * decides whether either may end the process.
     */
    private abstract class EncodeTestBase {
        volatile boolean timeoutReached;
        volatile boolean finished;
        volatile boolean shouldStopService = true;
        private final Thread testThread = new Thread() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public final void run() {
                // Set before encoding so a crash is seen by the uncaught handler or, on the next
                // start, by HardwareEncodeCompatibilityTool.
                HardwareEncodeConfig.setWaitingTestStop(true);
                EncodeTestBase.this.runEncodeTest();
                // finished is set before the interrupt, so the woken timeout thread sees it and
                // does nothing.
                finished = true;
                timeoutThread.interrupt();
                if (shouldStopService) {
                    // Reached only when this attempt ends the run; after a fallback the flag stays
                    // set for the low-res test.
                    HardwareEncodeConfig.setWaitingTestStop(false);
                    HardwareEncodeCompatibilityTool.getTestVideoFile().delete();
                    stopServiceAndExit();
                }
            }
        };
        final Thread timeoutThread = new Thread() {
            @Override
            public final void run() {
                try {
                    // Cut short by an interrupt when the worker finishes; either way finished is
                    // checked next.
                    sleep(20000L);
                } catch (InterruptedException ignored) {
                }
                // Still running after 20 seconds: the result becomes false and, if
                // shouldStopService is still true, the process is killed with the worker in it.
                if (!finished) {
                    timeoutReached = true;
                    HardwareEncodeConfig.setHardwareEncodeCompatibility(false);
                    int resolution = getTestResolution();
                    VPLog.verbose("RecorderCompatibility", resolution + " timeout 20000");
                    CameraSettings.settings.reportEvent("ks://error", "hardware_encode_compatibility_timeout",
                            "timeout", 20000L, "version", 13, "resolution", resolution);
                    if (shouldStopService) {
                        stopServiceAndExit();
                    }
                }
            }
        };
        private boolean started;

        /**
         * Calling the overridden getTestResolution here works because both subclasses return a
         * constant.
         */
        EncodeTestBase() {
            // 记录后，可在uncaught exception时使用。
            HardwareEncodeTestService.currentResolution = getTestResolution();
        }


        abstract int getTestResolution();

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        abstract void runEncodeTest();

        final void onSuccess(long testCost) {
            // Stores the resolution that passed, so after a fallback success getRecordResolution
            // returns 480.
            HardwareEncodeConfig.setHardwareEncodeCompatibility(true);
            HardwareEncodeConfig.setRecordResolution(getTestResolution());
            // Total test time divided by 140 in integer math, e.g. 7000 ms gives 50.
            HardwareEncodeConfig.setAverageCostTime(getTestResolution(), testCost
                    / 140);
            VPLog.verbose("RecorderCompatibility", getTestResolution() + " compatibility success cost "
                    + testCost);
            CameraSettings.settings.reportEvent("ks://error", "hardware_encode_compatibility_success", "cost",
                    testCost, "version",
                    13, "resolution", getTestResolution());
        }

        final void onFailure(Throwable t, long testCost) {
            HardwareEncodeConfig.setHardwareEncodeCompatibility(false);
            HardwareEncodeFailureReporter.reportEncodeFailure(t, testCost, getTestResolution());
        }

        final synchronized void startTest() {
            if (!started) {
                started = true;
                // Below API 18 no test runs: the result is stored as false and the process ends.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    onFailure(new UnsupportedOperationException("System version too low"), 0);
                    stopServiceAndExit();
                    return;
                }
                VPLog.verbose("RecorderCompatibility", getTestResolution() + " compatibility testing");
                timeoutThread.start();
                testThread.start();
            }
        }
    }
}
