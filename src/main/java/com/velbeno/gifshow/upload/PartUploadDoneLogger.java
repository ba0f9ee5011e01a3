/*
 * Logs one successfully uploaded part as a deferred part_upload done event and as a task report
 * through the log manager. Host and IP come from the request URL of the raw response. The recorded
 * length and start time are supplied by SegmentPartUploadFunction when it builds that part's
 * request.
 */
package com.velbeno.gifshow.upload;

import com.kuaishou.client.log.event.packages.nano.ClientEvent.ResultPackage;
import com.kuaishou.client.log.task.detail.packages.nano.ClientTaskDetail.TaskDetailPackage;
import com.kuaishou.client.log.task.detail.packages.nano.ClientTaskDetail.UploadDetailPackage;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.log.LogManager;
import com.velbeno.retrofit.model.ApiResponse;
import com.velbeno.utility.utils.NetworkUtils;

final class PartUploadDoneLogger implements io.reactivex.functions.Consumer<ApiResponse<SegmentResponse>> {
    final SegmentUploader uploader;
    final long length;
    final long startTime;
    final UploadInfo info;

    PartUploadDoneLogger(SegmentUploader uploader, long length, long startTime, UploadInfo info) {
        this.uploader = uploader;
        this.length = length;
        this.startTime = startTime;
        this.info = info;
    }

    public final void accept(ApiResponse<SegmentResponse> response) throws Exception {
        final String host = response.rawResponse.request().url().host();

        final String ip = NetworkUtils.getIpAddress(response.rawResponse.request().url().url().toString());
        // length is the whole file's length as read by SegmentPartUploadFunction, not the size of
        // this part, so every part reports the same value.
        final long fileSize = length;
        // startTime is taken when the part's Observable is built, before subscription and any
        // retries, so cost includes the time spent on failed attempts.
        final long startTime = this.startTime;
        final UploadInfo info = this.info;

        LogDispatcher.reportDeferred(
                "ks://part_upload", "done",
                "length", fileSize,
                "cost", System.currentTimeMillis() - startTime,
                "host", host,
                "ip", ip);
        LogManager.TaskParams taskParams = new LogManager.TaskParams(7, 602);
        UploadDetailPackage uploadDetailPackage = new UploadDetailPackage();
        // The encode config id appears only in this task detail, not in the deferred event.
        uploadDetailPackage.encodeConfigId = info.getEncodeConfigId();
        uploadDetailPackage.fileLength = fileSize;
        uploadDetailPackage.host = host;
        uploadDetailPackage.ip = ip;
        ResultPackage resultPackage = new ResultPackage();
        resultPackage.timeCost = System.currentTimeMillis() - startTime;
        TaskDetailPackage taskDetailPackage = new TaskDetailPackage();
        taskDetailPackage.uploadDetailPackage = uploadDetailPackage;
        taskParams.sessionId = info.getSessionId();
        taskParams.taskDetailPackage = taskDetailPackage;
        taskParams.resultPackage = resultPackage;

        MainApplication.getLogManager().reportTask(taskParams);
    }
}
