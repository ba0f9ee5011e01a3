package com.velbeno.gifshow.postwork;

import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.kuaishou.client.log.task.detail.packages.nano.ClientTaskDetail;
import com.velbeno.gifshow.log.LogManager;
import com.velbeno.gifshow.log.LogReporter;
import com.velbeno.utility.StringUtils;

/**
 * Logs how a post ended as a task of its session: published, failed, or cancelled at a step (1
 * while encoding, 2 while uploading). The type is 1 for a picture, 2 for a video and 3 for an
 * atlas, whose detail goes along.
 */
final class PublishLogger {
    static void logPhotoPublishResult(int action, String sessionId, String photoId, int type, long startTime,
                                      ClientTaskDetail.UploadAtlasDetailPackage atlasDetail) {
        report(7, action, sessionId, photoId, type, 0, startTime, atlasDetail);
    }

    static void logAtlasPublish(int action, String sessionId, int type, long startTime,
                                ClientTaskDetail.UploadAtlasDetailPackage atlasDetail) {
        report(8, action, sessionId, "", type, 0, startTime, atlasDetail);
    }

    static void logPublishStep(int action, String sessionId, int type, int step, long startTime,
                               ClientTaskDetail.UploadAtlasDetailPackage atlasDetail) {
        report(9, action, sessionId, "", type, step, startTime, atlasDetail);
    }

    private static void report(int status, int action, String sessionId, String photoId, int type, int step,
                               long startTime, ClientTaskDetail.UploadAtlasDetailPackage atlasDetail) {
        LogManager.TaskParams taskParams = new LogManager.TaskParams(status, action);
        taskParams.sessionId = sessionId;
        ClientContent.PhotoPackage photoPackage = new ClientContent.PhotoPackage();
        photoPackage.identity = StringUtils.emptyIfNull(photoId);
        photoPackage.type = type;
        taskParams.contentPackage = new ClientContent.ContentPackage();
        taskParams.contentPackage.photoPackage = photoPackage;
        ClientEvent.ResultPackage resultPackage = new ClientEvent.ResultPackage();
        resultPackage.code = step;
        resultPackage.timeCost = System.currentTimeMillis() - startTime;
        taskParams.resultPackage = resultPackage;
        if (atlasDetail != null) {
            taskParams.taskDetailPackage = new ClientTaskDetail.TaskDetailPackage();
            taskParams.taskDetailPackage.uploadAtlasDetailPackage = atlasDetail;
        }
        LogReporter.registerObserver(taskParams);
    }
}
