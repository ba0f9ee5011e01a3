/*
 * Builds a WiFi statistics event from the current scan results and the connected network, then
 * hands it to a callback on the UI thread. run reads both from WifiUtil and fills one WiFiPackage
 * per scan result. It delivers the event, or null when the scan list is empty.
 */
package com.velbeno.gifshow.log;

import com.kuaishou.client.log.stat.packages.nano.ClientStat;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.log.stat.DeviceStatSource;
import com.velbeno.utility.ThreadUtils;
import com.velbeno.utility.utils.WifiUtil;

import java.util.List;

public final class WifiStatTask implements Runnable {

  final WifiStatCollector collector;
  final DeviceStatSource.Callback callback;

  public WifiStatTask(WifiStatCollector collector, DeviceStatSource.Callback callback) {
    this.collector = collector;
    this.callback = callback;
  }

  @Override
  public final void run() {
    final List<WifiUtil.WifiInfo> scanResults = WifiUtil.getScanResults(MainApplication.getInstance());
    final WifiUtil.WifiInfo info = WifiUtil.getConnectedWifi(MainApplication.getInstance());
    if (!scanResults.isEmpty()) {
      final ClientStat.WiFiStatEvent event = new ClientStat.WiFiStatEvent();
      event.wifi = new ClientStat.WiFiPackage[scanResults.size()];
      for (int i = 0; i < scanResults.size(); ++i) {
        WifiUtil.WifiInfo cr = scanResults.get(i);
        ClientStat.WiFiPackage wifi = new ClientStat.WiFiPackage();
        event.wifi[i] = wifi;
        // Null strings from the scan are replaced with empty strings before they go into the
        // package.
        wifi.bssid = cr.mBssid == null ? "" : cr.mBssid;
        wifi.ssid = cr.mSsid == null ? "" : cr.mSsid;
        wifi.capabilities = cr.mCapabilities == null ? "" : cr.mCapabilities;
        wifi.frequency = cr.mFrequency;
        wifi.level = cr.mLevel;
        // Compare BSSIDs as plain strings.
        wifi.connected = info.mBssid != null && info.mBssid.equals(cr.mBssid);
        wifi.timestamp = cr.mTimestamp;
      }
      ThreadUtils.runOnUiThread(new Runnable() {
        @Override
        public final void run() {
          // The callback is checked on the UI thread, so a null callback simply drops the result.
          if (callback != null) {
            callback.onEvent(event);
          }
        }
      });
    } else {
      ThreadUtils.runOnUiThread(new Runnable() {
        @Override
        public final void run() {
          if (callback != null) {
            callback.onEvent(null);
          }
        }
      });
    }
  }
}
