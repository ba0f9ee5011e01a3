/*
 * Wraps a TaskConfig in a Runnable so that a thread or executor can hand it to
 * CacheRunner.execute.
 */
package com.velbeno.gifshow.util.download;

public final class ConfigRunnable implements Runnable {
    final TaskConfig config;

    public ConfigRunnable(TaskConfig config) {
        this.config = config;
    }

    @Override
    public final void run() {
        CacheRunner.execute(this.config);
    }
}
