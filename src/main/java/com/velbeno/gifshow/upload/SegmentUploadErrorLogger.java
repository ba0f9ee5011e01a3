/*
 * Logs a segmented upload whose part stream failed, before SegmentUploadFunction turns the error
 * into false. When the uploader was cancelled, it records an abort as a deferred segment_upload
 * abort event and a task report through the log manager. Otherwise it records an error event and
 * hands the task to LogReporter.registerObserver. Both carry the file length, the total cost since
 * upload began, the failed part count, the segment count, the estimated completed length and the
 * encode config id.
 */
package com.velbeno.gifshow.upload;

import android.util.Log;

import com.kuaishou.client.log.event.packages.nano.ClientEvent.ResultPackage;
import com.kuaishou.client.log.task.detail.packages.nano.ClientTaskDetail.TaskDetailPackage;
import com.kuaishou.client.log.task.detail.packages.nano.ClientTaskDetail.UploadDetailPackage;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.log.LogManager;
import com.velbeno.gifshow.log.LogReporter;

final class SegmentUploadErrorLogger implements io.reactivex.functions.Consumer<Throwable> {
    final SegmentUploadFunction outer;

    SegmentUploadErrorLogger(SegmentUploadFunction outer) {
        this.outer = outer;
    }

    public final void accept(Throwable throwable) throws Exception {
        // The branch depends only on the cancelled flag, so a part failure that happens after
        // cancel is reported as an abort.
        if (outer.uploader.cancelled) {
            final long startTime = outer.uploader.startTime;
            // failedSegments is what SegmentCompletedCounter has counted so far, one for each part
            // whose error came through after its retries.
            final int failedSegments = outer.uploader.failedSegments;
            final int segments = outer.uploader.segmentCount;
            final long fileSize = outer.fileSize;
            // completeLength scales the summed progress fraction by the file size: progress 0.4
            // with a 5,000,000-byte file gives 2,000,000, and the float product is truncated to
            // long for the task detail.
            final float completeLength = outer.uploader.progress * outer.fileSize;
            final UploadInfo taskCloudInfo = outer.info;

            LogDispatcher.reportDeferred(
                    "ks://segment_upload", "abort",
                    "length", fileSize,
                    "cost", System.currentTimeMillis() - startTime,
                    "failed_segments", failedSegments,
                    "segments", segments,
                    "complete_length", completeLength,
                    "encode_config_id", taskCloudInfo.getEncodeConfigId());
            LogManager.TaskParams taskParams = new LogManager.TaskParams(9, 601);
            UploadDetailPackage uploadDetailPackage = new UploadDetailPackage();
            TaskDetailPackage taskDetailPackage = new TaskDetailPackage();
            uploadDetailPackage.completedLength = (long) completeLength;
            uploadDetailPackage.encodeConfigId = taskCloudInfo.getEncodeConfigId();
            uploadDetailPackage.fileLength = fileSize;
            uploadDetailPackage.failedSegments = failedSegments;
            uploadDetailPackage.segments = segments;
            ResultPackage resultPackage = new ResultPackage();
            resultPackage.timeCost = System.currentTimeMillis() - startTime;
            taskDetailPackage.uploadDetailPackage = uploadDetailPackage;
            taskParams.sessionId = taskCloudInfo.getSessionId();
            taskParams.taskDetailPackage = taskDetailPackage;
            taskParams.resultPackage = resultPackage;

            // Abort reports go straight to the log manager and carry no message.
            MainApplication.getLogManager().reportTask(taskParams);
        } else {
            final long startTime = outer.uploader.startTime;
            final int failedSegments = outer.uploader.failedSegments;
            final int segmentCount = outer.uploader.segmentCount;
            final long fileSize1 = outer.fileSize;
            // Elapsed times are computed separately for the event and the task, so they may differ
            // by a few milliseconds.
            final float completeLength1 = outer.uploader.progress * outer.fileSize;
            final UploadInfo taskCloudInfo = outer.info;

            LogDispatcher.reportDeferred(
                    "ks://segment_upload", "error",
                    "length", fileSize1,
                    "cost", System.currentTimeMillis() - startTime,
                    "failed_segments", failedSegments,
                    "segments", segmentCount,
                    "complete_length", completeLength1,
                    "encode_config_id", taskCloudInfo.getEncodeConfigId());
            LogManager.TaskParams taskParams = new LogManager.TaskParams(8, 601);
            UploadDetailPackage uploadDetailPackage = new UploadDetailPackage();
            TaskDetailPackage taskDetailPackage = new TaskDetailPackage();
            uploadDetailPackage.completedLength = (long) completeLength1;
            uploadDetailPackage.encodeConfigId = taskCloudInfo.getEncodeConfigId();
            uploadDetailPackage.fileLength = fileSize1;
            uploadDetailPackage.failedSegments = failedSegments;
            uploadDetailPackage.segments = segmentCount;
            ResultPackage resultPackage = new ResultPackage();
            resultPackage.timeCost = System.currentTimeMillis() - startTime;
            taskDetailPackage.uploadDetailPackage = uploadDetailPackage;
            // Only the error branch sets a message (the class name, a colon and the stack trace),
            // and only when a throwable is present.
            if (throwable != null) {
                resultPackage.message = throwable.getClass().getName() + ":" + Log.getStackTraceString(throwable);
            }
            taskParams.sessionId = taskCloudInfo.getSessionId();
            taskParams.taskDetailPackage = taskDetailPackage;
            taskParams.resultPackage = resultPackage;
            LogReporter.registerObserver(taskParams);
        }
    }
}
