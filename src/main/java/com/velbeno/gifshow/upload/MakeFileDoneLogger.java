/*
 * Logs a successful publish request for a segmented upload twice: as a deferred upload_make_file
 * done event and as a task report through the log manager. Host and IP both come from the request
 * URL on the raw response. The cost is measured from when that request was sent.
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

final class MakeFileDoneLogger implements io.reactivex.functions.Consumer<ApiResponse<UploadResult>> {
    final SegmentUploader uploader;
    final UploadInfo info;

    MakeFileDoneLogger(SegmentUploader uploader, UploadInfo info) {
        this.uploader = uploader;
        this.info = info;
    }

    public final void accept(ApiResponse<UploadResult> response) throws Exception {
        final String host = response.rawResponse.request().url().host();

        final String ip = NetworkUtils.getIpAddress(response.rawResponse.request().url().url().toString());
        // sentRequestAtMillis is the time the HTTP request was sent, so cost covers the network
        // round trip and response handling up to this callback, not the earlier part uploads.
        final long requestStart = response.rawResponse.sentRequestAtMillis();
        final String requestSessionId = info.mSessionId;

        LogDispatcher.reportDeferred(
                "ks://upload_make_file", "done",
                "cost", System.currentTimeMillis() - requestStart,
                "ip", ip,
                "host", host);
        LogManager.TaskParams taskParams = new LogManager.TaskParams(7, 604);
        ResultPackage resultPackage = new ResultPackage();
        UploadDetailPackage uploadDetailPackage = new UploadDetailPackage();

        uploadDetailPackage.ip = ip;
        uploadDetailPackage.host = host;
        resultPackage.timeCost = System.currentTimeMillis() - requestStart;
        TaskDetailPackage taskDetailPackage = new TaskDetailPackage();
        taskDetailPackage.uploadDetailPackage = uploadDetailPackage;
        // The session id is read straight from the mSessionId field, while the other loggers in
        // this package use getSessionId.
        taskParams.sessionId = requestSessionId;
        taskParams.taskDetailPackage = taskDetailPackage;
        taskParams.resultPackage = resultPackage;
        MainApplication.getLogManager().reportTask(taskParams);
    }
}
