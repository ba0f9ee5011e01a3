/*
 * Declares a DeviceStatSource of WiFiStatEvent with no members of its own.
 */
package com.velbeno.gifshow.log;

import com.kuaishou.client.log.stat.packages.nano.ClientStat;
import com.velbeno.gifshow.log.stat.DeviceStatSource;

public final class WifiStatCollector implements DeviceStatSource<ClientStat.WiFiStatEvent> {

}
