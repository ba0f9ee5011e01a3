/*
 * After launch, syncs the current user's configuration on a worker thread.
 */
package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.entity.QCurrentUser;
import com.velbeno.gifshow.init.InitModule;

public class SyncUserConfigModule extends InitModule {
  @Override
  public final void onAfterLaunch() {
    super.onAfterLaunch();
    runOnWorker(new Runnable() {
      @Override public void run() {
        refreshCurrentUser();
      }
    });
  }
  /**
   * Package-visible static; any Exception from syncConfig is printed and swallowed rather than
   * rethrown.
   */
  static void refreshCurrentUser() {
    try {
      QCurrentUser.syncConfig();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
