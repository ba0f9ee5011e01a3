/*
 * At application start, reflectively calls the static getInstance of the named clipboard manager
 * class, passing the application.
 */
package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.init.InitModule;
import com.velbeno.utility.reflect.ReflectUtils;

public class AvoidClipboardLeakInitModule extends InitModule {
  
  /**
   * 用 Application 初始化 ClipboardUIManager，避免 context 泄露
   */

  @Override
  public final void onApplicationCreate(MainApplication application) {
    ReflectUtils.invokeStaticMethod("android.sec.clipboard.ClipboardUIManager", "getInstance", new Object[]{application});
  }
}
