/*
 * At application creation, registers ToastLifecycleCallbacks so they receive lifecycle callbacks
 * for the app's activities.
 */
package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.init.InitModule;
import com.velbeno.gifshow.widget.toast.ToastLifecycleCallbacks;

public class ToastInitModule extends InitModule {
  @Override
  public final void onApplicationCreate(MainApplication application) {
    super.onApplicationCreate(application);
    MainApplication.getInstance().registerActivityLifecycleCallbacks(new ToastLifecycleCallbacks());
  }
}
