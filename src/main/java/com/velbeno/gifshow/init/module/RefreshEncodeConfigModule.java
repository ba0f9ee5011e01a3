/*
 * Asks the server for a video encode configuration once the home screen is created. The request
 * carries screen size, SDK level, memory, CPU, storage and a locally measured frame encode time,
 * plus the local hardware encode test results when a test has produced one. The reply is saved to
 * preferences and AppSettings. A HardwareEncodeTestService is started when the server turns
 * hardware encoding off but allows a test. The encode time is benchmarked at 720x960 with a native
 * buffer only when no positive value is stored yet, and is read from AppSettings afterwards.
 */
package com.velbeno.gifshow.init.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.camera.CameraSettings;
import com.velbeno.gifshow.camera.device.StorageUtil;
import com.velbeno.gifshow.camera.compatibility.HardwareEncodeCompatibilityTool;
import com.velbeno.gifshow.camera.compatibility.HardwareEncodeTestService;
import com.velbeno.gifshow.init.InitModule;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.media.buffer.NativeBuffer;
import com.velbeno.gifshow.media.model.EncodeConfig;
import com.velbeno.gifshow.media.util.MediaUtility;
import com.velbeno.gifshow.media.util.VPLog;
import com.velbeno.gifshow.model.response.EncodeConfigResponse;
import com.velbeno.gifshow.util.AppSettings;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.utility.Log;
import com.velbeno.utility.utils.DeviceInfo;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RefreshEncodeConfigModule extends InitModule {
  @Override
  public final void onHomeCreate(HomeActivity activity, Bundle savedInstanceState) {
    // The work runs on a delayed worker task. When no encode time is stored, building the request
    // runs the benchmark, which pauses 500 ms in each of its 22 rounds, so at least 11 seconds.
    runOnWorkerDelayed(new Runnable() {
      @Override public void run() {
        final Map<String, String> map = new HashMap<String, String>();
        DisplayMetrics dm = new DisplayMetrics();
        Display display =
            ((WindowManager) MainApplication.getInstance().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        // getRealMetrics, available from API 17, reports the full display size including system
        // bars; older versions fall back to getMetrics, which reports only the area apps can use.
        if (Build.VERSION.SDK_INT >= 17) {
          display.getRealMetrics(dm);
        } else {
          display.getMetrics(dm);
        }
        // The request carries the hardware test fields only when getCompatibilityResult() is
        // non-null; otherwise the shorter encodeConfig call is made. Memory and storage values are
        // shifted right by 20, i.e. divided by 1,048,576, before sending.
        final HardwareEncodeCompatibilityTool.HardwareEncodeDrawCostTime hardwareEncodeDrawCostTime = HardwareEncodeCompatibilityTool.loadDrawCostTime();
        (HardwareEncodeCompatibilityTool.getCompatibilityResult() == null
            ? MainApplication.getApiService()
              .encodeConfig(dm.widthPixels, dm.heightPixels, Build.VERSION.SDK_INT, DeviceInfo.getTotalMemory() >> 20,
                      DeviceInfo.getAvailableMemory(MainApplication.getInstance()) >> 20, DeviceInfo.getCpuCoreCount(),
                      (int) (DeviceInfo.getCpuFrequency()), DeviceInfo.getTotalStorage() >> 20,
                      DeviceInfo.getAvailableStorage() >> 20, getCachedEncodeCost(720, 960))
            : MainApplication.getApiService()
              .encodeConfigWithHardwareTestResult(dm.widthPixels, dm.heightPixels, Build.VERSION.SDK_INT, DeviceInfo.getTotalMemory() >> 20,
                      DeviceInfo.getAvailableMemory(MainApplication.getInstance()) >> 20, DeviceInfo.getCpuCoreCount(),
                      (int) (DeviceInfo.getCpuFrequency()), DeviceInfo.getTotalStorage() >> 20,
                      DeviceInfo.getAvailableStorage() >> 20, HardwareEncodeCompatibilityTool.getCompatibilityResult(), HardwareEncodeCompatibilityTool.isHardwareEncodeUnstable(),
                      HardwareEncodeCompatibilityTool.getRecordResolution(), HardwareEncodeCompatibilityTool.getAverageCostTime(), hardwareEncodeDrawCostTime.getRecordCount(),
                      hardwareEncodeDrawCostTime.getAverageTimeOfDrawOneFrame(), getCachedEncodeCost(720, 960)))
        .map(new ResponseTransformer<EncodeConfigResponse>()).subscribe(new Consumer<EncodeConfigResponse>() {
            @Override
            public void accept(EncodeConfigResponse encodeConfigResponse) throws Exception {
              EncodeConfig encodeConfig = encodeConfigResponse.mEncodeConfig;
              Log.debug("recorder", "response w:" + encodeConfig.getWidth() + " h:" + encodeConfig.getHeight() +  "allowHE:" + encodeConfig.isAllowHardwareEncodeTest());
              // Reports the server's width*height next to the local test and compatibility
              // results, only when a local test has produced a result.
              if (HardwareEncodeCompatibilityTool.getCompatibilityResult() != null) {
                LogDispatcher.reportDeferred("ks://error", "hardware_and_server_result_compare", "server_config", (encodeConfig.getWidth() + "*" + encodeConfig.getHeight()), "test_result", HardwareEncodeCompatibilityTool.getCompatibilityResult(), "compatibility_result", HardwareEncodeCompatibilityTool.isHardwareEncodeSupported(), "hardware_record_runned", HardwareEncodeCompatibilityTool.hasRecordRun());
              }
              // Both stores are updated before the test decision, so the received config is kept
              // whether or not a test service is started.
              PreferenceStore.saveEncodeConfig(encodeConfigResponse);
              AppSettings.setEncodeConfig(encodeConfig);
              // A hardware test is started only when the server turns hardware encoding off but
              // allows testing, no local test result exists yet, and the output directory reports
              // more than 100 * 1024 * 1024 (104,857,600) available.
              if (!encodeConfig.isUseHardwareEncode() && encodeConfig.isAllowHardwareEncodeTest()
                  && HardwareEncodeCompatibilityTool.getCompatibilityResult() == null && HardwareEncodeCompatibilityTool.getCompatibilityResult() ==null
                  && StorageUtil.getAvailableSize(CameraSettings.settings.getOutputDir().getAbsolutePath()) > 100 * 1024 * 1024) {
                VPLog.verbose("RecorderSDK", "startService");
                CameraSettings.settings.getContext().startService(new Intent(CameraSettings.settings.getContext(),
                    HardwareEncodeTestService.class));
              }

            }
          }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
              // Failures are only logged; nothing is saved on this path.
              Log.error("recorder", "error", throwable);
            }
          });
        for(Map.Entry<String,String> entry:map.entrySet()){
          Log.debug("EncodeConfig",entry.getKey()+ " " + entry.getValue());
        }
      }
    });
  }

  // Average frame encode time, measured once and then cached per resolution.
  private static long getCachedEncodeCost(int width, int height) {

    // For 720x960 the key is "v2720*960", so each resolution keeps its own stored value.
    String configKey = "v2" + width + "*" + height;
    long encodeCost = AppSettings.getAverageFrameWriteTime(configKey);
    // A stored value of zero or less counts as not yet measured, so the benchmark runs and its
    // result is stored.
    if (encodeCost <= 0) {
      try {
        encodeCost = benchmarkEncodeTime(width, height);
        AppSettings.setAverageFrameWriteTime(configKey, encodeCost);
      } catch (IOException e) {
        e.printStackTrace();
        // On IOException Long.MAX_VALUE is returned but not stored, so the next call benchmarks
        // again.
        encodeCost = Long.MAX_VALUE;
      }
    }
    return encodeCost;
  }

  // Averages the timed rounds after dropping the slowest and the fastest one.
  private static long benchmarkEncodeTime(int width, int height) throws IOException {
    NativeBuffer buffer = null;
    try {
      // The buffer is released in the finally block whether the rounds finish or writeVideo or
      // readFrame throws.
      buffer = new NativeBuffer(26, width, height, 1);
      byte[] data = new byte[MediaUtility.getNumberBytes(width, height)];
      Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      long totalCost = 0;
      long maxCost = 0, minCost = Long.MAX_VALUE;

      // Of the 22 rounds, the slowest and the fastest are dropped, leaving 20 for the average.
      int count = 22;
      for (int i = 0; i < count; i++) {
        long startTime = System.currentTimeMillis();

        buffer.writeVideo(data, data.length, 26, height, width,
            90, true, 1);
        buffer.readFrame(0, bitmap);

        // Each round times one writeVideo plus one readFrame and halves the total; for example, 30
        // ms elapsed gives a frameCost of 15.
        long frameCost = (System.currentTimeMillis() - startTime) / 2;
        totalCost += frameCost;
        maxCost = Math.max(maxCost, frameCost);
        minCost = Math.min(minCost, frameCost);
        // Resets the buffer to frame 0 before the next round writes again.
        buffer.seekFrame(0);
        try {
          // The 500 ms pause separates rounds; an interrupt only cuts the pause short and is
          // printed, not rethrown.
          Thread.sleep(500);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
      // Example: total 300, max 40, min 10 gives (300 - 40 - 10) / 20 = 12; integer division drops
      // any remainder.
      return (totalCost - maxCost - minCost) / (count - 2);
    } finally {
      if (buffer != null) {
        buffer.release();
      }
    }
  }
}
