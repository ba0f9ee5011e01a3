package com.velbeno.gifshow.init.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.velbeno.download.DownloadCenter;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.download.DownloadNotifier;
import com.velbeno.gifshow.init.InitModule;

/**
 * Registered in InitManager for the download manager: its tasks show as notifications, whose cancel
 * action cancels the task.
 */
public class DownloadManagerInitModule extends InitModule {
  @Override
  public void onApplicationCreate(MainApplication application) {
    DownloadCenter.DownloadManager.getInstance().setCallback(new DownloadNotifier());
    application.registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        DownloadCenter.DownloadManager.getInstance().cancel(intent.getIntExtra("download.intent.action.EXTRA_TASK_ID", 0));
      }
    }, new IntentFilter("download.intent.action.DOWNLOAD_CANCEL"));
  }
}
