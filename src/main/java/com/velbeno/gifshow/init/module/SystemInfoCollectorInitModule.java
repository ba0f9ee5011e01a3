/*
 * Ties one SystemInfoCollector to the home screen's lifetime: it is started in onHomeCreate and
 * stopped in onHomeStop.
 */
package com.velbeno.gifshow.init.module;

import android.os.Bundle;

import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.init.InitModule;
import com.velbeno.gifshow.log.SystemInfoCollector;

public class SystemInfoCollectorInitModule extends InitModule {
  /**
   * Non-null exactly while a started collector has not yet been stopped; the null check keeps
   * repeated onHomeCreate calls from starting a second one.
   */
  private SystemInfoCollector collector;
  @Override
  public final void onHomeCreate(HomeActivity activity, Bundle savedInstanceState) {
    super.onHomeCreate(activity, savedInstanceState);
    // Created and started when none is running; a new one is made after home stops.
    if (collector == null) {
      collector = new SystemInfoCollector();
      collector.start();
    }
  }

  @Override
  public final void onHomeStop(HomeActivity activity) {
    super.onHomeStop(activity);

    if (collector != null) {
      collector.stop();
      collector = null;
    }
  }
}
