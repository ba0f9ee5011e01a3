/*
 * Runs a task repeatedly on this handler's thread. start posts message 0, and each handled message
 * runs the task and reposts itself after interval ms. stop ends the chain.
 */
package com.velbeno.gifshow.music.cache;

import android.os.Handler;
import android.os.Message;

public final class PeriodicTaskHandler extends Handler {
    private final Runnable task;
    public boolean stopped = true;
    public final int interval;

    public PeriodicTaskHandler(int delayMillis, Runnable task) {
        this.interval = delayMillis;
        this.task = task;
    }

    @Override
    public final void handleMessage(Message message) {
        if (!this.stopped) {
            this.task.run();
            sendEmptyMessageDelayed(0, this.interval);
        }
    }

    public final void start() {
        // The guard keeps a second start from beginning a parallel chain.
        if (this.stopped) {
            stopped = false;
            sendEmptyMessage(0);
        }
    }

    public final void stop() {
        stopped = true;
        removeMessages(0);
    }
}
