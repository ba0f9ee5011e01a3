/*
 * After launch, on a worker thread, replaces a stored secure ID that differs from
 * MainApplication.unknownPlatform and reports the old and new values.
 */
package com.velbeno.gifshow.init.module;

import android.text.TextUtils;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.init.InitModule;
import com.velbeno.gifshow.log.LogDispatcher;

public class UpdateLastSecureIDModule extends InitModule {

  @Override
  public final void onPostLaunch() {
    super.onPostLaunch();
    runOnWorker(new Runnable() {
      @Override public void run() {
        updateLastSecureId();
      }
    });
  }
  static void updateLastSecureId() {
    String oldId = PreferenceStore.getSecureId();
    // The comparison ignores case; an empty or null stored ID, or one already equal, leaves the
    // store untouched and reports nothing.
    if (!TextUtils.isEmpty(oldId) && !oldId.equalsIgnoreCase(MainApplication.unknownPlatform)) {
      String newId = MainApplication.unknownPlatform;
      PreferenceStore.setSecureId(newId);
      LogDispatcher.reportDeferred("ks://error", "idchanged", "old", oldId, "new", newId);
    }
  }

}
