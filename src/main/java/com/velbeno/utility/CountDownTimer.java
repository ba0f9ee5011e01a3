package com.velbeno.utility;

import android.os.Handler;
import android.os.Looper;

/**
 * 倒计时：start后在主线程每隔interval调用一次onTick，参数从count递减到1，之后再过一个interval
 * 调用onFinish。cancel停止计时并调用onCancel。
 */
public abstract class CountDownTimer {
    private final int count;
    private final long interval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int remaining;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (remaining > 0) {
                onTick(remaining--);
                handler.postDelayed(this, interval);
            } else {
                running = false;
                onFinish();
            }
        }
    };

    public CountDownTimer(int count, long interval) {
        this.count = count;
        this.interval = interval;
    }

    public abstract void onTick(int remaining);

    public abstract void onFinish();

    public void onCancel() {
    }

    /**
     * Starts from the full count; a timer already running starts over. Returns this timer.
     */
    public CountDownTimer start() {
        handler.removeCallbacks(tick);
        remaining = count;
        running = true;
        tick.run();
        return this;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Stops the timer from outside, through cancel().
     */
    public void stop() {
        cancel();
    }

    /**
     * Stops a running timer; onCancel is called only when it was running.
     */
    public void cancel() {
        handler.removeCallbacks(tick);
        if (running) {
            running = false;
            onCancel();
        }
    }
}
