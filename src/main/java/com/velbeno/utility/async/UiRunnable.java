package com.velbeno.utility.async;

import com.velbeno.utility.Log;

/**
 * A Runnable whose work, in doRun, may throw: the exception is logged and the thread goes on.
 */
public abstract class UiRunnable implements Runnable {

    protected abstract void doRun();

    @Override
    public final void run() {
        try {
            doRun();
        } catch (Exception e) {
            Log.e("UiRunnable", "task failed", e);
        }
    }
}
