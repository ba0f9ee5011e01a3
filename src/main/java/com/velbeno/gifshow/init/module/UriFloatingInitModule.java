/*
 * Starts UriFloatService when home is created and stops it when home stops, in each case only
 * while TestConfig.isEnableViewUri() returns true.
 */
package com.velbeno.gifshow.init.module;

import android.content.Intent;
import android.os.Bundle;

import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.debug.TestConfig;
import com.velbeno.gifshow.init.InitModule;
import com.velbeno.gifshow.widget.uriviewer.UriFloatService;

public class UriFloatingInitModule extends InitModule {
  @Override
  public final void onHomeCreate(HomeActivity activity, Bundle savedInstanceState) {
    super.onHomeCreate(activity, savedInstanceState);
    if (TestConfig.isEnableViewUri()) {
      activity.startService(new Intent(activity, UriFloatService.class));
    }
  }

  @Override
  public final void onHomeStop(HomeActivity activity) {
    super.onHomeStop(activity);
    // The flag is read again at stop time rather than remembered from onHomeCreate.
    if (TestConfig.isEnableViewUri()) {
      activity.stopService(new Intent(activity, UriFloatService.class));
    }
  }


}
