/*
 * When run, removes its music task from the manager's uploadingTasks map, keyed by the task's file
 * id.
 */
package com.velbeno.gifshow.upload;

final class RemoveTaskRunnable implements Runnable {
    final MusicUploadManager.MusicUploadTask task;

    RemoveTaskRunnable(MusicUploadManager.MusicUploadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.manager.uploadingTasks.remove(task.info.getFileId());
    }
}
