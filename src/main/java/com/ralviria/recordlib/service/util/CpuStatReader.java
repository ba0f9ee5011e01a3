/*
 * Turns the kernel's cumulative CPU tick counters into per-interval amounts. Each update reads the
 * first line of /proc/stat, parses ten counters, and, if none went down since the stored baseline,
 * stores the difference for each field and the milliseconds between the two readings. The
 * constructor takes one reading to seed the baseline, so the first update called after it can
 * already give a valid sample. The getters return the differences from the last valid update;
 * callers should check isValid first.
 */
package com.ralviria.recordlib.service.util;

import android.os.SystemClock;

import java.io.IOException;
import java.io.RandomAccessFile;

public class CpuStatReader {
    private static final String TAG = CpuStatReader.class.getName();

    /**
     * Latest raw reading and the baseline it is compared with, both indexed in kernel field order
     * (user at 0 through guest_nice at 9).
     */
    private long[] currentTicks = new long[10];
    private long[] previousTicks = new long[10];

    private long user;
    private long nice;
    private long system;
    private long idle;
    private long iowait;
    private long irq;
    private long softirq;
    private long steal;
    private long guest;
    private long guestNice;
    /**
     * Elapsed time between the baseline reading and the reading that produced the current
     * differences.
     */
    private long sampleIntervalMs;
    private long lastSampleTime;
    private boolean valid;


    /**
     * The first update only stores a baseline, because previousTicks[0] is still 0, so a new
     * reader reports isValid false.
     */
    public CpuStatReader() {
        valid = false;
        update();
    }

    public void update() {
        // Cleared before reading, so a failed read or a discarded sample reports invalid while the
        // old differences stay in the fields.
        valid = false;
        if (readCpuTimes(currentTicks)) {
            long time = SystemClock.elapsedRealtime();
            boolean increasing = true;
            for (int i = 0; i < 10; i++) {
                // A counter that went down discards the sample, and previousTicks is not replaced,
                // so the next update compares against the older baseline.
                if (currentTicks[i] < previousTicks[i]) {
                    increasing = false;
                    break;
                }
            }
            if (increasing) {
                // A zero user count marks "no baseline yet": the reading is only stored and no
                // differences are produced.
                if (previousTicks[0] != 0) {
                    user = currentTicks[0] - previousTicks[0];
                    nice = currentTicks[1] - previousTicks[1];
                    system = currentTicks[2] - previousTicks[2];
                    idle = currentTicks[3] - previousTicks[3];
                    iowait = currentTicks[4] - previousTicks[4];
                    irq = currentTicks[5] - previousTicks[5];
                    softirq = currentTicks[6] - previousTicks[6];
                    steal = currentTicks[7] - previousTicks[7];
                    guest = currentTicks[8] - previousTicks[8];
                    guestNice = currentTicks[9] - previousTicks[9];
                    valid = true;
                    // Example: a baseline taken at 10000 ms and this reading at 11000 ms give an
                    // interval of 1000.
                    sampleIntervalMs = time - lastSampleTime;
                }
                // Stored together with the new baseline so the next interval is measured from this
                // reading.
                lastSampleTime = SystemClock.elapsedRealtime();
                System.arraycopy(currentTicks, 0, previousTicks, 0, 10);
            }
        }
    }

    /**
     * Reads only the first line, which is the aggregate "cpu" line in the standard /proc/stat
     * format. On an IOException it returns false and leaves the array unchanged.
     */
    private boolean readCpuTimes(long[] a) {
        String line = null;
        try {
            RandomAccessFile statReader = new RandomAccessFile("/proc/stat", "r");
            line = statReader.readLine();
            statReader.close();

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return  parseCpuTimes(line, a);

    }

    private boolean parseCpuTimes(String cpu, long[] a) {

        if (cpu != null) {
            // parts[0] is the line label; fields 1 to 10 are the cumulative tick counters in
            // kernel order. Counters a kernel does not report read as zero.
            String[] parts = (cpu + " 0 0 0 0 0 0 0 0 0 0").split("\\s+");
            // A field that fails to parse returns false, but fields before it have already been
            // written into the array.
            try {
                a[0] = Long.parseLong(parts[1]);  // user
                a[1] = Long.parseLong(parts[2]);  // nice
                a[2] = Long.parseLong(parts[3]);  // system
                a[3] = Long.parseLong(parts[4]);  // idle
                a[4] = Long.parseLong(parts[5]);  // iowait
                a[5] = Long.parseLong(parts[6]); // irq
                a[6] = Long.parseLong(parts[7]); // softirq
                a[7] = Long.parseLong(parts[8]); // steal
                a[8] = Long.parseLong(parts[9]);  // guest
                a[9] = Long.parseLong(parts[10]); // guest_nice
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        // A null line, as from an empty file, fails the parse.
        return false;
    }

    public long getUser() {
        return user;
    }

    public long getNice() {
        return nice;
    }

    public long getSystem() {
        return system;
    }

    public long getSampleIntervalMs() {
        return sampleIntervalMs;
    }

    /**
     * Sum of all ten differences for the interval, used as the denominator of a usage ratio.
     */
    public long getTotal() {
        return user + nice + system + idle + iowait + irq + softirq + steal + guest + guestNice;
    }

    public boolean isValid() {
        return valid;
    }
}
