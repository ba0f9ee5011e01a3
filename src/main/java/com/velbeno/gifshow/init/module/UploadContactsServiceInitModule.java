/*
 * After launch, schedules the contacts upload from a worker thread through
 * UploadContactsService.scheduleUpload().
 */
package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.init.InitModule;
import com.velbeno.gifshow.service.UploadContactsService;

public class UploadContactsServiceInitModule extends InitModule {
  @Override
  public final void onPostLaunch() {
    super.onPostLaunch();
    runOnWorker(new Runnable() {
      @Override public void run() {
        UploadContactsService.scheduleUpload();
      }
    });
  }
}
