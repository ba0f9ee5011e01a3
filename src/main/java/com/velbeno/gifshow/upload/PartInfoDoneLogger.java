/*
 * Logs a successful part-info request, the request that returns the part size and file key, as a
 * deferred upload_get_part_info done event and as a task report. Both reports carry the CRC
 * computation time measured by SegmentUploader and the request time, which is measured from when
 * the HTTP request was sent. Host and IP are parsed from the request URL.
 */
package com.velbeno.gifshow.upload;

import com.kuaishou.client.log.event.packages.nano.ClientEvent.ResultPackage;
import com.kuaishou.client.log.task.detail.packages.nano.ClientTaskDetail.RequestSegmentInfoDetailPackage;
import com.kuaishou.client.log.task.detail.packages.nano.ClientTaskDetail.TaskDetailPackage;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.log.LogManager;
import com.velbeno.retrofit.model.ApiResponse;
import com.velbeno.utility.utils.NetworkUtils;

final class PartInfoDoneLogger implements io.reactivex.functions.Consumer<ApiResponse<SegmentResponse>> {
    final SegmentUploader uploader;
    final long crcCost;
    final UploadInfo info;
    final long startTime;

    PartInfoDoneLogger(SegmentUploader uploader, long crcCost, UploadInfo info, long startTime) {
        this.uploader = uploader;
        this.crcCost = crcCost;
        this.info = info;
        this.startTime = startTime;
    }

    public final void accept(ApiResponse<SegmentResponse> response) throws Exception {
        final String host = response.rawResponse.request().url().host();
        final String ip = NetworkUtils.getIpAddress(response.rawResponse.request().url().url().toString());
        final long partStartTime = response.rawResponse.sentRequestAtMillis();
        final long crcCost = this.crcCost;
        final UploadInfo info = this.info;
        // startTime is the CRC start time passed in by SegmentUploader, so timeCost spans the CRC
        // pass plus the request; for example, a 120 ms CRC pass and a 300 ms request give a
        // request_cost near 300 and a timeCost near 420.
        final long startTime = this.startTime;

        TaskDetailPackage taskDetailPackage1 = new TaskDetailPackage();
        LogDispatcher.reportDeferred(
                "ks://upload_get_part_info", "done",
                "crc_cost", crcCost,
                "request_cost", System.currentTimeMillis() - partStartTime,
                "ip", ip,
                "host", host);
        RequestSegmentInfoDetailPackage requestSegmentInfoDetailPackage = new RequestSegmentInfoDetailPackage();
        LogManager.TaskParams taskParams = new LogManager.TaskParams(7, 603);
        requestSegmentInfoDetailPackage.crcCost = crcCost;
        // Each elapsed time is computed separately with System.currentTimeMillis, so the event and
        // task values may differ slightly.
        requestSegmentInfoDetailPackage.requestCost = System.currentTimeMillis() - partStartTime;
        requestSegmentInfoDetailPackage.ip = ip;
        requestSegmentInfoDetailPackage.host = host;
        // The encode config id goes only into the task detail, not into the deferred event above.
        requestSegmentInfoDetailPackage.encodeConfigId = info.getEncodeConfigId();
        ResultPackage resultPackage1 = new ResultPackage();
        resultPackage1.timeCost = System.currentTimeMillis() - startTime;
        TaskDetailPackage taskDetailPackage = taskDetailPackage1;
        taskDetailPackage.requestSegmentInfoDetailPackage = requestSegmentInfoDetailPackage;
        taskParams.sessionId = info.getSessionId();
        taskParams.taskDetailPackage = taskDetailPackage;
        taskParams.resultPackage = resultPackage1;
        MainApplication.getLogManager().reportTask(taskParams);
    }
}
