/*
 * Logs a finished segmented upload as a deferred segment_upload done event and as a task report
 * through the log manager, but only when the Boolean from SegmentCountCheck is true. The length is
 * the whole file size, and the segment count is the one SegmentResponseConsumer stored. The cost
 * runs from the uploader's startTime, set when upload began, so it spans the CRC pass, the
 * part-info request and all part uploads.
 */
package com.velbeno.gifshow.upload;

import com.kuaishou.client.log.event.packages.nano.ClientEvent.ResultPackage;
import com.kuaishou.client.log.task.detail.packages.nano.ClientTaskDetail.TaskDetailPackage;
import com.kuaishou.client.log.task.detail.packages.nano.ClientTaskDetail.UploadDetailPackage;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.log.LogManager;

final class SegmentUploadDoneLogger implements io.reactivex.functions.Consumer<Object> {
    final SegmentUploadFunction outer;

    SegmentUploadDoneLogger(SegmentUploadFunction outer) {
        this.outer = outer;
    }

    public final void accept(Object o) throws Exception {
        // A false value, which means a short result list or a cleared uploading flag, passes
        // through without any log.
        if ((Boolean) o) {
            final long startTime = outer.uploader.startTime;
            final int fileSize = outer.fileSize;
            final int segments = outer.uploader.segmentCount;
            final UploadInfo taskCloudInfo = outer.info;

            LogDispatcher.reportDeferred(
                    "ks://segment_upload", "done",
                    "length", fileSize,
                    "cost", System.currentTimeMillis() - startTime,
                    "segments", segments);
            TaskDetailPackage taskDetailPackage = new TaskDetailPackage();
            UploadDetailPackage uploadDetailPackage = new UploadDetailPackage();
            taskDetailPackage.uploadDetailPackage = uploadDetailPackage;
            LogManager.TaskParams taskParams = new LogManager.TaskParams(7, 601);
            uploadDetailPackage.fileLength = fileSize;
            uploadDetailPackage.segments = segments;
            uploadDetailPackage.encodeConfigId = taskCloudInfo.getEncodeConfigId();
            ResultPackage resultPackage = new ResultPackage();
            resultPackage.timeCost = System.currentTimeMillis() - startTime;
            taskParams.sessionId = taskCloudInfo.getSessionId();
            taskParams.taskDetailPackage = taskDetailPackage;
            taskParams.resultPackage = resultPackage;
            MainApplication.getLogManager().reportTask(taskParams);
        }
    }
}
