/*
 * Logs a compatibility-test failure, then reports the exception with test cost, version 13 and
 * resolution; the test service and its crash paths report through it.
 */
package com.velbeno.gifshow.camera.compatibility;

import com.velbeno.gifshow.camera.CameraSettings;
import com.velbeno.gifshow.media.util.VPLog;

final class HardwareEncodeFailureReporter {
    static void reportEncodeFailure(Throwable e, long testCost, int resolution) {
        VPLog.error("RecorderCompatibility", resolution + " onFailed", e);
        CameraSettings.settings.reportException("hardware_encode_compatibility_error", e, "cost", testCost,
                "version", 13, "resolution", resolution);
    }
}
