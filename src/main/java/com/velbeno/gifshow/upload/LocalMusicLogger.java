/*
 * Turns the end of a local music upload into a task log record. Each method measures the file on
 * disk and derives completed bytes from progress. It fills upload-detail and result packages plus
 * a content package describing the track, then registers the whole set with LogReporter under the
 * info's session id. Failure and success differ in the first TaskParams argument (8 versus 9), and
 * only failure records an error message and code.
 */
package com.velbeno.gifshow.upload;

import android.util.Log;

import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.kuaishou.client.log.task.detail.packages.nano.ClientTaskDetail;
import com.velbeno.gifshow.log.LogManager;
import com.velbeno.gifshow.log.LogReporter;
import com.velbeno.utility.StringUtils;

import java.io.File;

final class LocalMusicLogger {
    static void logFailure(String host, String ip, long startTimeMillis, LocalMusicUploadInfo info, Throwable throwable) {
        // Exception class name followed by its full stack trace, sanitized before it is stored.
        String message = throwable.getClass().getName() + ":" + Log.getStackTraceString(throwable);

        // The length is read at log time; java.io.File.length gives 0 for a missing file, which
        // makes both logged sizes 0.
        long totalSize = new File(info.getFilePath()).length();
        // Progress is a fraction of the file: 0.25 of a 4000-byte file logs 1000 completed bytes.
        long completedSize = (long) (info.getProgress() * totalSize);

        LogManager.TaskParams taskState = new LogManager.TaskParams(8, 606);
        ClientTaskDetail.UploadDetailPackage uploadDetailPackage = new ClientTaskDetail.UploadDetailPackage();
        uploadDetailPackage.completedLength = completedSize;
        uploadDetailPackage.fileLength = totalSize;
        uploadDetailPackage.host = host;
        uploadDetailPackage.fileType = 2;
        uploadDetailPackage.ip = ip;

        ClientEvent.ResultPackage resultPackage = new ClientEvent.ResultPackage();
        resultPackage.domain = 3;
        // Elapsed wall time from the given start to the moment this record is built.
        resultPackage.timeCost = (System.currentTimeMillis() - startTimeMillis);
        resultPackage.message = StringUtils.sanitize(message);
        resultPackage.code = 0;

        ClientTaskDetail.TaskDetailPackage taskdetailPackage = new ClientTaskDetail.TaskDetailPackage();
        taskdetailPackage.uploadDetailPackage = uploadDetailPackage;
        taskState.sessionId = (info.getSessionId());
        taskState.contentPackage = (buildContentPackage(info));
        taskState.taskDetailPackage = taskdetailPackage;
        taskState.resultPackage = resultPackage;
        LogReporter.registerObserver(taskState);
    }

    static void logSuccess(String host, String ip, long startTimeMillis, LocalMusicUploadInfo info) {
        long fileLength = new File(info.getFilePath()).length();

        LogManager.TaskParams taskState = new LogManager.TaskParams(9, 606);
        ClientTaskDetail.UploadDetailPackage uploadDetailPackage = new ClientTaskDetail.UploadDetailPackage();
        uploadDetailPackage.fileLength = fileLength;
        uploadDetailPackage.host = host;
        uploadDetailPackage.ip = ip;
        // Same progress-to-bytes rule as in logFailure, so a progress below 1 logs a partial
        // length even on success.
        uploadDetailPackage.completedLength = (long) (fileLength * info.getProgress());
        uploadDetailPackage.fileType = 2;

        ClientEvent.ResultPackage resultPackage = new ClientEvent.ResultPackage();
        resultPackage.domain = 3;
        resultPackage.timeCost = (System.currentTimeMillis() - startTimeMillis);

        ClientTaskDetail.TaskDetailPackage taskdetailPackage = new ClientTaskDetail.TaskDetailPackage();
        taskdetailPackage.uploadDetailPackage = uploadDetailPackage;
        taskState.sessionId = (info.getSessionId());
        taskState.contentPackage = buildContentPackage(info);
        taskState.taskDetailPackage = taskdetailPackage;
        taskState.resultPackage = resultPackage;
        LogReporter.registerObserver(taskState);
    }

    /**
     * The fileSize here is info.getSize(), separate from the on-disk length used for the upload
     * detail; the other fields also come from the info's metadata.
     */
    static ClientContent.ContentPackage buildContentPackage(LocalMusicUploadInfo info) {
        ClientContent.ContentPackage contentPackage = new ClientContent.ContentPackage();
        ClientContent.LocalMusicPackage localMusicPackage = new ClientContent.LocalMusicPackage();
        localMusicPackage.album = info.getAlbum();
        localMusicPackage.artist = info.getArtistName();
        localMusicPackage.duration = info.getDuration();
        localMusicPackage.filePath = info.getFilePath();
        localMusicPackage.fileSize = info.getSize();
        localMusicPackage.title = info.getMusicName();
        contentPackage.localMusicPackage = localMusicPackage;
        return contentPackage;
    }
}
