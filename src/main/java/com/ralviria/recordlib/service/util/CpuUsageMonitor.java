/*
 * Measures system CPU load on a background Timer and records how long it spent in each of seven
 * usage bands. Each timer run updates a CpuStatReader and, for a valid sample, computes user plus
 * system plus nice divided by all ticks. The interval's milliseconds are added to the matching
 * band, and the ratio is folded into a running smoothed value. start clears the band totals and
 * schedules sampling, stop cancels it, and getLevelDurationsJson exports the totals keyed by band
 * label.
 */
package com.ralviria.recordlib.service.util;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CpuUsageMonitor {

    private Timer timer;
    private TimerTask timerTask;
    private long intervalMs;
    private CpuStatReader cpuStatReader;
    private boolean running;
    /**
     * Labels and lower bounds line up by index. Band i covers bounds[i] up to but not including
     * bounds[i+1], and the last band has no upper limit.
     */
    public static String[] cpuLevelLabels = {"0%~20%","20%~30%","30%~40%", "40%~50%","50%~60%","60%~80%", "80%+"};
    public static int[] cpuLevelBounds = {0,2000, 3000, 4000, 5000, 6000, 8000}; // CPU占用率按万分比计算
    private long[] levelDurations = new long[cpuLevelLabels.length];
    private float smoothedUsage = 0f;

    public CpuUsageMonitor(long interval) {
        intervalMs = interval;
        running = false;
        cpuStatReader = new CpuStatReader();
    }


    private void sampleCpu() {
        cpuStatReader.update();
        if (cpuStatReader.isValid()) {
            long total = cpuStatReader.getTotal();
            // Idle, iowait, irq and the other fields count only in the total. Example: 300 active
            // ticks out of 1000 gives 0.3.
            long active = cpuStatReader.getUser() + cpuStatReader.getSystem() + cpuStatReader.getNice(); // user + system + nice
            float usage = (float)active / total;
            long time = cpuStatReader.getSampleIntervalMs();
            addSample(usage, time);
        }
    }

    private void addSample(float usage, long duration) {
        // Example: 0.35 becomes 3500, which is at least 3000 and below 4000, so the interval's
        // milliseconds go to the "30%~40%" band.
        float usage_cmp = usage * 10000;
        for (int i = 0; i < cpuLevelLabels.length; i++) {
            if (usage_cmp >= cpuLevelBounds[i]) {
                if (i == cpuLevelLabels.length-1) {
                    levelDurations[i] += duration;
                    break;
                } else if (usage_cmp < cpuLevelBounds[i+1]) {
                    levelDurations[i] += duration;
                    break;
                }
            }
        }
        // A smoothed value of exactly 0 is treated as unset, so that sample is taken as is. After
        // that the old value has weight 0.9: 0.5 followed by 0.3 gives 0.48.
        if (smoothedUsage == 0) {
            smoothedUsage = usage;
        } else {
            smoothedUsage = smoothedUsage * 0.9f + usage * (1 - 0.9f);
        }
    }

    /**
     * Calling it again while running does nothing. Band totals are cleared, but the smoothed value
     * carries over from earlier runs, and the first sample comes after one interval.
     */
    public void start() {
        if (!running) {
            running = true;
            resetDurations();
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    sampleCpu();
                }
            };
            timer.schedule(timerTask, intervalMs, intervalMs);
        }
    }

    public void resetDurations() {
        for (int i = 0; i < cpuLevelLabels.length; i++) {
            levelDurations[i] = 0;
        }
    }


    /**
     * Does nothing when not running. Band totals are kept until the next start or resetDurations.
     */
    public void stop() {
        if (running) {
            running = false;
            timer.cancel();
            timerTask.cancel();
            timerTask = null;
            timer = null;
        }
    }

    public JSONObject getLevelDurationsJson() {
        JSONObject json = new JSONObject();
        try {
            // Millisecond totals are written as int values.
            for (int i = 0; i < levelDurations.length; i++)
                json.put(cpuLevelLabels[i], (int) levelDurations[i]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public float getSmoothedUsage() {
        return smoothedUsage;
    }
}
