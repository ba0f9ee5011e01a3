/*
 * Tracks frame rates in two sliding windows of frame timestamps: one keeps up to 1000 timestamps
 * and the other up to 20. Callers call recordFrame on a window once per frame. The window stamps
 * the current time, updates the minimum and maximum per-frame rate, and recomputes the average
 * over the timestamps it still holds. reset clears both windows and lastSample together. The
 * window methods are synchronized, so frames and clears from different threads do not interleave
 * inside one window.
 */
package com.velbeno.gifshow.activity.record;

import java.security.InvalidParameterException;
import java.util.Deque;
import java.util.LinkedList;

final class FrameRateMeter {
    FrameRateWindow longWindow;
    FrameRateWindow shortWindow;
    long lastSample;

    FrameRateMeter() {
        super();
        this.longWindow = new FrameRateWindow(1000);
        this.shortWindow = new FrameRateWindow(20);
        this.lastSample = 0L;
    }

    final void reset() {
        this.longWindow.clear();
        this.shortWindow.clear();
        this.lastSample = 0L;
    }

    static final class FrameRateWindow
    {
        long averageFps;
        long minFps;
        long maxFps;
        private Deque<Long> timestamps;
        private int capacity;

        FrameRateWindow(final int capacity) {
            this.timestamps = new LinkedList<Long>();
            this.capacity = capacity;
            // At least two timestamps are needed to form an interval, so capacities below 2 are
            // rejected.
            if (this.capacity < 2) {
                throw new InvalidParameterException();
            }
        }

        final synchronized void recordFrame() {
            final long currentTimeMillis = System.currentTimeMillis();
            if (this.timestamps.size() > 0) {
                final long n = currentTimeMillis - this.timestamps.getLast();
                // The per-frame rate is 1000 divided by the gap in milliseconds, capped at 100. A
                // 25 ms gap gives 40, and a zero gap becomes Long.MAX_VALUE before the cap, so it
                // yields 100.
                final long min = Math.min(100L, (n == 0L) ? Long.MAX_VALUE : (1000L / n));
                // minFps of 0 marks that no rate has been seen since construction or clear, so the
                // first interval seeds both the minimum and the maximum.
                if (this.minFps == 0L) {
                    final long maxFps = min;
                    this.minFps = maxFps;
                    this.maxFps = maxFps;
                }
                else {
                    this.minFps = Math.min(this.minFps, min);
                    this.maxFps = Math.max(this.maxFps, min);
                }
            }
            this.timestamps.add(currentTimeMillis);
            // Adding one timestamp can exceed the capacity by at most one, so dropping the single
            // oldest entry keeps the window bounded.
            if (this.timestamps.size() > this.capacity) {
                this.timestamps.pollFirst();
            }
            if (this.timestamps.size() > 1) {
                final long span = this.timestamps.getLast() - this.timestamps.getFirst();
                if (span > 0L) {
                    // The average is the number of intervals times 1000 over the span between the
                    // oldest and newest timestamps. For example, 5 timestamps spanning 200 ms give
                    // 4 * 1000 / 200 = 20.
                    this.averageFps = (this.timestamps.size() - 1) * 1000 / span;
                }
            }
        }

        final synchronized void clear() {
            this.minFps = 0L;
            this.maxFps = 0L;
            this.averageFps = 0L;
            this.timestamps.clear();
        }
    }
}
