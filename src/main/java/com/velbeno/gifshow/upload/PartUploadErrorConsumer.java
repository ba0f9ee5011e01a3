/*
 * Logs a part upload that ended in error after SegmentPartUploadFunction's retries ran out. If the
 * uploader was cancelled, it records an abort as a deferred part_upload abort event and as a task
 * report through the log manager. Otherwise it records an error with a reason string and an error
 * code, as a deferred event and as a task handed to LogReporter.registerObserver. Both branches
 * estimate the completed length from the uploader's shared progress.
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
import com.velbeno.gifshow.retrofit.tools.ExceptionUrls;
import com.velbeno.retrofit.model.KwaiException;
import com.velbeno.retrofit.model.RetrofitException;
import com.velbeno.utility.StringUtils;

final class PartUploadErrorConsumer implements io.reactivex.functions.Consumer<Throwable> {
    final SegmentUploader uploader;
    final long length;
    final long partSize;
    final long startTime;
    final UploadInfo info;

    PartUploadErrorConsumer(SegmentUploader uploader, long length, long partSize, long startTime, UploadInfo info) {
        this.uploader = uploader;
        this.length = length;
        this.partSize = partSize;
        this.startTime = startTime;
        this.info = info;
    }

    public final void accept(Throwable throwable) throws Exception {
        // Host and IP are recovered from the throwable through ExceptionUrls, as no response
        // object reaches this consumer.
        String ip = ExceptionUrls.getIp(throwable);
        String host = ExceptionUrls.getHost(throwable);
        // cancelled is the flag set by SegmentUploader.cancel and is read when the error arrives,
        // so a part that fails for another reason after cancel is still logged as an abort.
        if (uploader.cancelled) {
            final long fileSize = length;
            // progress is the sum of all parts' written bytes over the file size, scaled here by
            // the file size. For example, progress 0.25 with a file size of 1,048,576 gives 262,144.
            final float completeLength = uploader.progress * fileSize;
            // startTime is when the part's Observable was built, so cost includes every retried
            // attempt.
            final long requestStart = startTime;
            final UploadInfo taskCloudInfo = info;

            // The abort event leaves out complete_length and any reason; the completed length
            // appears only in the task detail below.
            LogDispatcher.reportDeferred(
                    "ks://part_upload", "abort",
                    "length", fileSize,
                    "cost", System.currentTimeMillis() - requestStart,
                    "host", host,
                    "ip", ip,
                    "encode_config_id", taskCloudInfo.getEncodeConfigId());
            LogManager.TaskParams taskParams = new LogManager.TaskParams(9, 602);
            UploadDetailPackage uploadDetailPackage = new UploadDetailPackage();
            // The float product is cast to long, which drops any fraction of a byte.
            uploadDetailPackage.completedLength = (long) completeLength;
            uploadDetailPackage.encodeConfigId = taskCloudInfo.getEncodeConfigId();
            uploadDetailPackage.fileLength = fileSize;
            uploadDetailPackage.host = host;
            uploadDetailPackage.ip = ip;
            ResultPackage resultPackage = new ResultPackage();
            resultPackage.timeCost = System.currentTimeMillis() - requestStart;
            TaskDetailPackage taskDetailPackage = new TaskDetailPackage();
            taskDetailPackage.uploadDetailPackage = uploadDetailPackage;
            taskParams.sessionId = taskCloudInfo.getSessionId();
            taskParams.taskDetailPackage = taskDetailPackage;
            taskParams.resultPackage = resultPackage;
            MainApplication.getLogManager().reportTask(taskParams);
        } else {
            final long fileSize1 = length;
            final float completeLength = uploader.progress * fileSize1;
            final long requestStart1 = startTime;
            final UploadInfo taskCloudInfo = info;

            // The default reason is the class name, a colon and the stack trace; a KwaiException
            // replaces it with its error code, message and stack trace, while a RetrofitException
            // keeps this reason and changes only realThrowable.
            String reason = throwable.getClass().getName() + ":" + Log.getStackTraceString(throwable);
            Throwable realThrowable = throwable;
            if (throwable instanceof RetrofitException) {
                // Unwrapping one level lets a KwaiException carried inside a RetrofitException
                // still supply the error code below.
                realThrowable = throwable.getCause();
            } else if (throwable instanceof KwaiException) {
                KwaiException kwaiException = (KwaiException) throwable;
                reason = kwaiException.getErrorCode() + " " + kwaiException.getMessage()
                        + Log.getStackTraceString(kwaiException);
            }

            LogDispatcher.reportDeferred(
                    "ks://part_upload", "error",
                    "length", fileSize1,
                    "cost", System.currentTimeMillis() - requestStart1,
                    "reason", reason,
                    "host", host,
                    "ip", ip,
                    "complete_length", completeLength,
                    "encode_config_id", taskCloudInfo.getEncodeConfigId()
            );
            LogManager.TaskParams taskParams = new LogManager.TaskParams(8, 602);
            UploadDetailPackage uploadDetailPackage = new UploadDetailPackage();
            uploadDetailPackage.completedLength = (long) completeLength;
            uploadDetailPackage.encodeConfigId = taskCloudInfo.getEncodeConfigId();
            uploadDetailPackage.fileLength = fileSize1;
            uploadDetailPackage.host = host;
            uploadDetailPackage.ip = ip;
            ResultPackage resultPackage = new ResultPackage();
            resultPackage.domain = 3;
            resultPackage.timeCost = System.currentTimeMillis() - requestStart1;
            resultPackage.message = StringUtils.emptyIfNull(reason);
            // The code is the KwaiException error code when realThrowable is one, either directly
            // or as the unwrapped cause, and 0 otherwise, for example for a plain IOException.
            resultPackage.code = realThrowable instanceof KwaiException ? ((KwaiException) realThrowable).getErrorCode() : 0;
            TaskDetailPackage taskDetailPackage = new TaskDetailPackage();
            taskDetailPackage.uploadDetailPackage = uploadDetailPackage;
            taskParams.sessionId = taskCloudInfo.getSessionId();
            taskParams.taskDetailPackage = taskDetailPackage;
            taskParams.resultPackage = resultPackage;
            LogReporter.registerObserver(taskParams);
        }
    }
}
