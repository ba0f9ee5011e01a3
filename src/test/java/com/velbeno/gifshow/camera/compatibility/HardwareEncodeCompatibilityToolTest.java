package com.velbeno.gifshow.camera.compatibility;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velbeno.gifshow.camera.TestCameraHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/**
 * The hardware encoder is used only after its test passed, and no longer once recording with it
 * failed or drew slowly.
 */
@RunWith(RobolectricTestRunner.class)
public class HardwareEncodeCompatibilityToolTest {

    @Before
    public void setUp() {
        TestCameraHost.install();
    }

    @Test
    public void passedTestAllowsHardwareEncodingUntilARecordingFails() {
        assertNull(HardwareEncodeCompatibilityTool.getCompatibilityResult());
        assertFalse(HardwareEncodeCompatibilityTool.isHardwareEncodeSupported());

        HardwareEncodeConfig.setHardwareEncodeCompatibility(true);
        assertTrue(HardwareEncodeCompatibilityTool.isHardwareEncodeSupported());
        assertFalse(HardwareEncodeCompatibilityTool.isHardwareEncodeUnstable());

        HardwareEncodeCompatibilityTool.reportRecordException(new IOException("codec died"));
        assertFalse(HardwareEncodeCompatibilityTool.isHardwareEncodeSupported());
        assertTrue(HardwareEncodeCompatibilityTool.isHardwareEncodeUnstable());
    }

    @Test
    public void failedTestOrTimeoutOrSlowDrawingKeepsTheSoftwareEncoder() {
        HardwareEncodeConfig.setHardwareEncodeCompatibility(false);
        assertFalse(HardwareEncodeCompatibilityTool.isHardwareEncodeSupported());
        assertFalse(HardwareEncodeCompatibilityTool.isHardwareEncodeUnstable());

        HardwareEncodeConfig.setHardwareEncodeCompatibility(true);
        HardwareEncodeCompatibilityTool.recordDrawCost(40);
        HardwareEncodeCompatibilityTool.recordDrawCost(90);
        // (40 + 90) / 2 = 65 ms a frame, at or above the 60 ms limit
        assertFalse(HardwareEncodeCompatibilityTool.isHardwareEncodeSupported());

        HardwareEncodeConfig.setDrawCostTimeJson(null);
        assertTrue(HardwareEncodeCompatibilityTool.isHardwareEncodeSupported());
        HardwareEncodeCompatibilityTool.reportRecordTimeout();
        assertFalse(HardwareEncodeCompatibilityTool.isHardwareEncodeSupported());
    }
}
