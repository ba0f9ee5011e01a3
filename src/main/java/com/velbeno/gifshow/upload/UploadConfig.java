package com.velbeno.gifshow.upload;

import android.util.Log;

import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.kuaishou.client.log.task.detail.packages.nano.ClientTaskDetail;
import com.velbeno.gifshow.log.LogManager;
import com.velbeno.gifshow.log.LogReporter;

/**
 * Logs the cover request of a work's upload as a task under the upload's session, with the host
 * and ip it went to. An atlas is logged with its atlas detail instead of the file detail.
 */
public final class UploadConfig {
    /**
     * startTimeMillis comes from System.currentTimeMillis, as timeCost is its difference to now.
     */
    void logSuccess(String host, String ip, long startTimeMillis, UploadInfo info) {
        report(7, host, ip, startTimeMillis, info, null);
    }

    void logFailure(String host, String ip, long startTimeMillis, UploadInfo info, Throwable throwable) {
        report(8, host, ip, startTimeMillis, info, throwable);
    }

    private static void report(int status, String host, String ip, long startTimeMillis, UploadInfo info, Throwable throwable) {
        ClientTaskDetail.TaskDetailPackage taskDetailPackage = new ClientTaskDetail.TaskDetailPackage();
        if (info.getAtlasInfo() != null) {
            taskDetailPackage.uploadAtlasDetailPackage = AtlasDetailFactory.createAtlasDetail(host, ip, info);
        } else {
            ClientTaskDetail.UploadDetailPackage uploadDetailPackage = new ClientTaskDetail.UploadDetailPackage();
            uploadDetailPackage.fileLength = info.getCoverFile() != null ? info.getCoverFile().length() : 0;
            uploadDetailPackage.host = host;
            uploadDetailPackage.ip = ip;
            uploadDetailPackage.encodeConfigId = info.getEncodeConfigId();
            taskDetailPackage.uploadDetailPackage = uploadDetailPackage;
        }
        ClientEvent.ResultPackage resultPackage = new ClientEvent.ResultPackage();
        resultPackage.domain = 3;
        resultPackage.timeCost = System.currentTimeMillis() - startTimeMillis;
        if (throwable != null) {
            resultPackage.message = throwable.getClass().getName() + ":" + Log.getStackTraceString(throwable);
        }
        // 605 is the cover step, beside 601 to 604 for the steps of a segmented upload.
        LogManager.TaskParams taskParams = new LogManager.TaskParams(status, 605);
        taskParams.sessionId = info.getSessionId();
        taskParams.taskDetailPackage = taskDetailPackage;
        taskParams.resultPackage = resultPackage;
        LogReporter.registerObserver(taskParams);
    }
}
