/*
 * Logs a failed publish request for a segmented upload as a deferred upload_make_file error event
 * and as a task report through the log manager. Host and IP are recovered from the throwable
 * through ExceptionUrls, because no response object reaches this consumer. The cost runs from a
 * start time that SegmentUploader records just before it calls segmentPublish.
 */
package com.velbeno.gifshow.upload;

import com.kuaishou.client.log.event.packages.nano.ClientEvent.ResultPackage;
import com.kuaishou.client.log.task.detail.packages.nano.ClientTaskDetail.TaskDetailPackage;
import com.kuaishou.client.log.task.detail.packages.nano.ClientTaskDetail.UploadDetailPackage;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.log.LogManager;
import com.velbeno.gifshow.retrofit.tools.ExceptionUrls;

final class MakeFileErrorLogger implements io.reactivex.functions.Consumer<Throwable> {
    final SegmentUploader uploader;
    final long startTime;
    final UploadInfo info;

    MakeFileErrorLogger(SegmentUploader uploader, long startTime, UploadInfo info) {
        this.uploader = uploader;
        this.startTime = startTime;
        this.info = info;
    }

    public final void accept(Throwable throwable) throws Exception {
        String host = ExceptionUrls.getHost(throwable);
        String ip = ExceptionUrls.getIp(throwable);

        // Elapsed time is computed once for each report, so the event cost and the task time cost
        // can differ by a few milliseconds.
        final long requestStart = startTime;
        final UploadInfo requestCloudInfo = info;

        // Unlike the done event, this one also carries the encode config id; the task detail
        // package below records only IP, host and time cost.
        LogDispatcher.reportDeferred(
                "ks://upload_make_file", "error",
                "cost", System.currentTimeMillis() - requestStart,
                "ip", ip,
                "host", host,
                "encode_config_id", requestCloudInfo.getEncodeConfigId());
        LogManager.TaskParams taskParams = new LogManager.TaskParams(8, 604);
        ResultPackage resultPackage = new ResultPackage();
        UploadDetailPackage uploadDetailPackage = new UploadDetailPackage();

        uploadDetailPackage.ip = ip;
        uploadDetailPackage.host = host;
        resultPackage.timeCost = System.currentTimeMillis() - requestStart;
        TaskDetailPackage taskDetailPackage = new TaskDetailPackage();
        taskDetailPackage.uploadDetailPackage = uploadDetailPackage;
        taskParams.sessionId = requestCloudInfo.getSessionId();
        taskParams.taskDetailPackage = taskDetailPackage;
        taskParams.resultPackage = resultPackage;
        MainApplication.getLogManager().reportTask(taskParams);
    }
}
