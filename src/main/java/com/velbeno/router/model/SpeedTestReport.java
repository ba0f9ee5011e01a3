package com.velbeno.router.model;

import com.kuaishou.client.log.stat.packages.nano.ClientStat;
import com.velbeno.router.RouteType;
import com.velbeno.router.SpeedTestHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * What one speed test of a route type found, reported as a stat event.
 */
public class SpeedTestReport {
    public RouteType type;
    public long latencyThreshold;
    public long timeout;
    public long elapsed;
    public Throwable error;
    public List<SpeedTestHandler.SpeedResult> results = new ArrayList<>();

    public ClientStat.IdcSpeedStatEvent buildSpeedStatEvent() {
        ClientStat.IdcSpeedStatEvent event = new ClientStat.IdcSpeedStatEvent();
        event.type = type == null ? "" : type.mName;
        event.latencyThreshold = latencyThreshold;
        event.timeout = timeout;
        event.elapsed = elapsed;
        event.error = error == null ? "" : String.valueOf(error);
        event.results = new ClientStat.IdcSpeedResult[results.size()];
        for (int i = 0; i < results.size(); i++) {
            SpeedTestHandler.SpeedResult result = results.get(i);
            ClientStat.IdcSpeedResult stat = new ClientStat.IdcSpeedResult();
            stat.host = result.host;
            stat.latency = result.latency;
            stat.errorCode = result.errorCode;
            stat.speedCode = result.speedCode == null ? "" : result.speedCode;
            stat.success = result.success;
            stat.error = result.error == null ? "" : String.valueOf(result.error);
            event.results[i] = stat;
        }
        return event;
    }
}
