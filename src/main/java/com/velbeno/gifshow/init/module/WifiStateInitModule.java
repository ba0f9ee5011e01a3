/*
 * After launch, this submits one WifiStatTask to the shared ThreadPools executor, together with
 * this module's collector and a callback. The callback wraps each WiFi stat event it receives in a
 * new StatPackage and reports it through the log manager.
 */
package com.velbeno.gifshow.init.module;

import com.kuaishou.client.log.stat.packages.nano.ClientStat;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.init.InitModule;
import com.velbeno.gifshow.log.WifiStatCollector;
import com.velbeno.gifshow.log.WifiStatTask;
import com.velbeno.gifshow.log.stat.DeviceStatSource;
import com.velbeno.utility.ThreadPools;

public class WifiStateInitModule extends InitModule {

    /**
     * There is one collector for each module instance, and the same collector is passed again if
     * onPostLaunch runs more than once.
     */
    private WifiStatCollector collector = new WifiStatCollector();

    @Override
    public final void onPostLaunch() {
        WifiStatCollector c = collector;
        DeviceStatSource.Callback callback = new DeviceStatSource.Callback() {
            @Override
            public final void onEvent(Object event) {
                // An event of any other type would throw a ClassCastException here. A null event
                // is skipped, so no empty package is reported.
                ClientStat.WiFiStatEvent wiFiStatEvent = (ClientStat.WiFiStatEvent) event;
                if (wiFiStatEvent != null) {
                    ClientStat.StatPackage pkg = new ClientStat.StatPackage();
                    pkg.wifiStatEvent = wiFiStatEvent;
                    MainApplication.getLogManager().reportStat(pkg);
                }
            }
        };
        ThreadPools.executor.submit(new WifiStatTask(c, callback));
    }
}
