package com.velbeno.gifshow.systemaccount;

/**
 * Work that the periodic alarm runs in the background, one task at a time.
 */
public interface BaseAlarmService {
    interface Task {
        void execute(TaskCallback callback);
    }

    interface TaskCallback {
        void onComplete();
    }
}
