package com.velbeno.plugin.magicemoji.filter.morph.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Tasks handed from any thread to the GL thread. runAll runs every queued task in order; runLatest
 * runs only the last one queued and drops the others, for updates where only the newest counts.
 */
public final class RunnableQueue {
    private final List<Runnable> tasks = new ArrayList<Runnable>();

    public void enqueue(Runnable task) {
        synchronized (tasks) {
            tasks.add(task);
        }
    }

    public void runAll() {
        List<Runnable> pending;
        synchronized (tasks) {
            pending = new ArrayList<Runnable>(tasks);
            tasks.clear();
        }
        for (Runnable task : pending) {
            task.run();
        }
    }

    public void runLatest() {
        Runnable latest = null;
        synchronized (tasks) {
            if (!tasks.isEmpty()) {
                latest = tasks.get(tasks.size() - 1);
                tasks.clear();
            }
        }
        if (latest != null) {
            latest.run();
        }
    }
}
