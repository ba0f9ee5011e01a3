/*
 * Bridges cache-cleaning progress into CleanupTask: each report updates the task's progress, and
 * the task's cancelled flag is returned to the cleaner.
 */
package com.velbeno.gifshow.util;

import com.velbeno.retrofit.multipart.MultipartProgressListener;

final class CleanupProgressListener implements MultipartProgressListener {

    final CleanupTask task;

    CleanupProgressListener(CleanupTask task) {
        this.task = task;
    }

    public final boolean onProgress(int count, int total) {
        task.setProgress(count, total);
        return task.cancelled.get();
    }
}
