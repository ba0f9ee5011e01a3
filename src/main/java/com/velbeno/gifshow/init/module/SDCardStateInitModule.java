/*
 * At application creation, registers an SDCardStateReceiver on the application context from a
 * delayed worker task.
 */
package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.SDCardStateReceiver;
import com.velbeno.gifshow.init.InitModule;
import com.velbeno.utility.Log;

public class SDCardStateInitModule extends InitModule {
  @Override
  public final void onApplicationCreate(final MainApplication application) {
    runOnWorkerDelayed(new Runnable() {
      @Override
      public void run() {
        // Any Throwable from creating or registering the receiver is logged and swallowed, so the
        // worker task does not fail.
        try {
          SDCardStateReceiver sdCardStateReceiver = new SDCardStateReceiver();
          MainApplication.getInstance().registerReceiver(sdCardStateReceiver, SDCardStateReceiver.createIntentFilter());
        } catch (Throwable e) {
          Log.error("@", "fail to register SDCardStateReceiver", e);
        }
      }
    });
  }
}
