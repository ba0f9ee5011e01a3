/*
 * After launch, when a network connection exists, sends one SNTP time request on SntpClient's
 * executor and stores the gap between network and local time in MainApplication.startTimeMillis.
 */
package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.init.InitModule;
import com.velbeno.gifshow.util.SntpClient;
import com.velbeno.utility.utils.NetworkUtils;

public class SntpInitModule extends InitModule {
  @Override
  public final void onPostLaunch() {
    super.onPostLaunch();
    // Without a connection no request is sent and startTimeMillis is left unchanged.
    if (NetworkUtils.isNetworkConnected(MainApplication.getInstance())) {
      final SntpClient sntpClient = new SntpClient();
      final SntpClient.SntpCallback callback = new SntpClient.SntpCallback() {
        // Example: a network time of 10,500 ms with a local clock of 10,000 ms stores +500.
        @Override
        public final void onTimeReceived(long timeInMillis) {
          // Offset between the network time and the local clock.
          MainApplication.startTimeMillis = timeInMillis - System.currentTimeMillis();
        }
      };

      SntpClient.executor.execute(new SntpClient.TimeRequest(sntpClient, callback));
    }
  }
}
