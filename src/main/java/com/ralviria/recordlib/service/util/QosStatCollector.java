/*
 * Collects streaming quality statistics on a background Timer and hands them to the streamer in
 * periodic reports. Each tick turns the streamer's cumulative counters (uploaded kilobytes,
 * encoded frames, captured frames) into rates over the elapsed milliseconds. It also reads the
 * RTMP send buffer length and the CPU usage, and adds the elapsed time to the matching bin of each
 * histogram. Once the time since the last report reaches the streamer's tick duration, the timer
 * task calls reportQosStat and then clears every histogram. start, stop and the timer task all run
 * under the collector's monitor, and stop records and reports the final partial period.
 */
package com.ralviria.recordlib.service.util;

import android.app.ActivityManager;

import com.ralviria.recordlib.service.core.KSYStreamerManager;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class QosStatCollector {
    private Timer timer;
    private TimerTask timerTask;
    private long intervalMs;
    /**
     * Wall-clock times of the previous tick and the previous report. The differences from them
     * give each tick's rate window and each report's covered duration.
     */
    private long lastTickTime = 0;
    private long lastReportTime = 0;
    private boolean running;
    private KSYStreamerManager streamer;
    private CpuStatReader cpuStatReader;
    ActivityManager activityManager;

    // for transmission bitrate
    public static String[] bitrateLabels = {"0~0", "0~200", "200~300", "300~400", "400~500", "500~600", "600~700",
            "700~800", "800~900", "900~1000", "1000~1200", "1200~1400", "1400~1600", "1600~1800", "1800~2000", "2000+"};
    /**
     * Lower bounds in kbps, matched by index to the labels. Bin 0 holds only a rate of exactly 0,
     * because bin 1 starts at 1.
     */
    public static int[] bitrateBounds = {0, 1, 200, 300, 400, 500, 600, 700, 800, 900, 1000, 1200, 1400, 1600, 1800, 2000};
    private long[] bitrateHist = new long[bitrateLabels.length];
    /**
     * Baseline of the streamer's cumulative uploaded kilobytes. It starts at 0 and is not reset by
     * start, so the first tick after a restart covers everything since the last tick before stop.
     */
    private long lastUploadedKBytes = 0;
    // for encoding frame's rate
    public static String[] fpsLabels = {"0~0", "0~5","5~10","10~14","14~16","16~20","20~25","25~30","30+"};
    /**
     * Bounds shared by the encode and capture frame-rate histograms. As with bitrate, bin 0 holds
     * only a rate of 0.
     */
    public static int[] fpsBounds = {0,1,5,10,14,16,20,25,30};
    private long[] encodeFpsHist = new long[fpsLabels.length];
    private long lastEncodedFrames = 0;
    // for capturing frame's rate
    private long[] captureFpsHist = new long[fpsLabels.length];
    private long lastCapturedFrames = 0;
    // for encoding buffer level
    public static String[] bufferLabels = {"0~300", "300~600", "600~800", "800~1000", "1000+"};
    public static int[] bufferBounds = {0, 300, 600, 800, 1000};
    private long[] bufferHist = new long[bufferLabels.length];
    // for cpu usage
    public static String[] cpuLabels = {"0%~20%","20%~30%","30%~40%", "40%~50%","50%~60%","60%~80%", "80%+"};
    public static int[] cpuBounds = {0,2000, 3000, 4000, 5000, 6000, 8000}; // CPU占用率按万分比计算
    private long[] cpuHist = new long[cpuLabels.length];
    private float smoothedCpu = 0f;


    /**
     * Takes the Context from the streamer immediately, so the streamer must not be null.
     */
    public QosStatCollector(long interval, KSYStreamerManager streamer) {
        intervalMs = interval;
        running = false;
        this.streamer = streamer;
        cpuStatReader = new CpuStatReader();
        activityManager=(ActivityManager)streamer.getContext().getSystemService(streamer.getContext().ACTIVITY_SERVICE);
    }

    /**
     * Returns the total proportional set size of this process, in kilobytes as reported by
     * Debug.MemoryInfo.
     */
    public int getProcessPss() {
        int pid = android.os.Process.myPid();
        int[] myMempid = new int[] { pid };
        android.os.Debug.MemoryInfo[] memoryInfo;
        memoryInfo = activityManager.getProcessMemoryInfo(myMempid);
        return memoryInfo[0].getTotalPss();

    }

    private void recordBitrate(long duration) {
        // unit kbps
        long transmittedKBytes = streamer.getUploadedKBytes();
        long diffBytes =  transmittedKBytes - lastUploadedKBytes;
        lastUploadedKBytes = transmittedKBytes;
        // Kilobytes times 8 gives kilobits, and times 1000 divided by milliseconds gives kbps,
        // truncated. Example: 50 KB in 2000 ms gives 200, which falls in the "200~300" bin.
        long bitrate = diffBytes * 8 * 1000 / duration;
        addBitrateSample(bitrate, duration);

    }

    private void addBitrateSample(long bitrate, long duration) {
        // A value lands in bin i when it is at least bounds[i] and below bounds[i+1], and the last
        // bin is open-ended. A negative rate matches no bin and is dropped.
        for (int i = 0; i < bitrateBounds.length; i++) {
            if (bitrate >= bitrateBounds[i]) {
                if (i == bitrateLabels.length-1) {
                    bitrateHist[i] += duration;
                    break;
                } else if (bitrate < bitrateBounds[i+1]) {
                    bitrateHist[i] += duration;
                    break;
                }
            }
        }
    }

    private void recordEncodeFps(long duration) {
        long encodedFrames = streamer.getEncodedFrames();
        long diff = encodedFrames - lastEncodedFrames;
        lastEncodedFrames = encodedFrames;
        // Example: 45 new frames over 3000 ms give 15 fps, which falls in the "14~16" bin.
        long fps = diff * 1000 / duration;
        addEncodeFpsSample(fps, duration);
    }

    private void addEncodeFpsSample(long fps, long duration) {
        for (int i = 0; i < fpsBounds.length; i++) {
            if (fps >= fpsBounds[i]) {
                if (i == fpsBounds.length-1) {
                    encodeFpsHist[i] += duration;
                    break;
                } else if (fps < fpsBounds[i+1]) {
                    encodeFpsHist[i] += duration;
                    break;
                }
            }
        }
    }

    /**
     * Same rate calculation as for encoded frames, applied to the streamer's captured-frame
     * counter with its own baseline.
     */
    private void recordCaptureFps(long duration) {
        long capturedFrames = streamer.getCapturedVideoFrames();
        long diff = capturedFrames - lastCapturedFrames;
        lastCapturedFrames = capturedFrames;
        long fps = diff * 1000 / duration;
        addCaptureFpsSample(fps, duration);
    }

    private void addCaptureFpsSample(long fps, long duration) {
        for (int i = 0; i < fpsBounds.length; i++) {
            if (fps >= fpsBounds[i]) {
                if (i == fpsBounds.length-1) {
                    captureFpsHist[i] += duration;
                    break;
                } else if (fps < fpsBounds[i+1]) {
                    captureFpsHist[i] += duration;
                    break;
                }
            }
        }
    }

    private void recordBufferLen(long duration) {
        // An instantaneous level rather than a rate, so the whole elapsed time is credited to the
        // bin of the current value.
        long bufferLen = streamer.getRtmpSendBufferLen();
        for (int i = 0; i < bufferBounds.length; i++) {
            if (bufferLen >= bufferBounds[i]) {
                if (i == bufferLabels.length-1) {
                    bufferHist[i] += duration;
                    break;
                } else if (bufferLen < bufferBounds[i+1]) {
                    bufferHist[i] += duration;
                    break;
                }
            }
        }
    }


    /**
     * The CPU histogram is weighted by the reader's own interval between /proc/stat readings, not
     * by the tick duration the other histograms use.
     */
    private void sampleCpu() {
        cpuStatReader.update();
        if (cpuStatReader.isValid()) {
            long total = cpuStatReader.getTotal();
            long active = cpuStatReader.getUser() + cpuStatReader.getSystem() + cpuStatReader.getNice(); // user + system + nice
            float usage = (float)active / total;
            long time = cpuStatReader.getSampleIntervalMs();
            addCpuSample(usage, time);
        }
    }

    private void addCpuSample(float usage, long duration) {
        float usage_cmp = usage * 10000;
        for (int i = 0; i < cpuLabels.length; i++) {
            if (usage_cmp >= cpuBounds[i]) {
                if (i == cpuLabels.length-1) {
                    cpuHist[i] += duration;
                    break;
                } else if (usage_cmp < cpuBounds[i+1]) {
                    cpuHist[i] += duration;
                    break;
                }
            }
        }
        // Same smoothing as the other histograms' sampling uses: 0 counts as unset, and after that
        // old and new values are weighted 0.9 and 0.1.
        if (smoothedCpu == 0) {
            smoothedCpu = usage;
        } else {
            smoothedCpu = smoothedCpu * 0.9f + usage * (1 - 0.9f);
        }
    }

    /**
     * Each record step reads one counter and advances its baseline. The duration must be nonzero
     * because the rate steps divide by it.
     */
    private void tick(long duration) {
        recordBitrate(duration);
        recordEncodeFps(duration);
        recordCaptureFps(duration);
        recordBufferLen(duration);
        sampleCpu();
    }

    /**
     * The task is scheduled before the baseline times are set. Its run blocks on the same monitor
     * until start returns, so it never sees stale times.
     */
    public synchronized void start() {
        if (!running) {
            running = true;
            resetHistograms();
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    synchronized (QosStatCollector.this) {
                        // A task left over from an earlier start, firing after stop or a restart,
                        // returns without touching any state.
                        if (!running || timerTask != this) {
                            return;
                        }
                        long tickTime = System.currentTimeMillis();
                        long duration = tickTime - lastTickTime;
                        lastTickTime = tickTime;
                        // Skipping a zero interval avoids dividing by zero in the rate
                        // calculations.
                        if (duration != 0) {
                            tick(duration);
                        }

                        long reportDuration = tickTime - lastReportTime;
                        // Example: a 1000 ms sampling interval with a 5000 ms tick duration
                        // reports about every fifth run. The histograms are cleared afterwards so
                        // each report covers one period.
                        if (reportDuration >= streamer.getTickDuration()) {
                            streamer.reportQosStat(reportDuration);
                            lastReportTime = tickTime;
                            resetHistograms();
                        }
                    }
                }
            };
            timer.schedule(timerTask, intervalMs, intervalMs);
            lastTickTime = System.currentTimeMillis();
            lastReportTime = lastTickTime;

        }
    }

    public void resetHistograms() {
        for (int i = 0; i < bitrateLabels.length; i++)
            bitrateHist[i] = 0;
        for (int i = 0; i < fpsLabels.length; i++)
            encodeFpsHist[i] = 0;
        for (int i = 0; i < fpsLabels.length; i++)
            captureFpsHist[i] = 0;
        for (int i = 0; i < bufferLabels.length; i++)
            bufferHist[i] = 0;
        for (int i = 0; i < cpuLabels.length; i++)
            cpuHist[i] = 0;
    }


    /**
     * After cancelling the timer it records the last partial interval and reports whatever built
     * up since the previous report, if any time passed.
     */
    public synchronized void stop() {
        if (running) {
            running = false;
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            long tickTime = System.currentTimeMillis();
            long duration = tickTime - lastTickTime;
            lastTickTime = tickTime;
            if (duration != 0) {
                tick(duration);
            }

            long reportDuration = tickTime - lastReportTime;
            if (reportDuration != 0) {
                streamer.reportQosStat(reportDuration);
            }
            lastReportTime = tickTime;
            resetHistograms();
        }
    }

    /**
     * Each export maps bin labels to accumulated milliseconds for the current reporting period.
     */
    public JSONObject getBitrateJson() {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < bitrateHist.length; i++)
                json.put(bitrateLabels[i], bitrateHist[i]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject getEncodeFpsJson() {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < encodeFpsHist.length; i++)
                json.put(fpsLabels[i], encodeFpsHist[i]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject getCaptureFpsJson() {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < captureFpsHist.length; i++)
                json.put(fpsLabels[i], captureFpsHist[i]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Buffer totals are written as int values, while the other histograms are written as long.
     */
    public JSONObject getBufferJson() {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < bufferHist.length; i++)
                json.put(bufferLabels[i], (int) bufferHist[i]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject getCpuJson() {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < cpuHist.length; i++)
                json.put(cpuLabels[i], cpuHist[i]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


}
