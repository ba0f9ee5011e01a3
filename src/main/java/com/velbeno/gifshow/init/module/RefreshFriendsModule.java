/*
 * After launch, loads the friend list on a worker thread through a FriendsService built with a
 * null argument, passing an empty list and true.
 */
package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.core.FriendsService;
import com.velbeno.gifshow.init.InitModule;

import java.util.ArrayList;

public class RefreshFriendsModule extends InitModule {
  @Override
  public final void onAfterLaunch() {
    super.onAfterLaunch();
    runOnWorker(new Runnable() {
      @Override
      public void run() {
        new FriendsService(null).loadFriends(new ArrayList<>(), true);
      }
    });
  }
}
