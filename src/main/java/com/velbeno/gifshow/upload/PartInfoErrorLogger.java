/*
 * Logs a failed part-info request as a deferred upload_get_part_info error event and as a task
 * handed to LogReporter.registerObserver rather than to the log manager. Host and IP come from the
 * throwable through ExceptionUrls. The CRC cost and the encode config id travel in both reports,
 * and a reason string built from the failure goes into the event only.
 */
package com.velbeno.gifshow.upload;

import android.util.Log;

import com.kuaishou.client.log.event.packages.nano.ClientEvent.ResultPackage;
import com.kuaishou.client.log.task.detail.packages.nano.ClientTaskDetail.RequestSegmentInfoDetailPackage;
import com.kuaishou.client.log.task.detail.packages.nano.ClientTaskDetail.TaskDetailPackage;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.log.LogManager;
import com.velbeno.gifshow.log.LogReporter;
import com.velbeno.gifshow.retrofit.tools.ExceptionUrls;
import com.velbeno.retrofit.model.RetrofitException;

final class PartInfoErrorLogger implements io.reactivex.functions.Consumer<Throwable> {
    final SegmentUploader uploader;
    final long requestStart;
    final long crcCost;
    final UploadInfo info;

    PartInfoErrorLogger(SegmentUploader uploader, long requestStart, long crcCost, UploadInfo info) {
        this.uploader = uploader;
        this.requestStart = requestStart;
        this.crcCost = crcCost;
        this.info = info;
    }

    public final void accept(Throwable throwable) throws Exception {
        final long startTimeOfPart = requestStart;
        final long crcCost = this.crcCost;
        // Two start times are used: request_cost and requestCost run from the uploader's
        // startTime, which is set when upload begins, while timeCost runs from requestStart, the
        // CRC start time that SegmentUploader takes just after that.
        final long startTime = uploader.startTime;
        String ip = ExceptionUrls.getIp(throwable);
        String host = ExceptionUrls.getHost(throwable);
        final UploadInfo taskCloudInfo = info;

        Throwable exception = throwable;
        // Only a RetrofitException is unwrapped, and only one level; any other throwable is
        // reported as it is.
        if (throwable instanceof RetrofitException) {
            exception = throwable.getCause();
        }
        // The reason is the unwrapped exception's class name, a colon, then its full stack trace.
        LogDispatcher.reportDeferred(
                "ks://upload_get_part_info", "error",
                "crc_cost", crcCost,
                "request_cost", System.currentTimeMillis() - startTime,
                "ip", ip,
                "host", host,
                "reason", exception.getClass().getName() + ":" + Log.getStackTraceString(exception),
                "encode_config_id", taskCloudInfo.getEncodeConfigId());
        TaskDetailPackage taskDetailPackage = new TaskDetailPackage();
        RequestSegmentInfoDetailPackage requestSegmentInfoDetailPackage =
                new RequestSegmentInfoDetailPackage();
        LogManager.TaskParams taskParams = new LogManager.TaskParams(8, 603);
        requestSegmentInfoDetailPackage.crcCost = crcCost;
        requestSegmentInfoDetailPackage.requestCost = System.currentTimeMillis() - startTime;
        requestSegmentInfoDetailPackage.ip = ip;
        requestSegmentInfoDetailPackage.host = host;
        requestSegmentInfoDetailPackage.encodeConfigId = taskCloudInfo.getEncodeConfigId();
        ResultPackage resultPackage = new ResultPackage();
        resultPackage.timeCost = System.currentTimeMillis() - startTimeOfPart;
        taskDetailPackage.requestSegmentInfoDetailPackage = requestSegmentInfoDetailPackage;
        taskParams.sessionId = taskCloudInfo.getSessionId();
        taskParams.taskDetailPackage = taskDetailPackage;
        taskParams.resultPackage = resultPackage;
        LogReporter.registerObserver(taskParams);
    }
}
