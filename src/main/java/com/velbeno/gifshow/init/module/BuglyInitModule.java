/*
 * Starts the crash reporter at application start and keeps its user id in step with login state;
 * every call is gated by AppFlags.buglyEnabled.
 */
package com.velbeno.gifshow.init.module;

import android.os.Build;
import android.os.Bundle;

import com.velbeno.bugly.Bugly;
import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.init.InitModule;
import com.velbeno.utility.config.AppFlags;
import com.velbeno.utility.utils.DeviceInfo;

public class BuglyInitModule extends InitModule {
  @Override
  public final void onApplicationCreate(MainApplication application) {
    // Init is skipped only when the process name ends with protectProcessSuffix and the device
    // also runs API 19; the second argument tells init whether this is the main process.
    if (!(DeviceInfo.getProcessName(application).endsWith(MainApplication.protectProcessSuffix) && Build.VERSION.SDK_INT == 19)) {
      if (AppFlags.buglyEnabled) {
        Bugly.init(application, DeviceInfo.isMainProcess(application));
      }
    }
  }

  @Override
  public final void onHomeCreate(HomeActivity homeActivity, Bundle savedInstanceState) {
    runOnWorker(new Runnable() {

      @Override
      public void run() {
        // Runs on the shared worker and sets the id only for a logged-in user.
        if (MainApplication.currentUser.isLogin() && AppFlags.buglyEnabled) {
          Bugly.setUserId(MainApplication.currentUser.getUserId());
        }
      }
    });
  }

  @Override
  public final void onLogin() {
    super.onLogin();
    if (AppFlags.buglyEnabled) {
      Bugly.setUserId(MainApplication.currentUser.getUserId());
    }
  }

  @Override
  public final void onLogout() {
    super.onLogout();
    if (AppFlags.buglyEnabled) {
      Bugly.setUserId("");
    }
  }
}
