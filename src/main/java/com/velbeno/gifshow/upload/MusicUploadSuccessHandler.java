/*
 * Finishes a music upload task once the server result arrives: marks it complete, attaches the
 * result, notifies the manager, then drops the task from the manager's uploading map.
 */
package com.velbeno.gifshow.upload;

import com.velbeno.gifshow.retrofit.GsonUtil;

final class MusicUploadSuccessHandler implements io.reactivex.functions.Consumer<UploadLocalMusicResult> {
    final MusicUploadManager.MusicUploadTask task;

    MusicUploadSuccessHandler(MusicUploadManager.MusicUploadTask task) {
        this.task = task;
    }

    @Override
    public final void accept(UploadLocalMusicResult result) throws Exception {
        if (task.listener != null) {
            // Reports full progress on success, whatever value the last upload chunk reported.
            task.listener.onProgress(100, 100);
        }
        task.info.mStatus = (UploadInfo.Status.COMPLETE);
        result.setOriginResponse(GsonUtil.ResponseParser.toJson(result));
        task.info.mUploadResult = result;
        task.info.mUploadResult.getUploadedMusic().localPath = (task.info.getFilePath());
        task.info.mUploadResult.getUploadedMusic().localPath = (task.info.getFileId());
        task.manager.notifyComplete(task.info);
        // Removal is posted to the manager's handler, so uploadingTasks changes on that handler's
        // thread and only after notifyComplete has run.
        task.manager.handler.post(new Runnable() {
            @Override
            public final void run() {
                task.manager.uploadingTasks.remove(task.info.getFileId());
            }
        });
    }
}
