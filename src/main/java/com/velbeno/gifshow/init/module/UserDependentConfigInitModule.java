/*
 * Runs StartupManager.startup() on a delayed worker task whenever the app comes to the foreground,
 * and directly on the calling thread after login.
 */
package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.init.InitModule;
import com.velbeno.gifshow.util.StartupManager;

public class UserDependentConfigInitModule extends InitModule {
  @Override
  public final void onForeground() {
    runOnWorkerDelayed(new Runnable() {
      @Override public void run() {
        StartupManager.startup();
      }
    });
  }
  @Override
  public final void onLogin() {
    super.onLogin();
    StartupManager.startup();
  }

}
